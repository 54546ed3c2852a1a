package app.resources;

public interface ResultFactory {
    /**
     * Returns a Triple of Long, Integer and ProtoMessage built from these arguments.
     */
    public abstract Triple<Long, Integer, ProtoMessage> createResult(int id, long operationId, int reserved, ProtoMessage error);
}
