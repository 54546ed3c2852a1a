/*
 * Carries a phone bind as four tagged fields: the timestamp at tag 0, then guid, phone and text as
 * strings at tags 1 to 3.
 */
package app.resources;

/**
 * Account cloud phone bind when no number is bound. Every tag is optional on read.
 */
public final class UnbindRequest extends ProtoMessage {
    public long timestamp;
    public String guid = "";
    public String phone = "";
    public String text = "";

    @Override
    public ProtoMessage newInit() {
        return new UnbindRequest();
    }

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(timestamp, 0);
        // A null string is left out, so its tag is absent from the message; the timestamp is
        // written every time.
        if (guid != null) {
            writer.writeString(guid, 1);
        }
        if (phone != null) {
            writer.writeString(phone, 2);
        }
        if (text != null) {
            writer.writeString(text, 3);
        }
    }

    @Override
    public void readFrom(ProtoReader reader) {
        timestamp = reader.read(timestamp, 0, false);
        guid = reader.readString(1, false);
        phone = reader.readString(2, false);
        text = reader.readString(3, false);
    }
}
