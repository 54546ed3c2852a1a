/*
 * Receives the result a CallDialogController reports when its countdown ends.
 */
package com.belvatro.security.plugin.T9Search.util;

/**
 * 拨号后调起来电结果回调
 */
public interface CallStateListener {
    void onCallConnected();
    void onCallAborted();
}
