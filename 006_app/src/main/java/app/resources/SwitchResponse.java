package app.resources;

/**
 * Answer to the removal of a bound account. Every tag is optional on read.
 */
public final class SwitchResponse extends ProtoMessage {
    public int sessionId;

    @Override
    public ProtoMessage newInit() {
        return new SwitchResponse();
    }

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(sessionId, 0);
    }

    @Override
    public void readFrom(ProtoReader reader) {
        sessionId = reader.read(sessionId, 0, false);
    }
}
