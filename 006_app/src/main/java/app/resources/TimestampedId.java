/*
 * Pairs a timestamp with a guid and moves them to and from the proto stream as required tags 0 and
 * 1; the defaults are 0 and the empty string.
 */
package app.resources;

public final class TimestampedId extends ProtoMessage {
    public String guid;
    public long timestamp;

    public TimestampedId() {
        this.timestamp = 0;
        this.guid = "";
    }

    @Override
    public ProtoMessage newInit() {
        return new TimestampedId();
    }

    @Override
    public void writeTo(ProtoWriter bos) {
        bos.write(this.timestamp, 0);
        bos.writeString(this.guid, 1);
    }

    @Override
    public void readFrom(ProtoReader bis) {
        this.timestamp = bis.read(this.timestamp, 0, true);
        this.guid = bis.readString(1, true);
    }
}
