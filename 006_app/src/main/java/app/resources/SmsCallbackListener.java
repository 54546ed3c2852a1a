package app.resources;

/**
 * Adds one result callback with six ints and a byte payload to ResultCallback.
 */
public interface SmsCallbackListener extends ResultCallback {

    default void onResult(int code, int type, int status, int result, int extra, int flags, byte[] payload) {
        onFinishedRaw(code, type, status, result, extra, flags, payload);
    }

    /** The parsed answer under the name callers implement: (pid, seqNo, serverSeqNo, cmdId, response). */
    default void onFinished(int pid, int seqNo, int serverSeqNo, int cmdId, ProtoMessage response) {
        onResult(pid, seqNo, serverSeqNo, cmdId, response);
    }

    /** The raw answer under the name callers implement. */
    default void onFinishedRaw(int pid, int seqNo, int serverSeqNo, int cmdId, int retCode, int dataRetCode, byte[] responseData) {
    }
}
