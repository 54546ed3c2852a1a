/*
 * Message of a timestamp and four strings, written under tags 0 to 4 and read back in the same tag
 * order.
 */
package app.resources;

/**
 * Account cloud phone bind replacing the bound number (sessionKey: the old number). Every tag is optional on read.
 */
public final class AccountUnbindRequest extends ProtoMessage {
    public long timestamp;
    /**
     * The strings start empty, so each one is written unless it is set to null.
     */
    public String guid = "";
    public String sessionKey = "";
    public String phone = "";
    public String text = "";

    @Override
    public ProtoMessage newInit() {
        return new AccountUnbindRequest();
    }

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(timestamp, 0);
        if (guid != null) {
            writer.writeString(guid, 1);
        }
        if (sessionKey != null) {
            writer.writeString(sessionKey, 2);
        }
        if (phone != null) {
            writer.writeString(phone, 3);
        }
        if (text != null) {
            writer.writeString(text, 4);
        }
    }

    @Override
    public void readFrom(ProtoReader reader) {
        timestamp = reader.read(timestamp, 0, false);
        // Each string field is replaced by whatever readString returns for its tag.
        guid = reader.readString(1, false);
        sessionKey = reader.readString(2, false);
        phone = reader.readString(3, false);
        text = reader.readString(4, false);
    }
}
