package app.resources;

public interface ResultCallback {
    /**
     * Each response carries its error code, message id, request id and quid.
     */
    public void onResult(int errorCode, int msgId, int reqId, int quid, ProtoMessage result);
}
