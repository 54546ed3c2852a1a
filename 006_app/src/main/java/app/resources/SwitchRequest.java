/*
 * Serializes the removal request for one bound account as tags 0 through 5. writeTo and readFrom
 * use the same tag for each field, and writeTo leaves out null strings and a null payload.
 */
package app.resources;

/**
 * Account cloud removal of one bound account (cmd 3505). Every tag is optional on read.
 */
public final class SwitchRequest extends ProtoMessage {
    private static final byte[] EMPTY_PAYLOAD = new byte[0];

    public long timestamp;
    public String guid = "";
    public int accountType;
    public byte[] payload;
    public int flags;
    public String text = "";

    @Override
    public ProtoMessage newInit() {
        return new SwitchRequest();
    }

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(timestamp, 0);
        if (guid != null) {
            writer.writeString(guid, 1);
        }
        writer.write(accountType, 2);
        if (payload != null) {
            writer.write(payload, 3);
        }
        writer.write(flags, 4);
        if (text != null) {
            writer.writeString(text, 5);
        }
    }

    @Override
    public void readFrom(ProtoReader reader) {
        // Each current field value is passed as the default, so a numeric tag missing from the
        // input keeps whatever the object held before readFrom ran.
        timestamp = reader.read(timestamp, 0, false);
        guid = reader.readString(1, false);
        accountType = reader.read(accountType, 2, false);
        // When tag 3 is absent, the reader gets the empty array as the default for the payload.
        payload = (byte[]) reader.read(EMPTY_PAYLOAD, 3, false);
        flags = reader.read(flags, 4, false);
        text = reader.readString(5, false);
    }
}
