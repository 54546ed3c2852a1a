package app.resources;

/** Answer to a TopicRequest: the server's result code (0 when the reports were taken). */
public class TopicResponse extends ProtoMessage {
    public int result;

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(result, 0);
    }

    @Override
    public void readFrom(ProtoReader reader) {
        result = reader.read(result, 0, false);
    }
}
