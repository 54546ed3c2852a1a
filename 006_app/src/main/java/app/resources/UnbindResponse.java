package app.resources;

/**
 * Answer to a phone bind without an earlier number. Every tag is optional on read.
 */
public final class UnbindResponse extends ProtoMessage {
    public int sessionId;
    public long timestamp;

    @Override
    public ProtoMessage newInit() {
        return new UnbindResponse();
    }

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(sessionId, 0);
        writer.write(timestamp, 1);
    }

    @Override
    public void readFrom(ProtoReader reader) {
        sessionId = reader.read(sessionId, 0, false);
        timestamp = reader.read(timestamp, 1, false);
    }
}
