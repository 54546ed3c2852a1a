package app.resources;

/**
 * Answer to a typed bind (cmd 3514). Every tag is optional on read.
 */
public final class TypedResponse extends ProtoMessage {
    public int sessionId;

    @Override
    public ProtoMessage newInit() {
        return new TypedResponse();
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
