package app.resources;

/**
 * Acknowledgement of a SIM auth push (cmd 2751). Every tag is optional on read.
 */
public final class AuthAck extends ProtoMessage {
    public int resultCode;

    @Override
    public ProtoMessage newInit() {
        return new AuthAck();
    }

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(resultCode, 0);
    }

    @Override
    public void readFrom(ProtoReader reader) {
        resultCode = reader.read(resultCode, 0, false);
    }
}
