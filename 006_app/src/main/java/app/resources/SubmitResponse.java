package app.resources;

/** Answer to a risky-app report (server command 2014): 0 when the server took it. */
public class SubmitResponse extends ProtoMessage {
    public int result;

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(result, 0);
    }

    @Override
    public void readFrom(ProtoReader reader) {
        result = reader.read(0, 0, false);
    }
}
