package app.resources;

/**
 * Answer to a SIM auth poll: result code 1 = verified, the ticket and the IMSI. Every tag is optional on read.
 */
public final class HeartbeatResult extends ProtoMessage {
    public int resultCode;
    public String ticket = "";
    public String imsi = "";

    @Override
    public ProtoMessage newInit() {
        return new HeartbeatResult();
    }

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(resultCode, 0);
        if (ticket != null) {
            writer.writeString(ticket, 1);
        }
        if (imsi != null) {
            writer.writeString(imsi, 2);
        }
    }

    @Override
    public void readFrom(ProtoReader reader) {
        resultCode = reader.read(resultCode, 0, false);
        ticket = reader.readString(1, false);
        imsi = reader.readString(2, false);
    }
}
