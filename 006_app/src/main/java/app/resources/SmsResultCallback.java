package app.resources;

public interface SmsResultCallback extends ResultFactory{

    /**
     * Answers one request by returning a Triple of a Long, an Integer and a ProtoMessage.
     */
    default Triple<Long, Integer, ProtoMessage> onRequest(int code, long id, int seq, byte[] data) {
        return onPushRaw(code, id, seq, data);
    }

    default Triple<Long, Integer, ProtoMessage> createResult(int id, long operationId, int reserved, ProtoMessage error) {
        return onPush(id, operationId, reserved, error);
    }

    /** A parsed push under the name callers implement: (serverSeqNo, pushId, cmdId, push). */
    default Triple<Long, Integer, ProtoMessage> onPush(int serverSeqNo, long pushId, int cmdId, ProtoMessage push) {
        return null;
    }

    /** A raw push under the name callers implement. */
    default Triple<Long, Integer, ProtoMessage> onPushRaw(int serverSeqNo, long pushId, int cmdId, byte[] pushData) {
        return null;
    }
}
