/*
 * Builds a Volley cache entry for a response body that has already been processed. The expiry
 * comes from the server's Date and Expires headers, and the entry also keeps ETag, Last-Modified
 * and the full header map for later revalidation.
 */
package com.belvatro.framework.network;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

public class CustomHttpHeaderParser extends  HttpHeaderParser{
    /**
     * Extracts a {@link com.android.volley.Cache.Entry} from a {@link com.android.volley.NetworkResponse}.
     *
     * @param response The network response to parse headers from
     * @return a cache entry for the given response
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response, String result, long defaultCacheTime) {
        long now = System.currentTimeMillis();

        Map<String, String> headers = response.headers;

        // Each timestamp stays 0 when its header is absent.
        long serverDate = 0;
        long lastModified = 0;
        long serverExpires = 0;
        long softExpire = 0;
        long finalExpire = 0;
        String headerValue;

        headerValue = headers.get("Date");
        if (headerValue != null) {
            serverDate = parseDateAsEpoch(headerValue);
        }

        headerValue = headers.get("Expires");
        if (headerValue != null) {
            serverExpires = parseDateAsEpoch(headerValue);
        }

        headerValue = headers.get("Last-Modified");
        if (headerValue != null) {
            lastModified = parseDateAsEpoch(headerValue);
        }

        String etag = headers.get("ETag");

        // The expiry is the server's own Expires-minus-Date span added to the local clock, so
        // device clock skew does not shift it; Date 12:00:00 and Expires 12:10:00 give now +
        // 600000 ms. Without a Date, or when Expires is earlier than Date, both TTLs stay 0, which
        // is already in the past, so the entry counts as expired at once.
        if (serverDate > 0 && serverExpires >= serverDate) {
            softExpire = now + (serverExpires - serverDate);
            finalExpire = softExpire;
        }

        Cache.Entry entry = new Cache.Entry();
        // Stores the processed result string, not the raw response bytes, encoded with the
        // platform default charset.
        entry.data = result.getBytes();
        entry.etag = etag;
        entry.softTtl = softExpire;
        entry.ttl = finalExpire;
        entry.serverDate = serverDate;
        entry.lastModified = lastModified;
        entry.responseHeaders = headers;

        return entry;
    }
}
