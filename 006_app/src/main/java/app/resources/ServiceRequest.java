package app.resources;

/** Envelope of a service command: the request type and the encoded body. */
public final class ServiceRequest extends ProtoMessage {
    public int requestType;
    public ProtoMessage body;

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(requestType, 0);
        if (body != null) writer.write(body.toByteArray(), 1);
    }

    /** Only the type can be read back: the body's struct depends on the command. */
    @Override
    public void readFrom(ProtoReader reader) {
        requestType = reader.read(requestType, 0, true);
    }
}
