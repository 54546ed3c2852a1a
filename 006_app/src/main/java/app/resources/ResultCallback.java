package app.resources;

public interface ResultCallback {
    /**
     * Each response carries its error code, message id, request id and quid.
     */
    public default void onResult(int errorCode, int msgId, int reqId, int quid, ProtoMessage result) {
        onFinish(errorCode, msgId, reqId, quid, result);
    }

    /** The same answer under the name some callers implement (seqNo, cmdId, retCode, dataRetCode). */
    public default void onFinish(int seqNo, int cmdId, int retCode, int dataRetCode, ProtoMessage result) {
    }
}
