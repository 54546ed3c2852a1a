package app.resources;

public interface SmsResultCallback extends ResultFactory{

    /**
     * Answers one request by returning a Triple of a Long, an Integer and a ProtoMessage.
     */
    Triple<Long, Integer, ProtoMessage> onRequest(int code, long id, int seq, byte[] data);
}
