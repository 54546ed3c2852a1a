package app.resources;

/**
 * SIM auth poll (cmd 2753): the IMSI being verified. Every tag is optional on read.
 */
public final class HeartbeatRequest extends ProtoMessage {
    public String imsi = "";

    @Override
    public ProtoMessage newInit() {
        return new HeartbeatRequest();
    }

    @Override
    public void writeTo(ProtoWriter writer) {
        if (imsi != null) {
            writer.writeString(imsi, 0);
        }
    }

    @Override
    public void readFrom(ProtoReader reader) {
        imsi = reader.readString(0, false);
    }
}
