package app.resources;

/**
 * Adds one result callback with six ints and a byte payload to ResultCallback.
 */
public interface SmsCallbackListener extends ResultCallback {

    void onResult(int code, int type, int status, int result, int extra, int flags, byte[] payload);
}
