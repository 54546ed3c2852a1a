/*
 * Holds the HttpHelper singleton, created when this class first loads.
 */
package com.net.http;

final class HttpHelperHolder {
    static HttpHelper instance = new HttpHelper((byte) 0);
}
