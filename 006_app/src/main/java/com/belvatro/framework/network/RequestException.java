package com.belvatro.framework.network;

import com.android.volley.VolleyError;

/**
 * A failed business request. The error code is the server's "status" (for instance 300-399 key
 * errors, 400/500/600/700) or a local one (801 no network, 803 network not fully enabled); 0 when
 * the answer could not be read.
 */
public class RequestException extends VolleyError {

    private final int errorCode;

    public RequestException() {
        this(0);
    }

    public RequestException(int errorCode) {
        super("request failed: " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
