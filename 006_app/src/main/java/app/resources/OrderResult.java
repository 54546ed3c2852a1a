package app.resources;

/** Decoded data of an order item; retCode 0 means the order may be paid. */
public final class OrderResult extends ProtoMessage {
    public int retCode = -1;

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(retCode, 0);
    }

    @Override
    public void readFrom(ProtoReader reader) {
        retCode = reader.read(retCode, 0, true);
    }
}
