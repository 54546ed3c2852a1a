package app.resources;

/**
 * Answer to a bind (cmd 3504/3509): result, account id and the bound number. Every tag is optional on read.
 */
public final class ChangeResponse extends ProtoMessage {
    public int sessionId;
    public long timestamp;
    public String phone = "";

    @Override
    public ProtoMessage newInit() {
        return new ChangeResponse();
    }

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(sessionId, 0);
        writer.write(timestamp, 1);
        if (phone != null) {
            writer.writeString(phone, 2);
        }
    }

    @Override
    public void readFrom(ProtoReader reader) {
        sessionId = reader.read(sessionId, 0, false);
        timestamp = reader.read(timestamp, 1, false);
        phone = reader.readString(2, false);
    }
}
