package app.resources;

public interface ResultFactory {
    /**
     * Returns a Triple of Long, Integer and ProtoMessage built from these arguments.
     */
    public default Triple<Long, Integer, ProtoMessage> createResult(int id, long operationId, int reserved, ProtoMessage error) {
        return onRecvPush(id, operationId, reserved, error);
    }

    /** The same push under the name some callers implement: (result, sendTime, cmdId, push struct). */
    public default Triple<Long, Integer, ProtoMessage> onRecvPush(int result, long sendTime, int cmd, ProtoMessage push) {
        return null;
    }
}
