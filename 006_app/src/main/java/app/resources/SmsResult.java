package app.resources;

/**
 * Answer to a SIM auth SMS request. Every tag is optional on read.
 */
public final class SmsResult extends ProtoMessage {
    public int retCode;

    @Override
    public ProtoMessage newInit() {
        return new SmsResult();
    }

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(retCode, 0);
    }

    @Override
    public void readFrom(ProtoReader reader) {
        retCode = reader.read(retCode, 0, false);
    }
}
