/*
 * Holds an activity record and moves it to and from the proto stream. Tags 0 to 3 (timestamp,
 * guid, type, payload) are always written and read with true, while tags 4 and 5 are optional.
 * writeTo skips flags when it is 0 and text when it is null, and readFrom reads those two tags
 * with false.
 */
package app.resources;

public final class ActivityDetail extends ProtoMessage {
    /**
     * Shared one-byte array given to read for tag 3 in place of the payload field.
     */
    static byte[] cache_payload = ((byte[]) new byte[1]);
    public short flags;
    public String guid;
    public byte[] payload;
    public String text;
    public long timestamp;
    public int type;

    static {
        cache_payload[0] = (byte) 0;
    }

    public ActivityDetail() {
        this.timestamp = 0;
        this.guid = "";
        this.type = 0;
        this.payload = null;
        this.flags = 0;
        this.text = "";
    }

    @Override
    public ProtoMessage newInit() {
        return new ActivityDetail();
    }

    @Override
    public void writeTo(ProtoWriter bos) {
        bos.write(this.timestamp, 0);
        bos.writeString(this.guid, 1);
        bos.write(this.type, 2);
        bos.write(this.payload, 3);
        if (this.flags != 0) {
            bos.write(this.flags, 4);
        }
        if (this.text != null) {
            bos.writeString(this.text, 5);
        }
    }

    @Override
    public void readFrom(ProtoReader bis) {
        this.timestamp = bis.read(this.timestamp, 0, true);
        this.guid = bis.readString(1, true);
        this.type = bis.read(this.type, 2, true);
        this.payload = (byte[]) bis.read(cache_payload, 3, true);
        this.flags = bis.read(this.flags, 4, false);
        this.text = bis.readString(5, false);
    }
}
