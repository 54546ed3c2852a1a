package app.resources;

/** One item of an order reply: its type (36 = order result) and the encoded OrderResult. */
public final class OrderItem extends ProtoMessage {
    public int type;
    public byte[] data = new byte[0];

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(type, 0);
        if (data != null) writer.write(data, 1);
    }

    @Override
    public void readFrom(ProtoReader reader) {
        type = reader.read(type, 0, true);
        data = reader.readBytes(new byte[0], 1, false);
    }
}
