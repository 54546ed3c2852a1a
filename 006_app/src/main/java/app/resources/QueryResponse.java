package app.resources;

/**
 * Answer to a log out. Every tag is optional on read.
 */
public final class QueryResponse extends ProtoMessage {
    public int sessionId;

    @Override
    public ProtoMessage newInit() {
        return new QueryResponse();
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
