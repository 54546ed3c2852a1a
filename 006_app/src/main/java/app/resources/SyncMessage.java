/*
 * A ProtoMessage with six fields. kind, payload and sequence are always written on tags 0 to 2,
 * while flags, extra and version go on tags 3 to 5 only when they are non-zero. readFrom reads the
 * fields back in the same tag order.
 */
package app.resources;

public final class SyncMessage extends ProtoMessage {
    static byte[] EMPTY_BYTES = null;
    public int extra = 0;
    public int flags = 0;
    public int kind = 0;
    public byte[] payload = null;
    public int sequence = 0;
    public int version = 0;

    static {
        // A one-byte array holding 0 that readFrom passes to readObject for tag 1; the result is
        // cast to byte[].
        EMPTY_BYTES = new byte[1];
        EMPTY_BYTES[0] = (byte) 0;
    }

    public void writeTo(ProtoWriter out) {
        out.writeInt(this.kind, 0);
        out.writeBytes(this.payload, 1);
        out.writeInt(this.sequence, 2);
        if (this.flags != 0) {
            out.writeInt(this.flags, 3);
        }
        if (this.extra != 0) {
            out.writeInt(this.extra, 4);
        }
        if (this.version != 0) {
            out.writeInt(this.version, 5);
        }
    }

    public void readFrom(ProtoReader in) {
        this.kind = in.readInt(this.kind, 0, true);
        this.payload = (byte[]) in.readObject(EMPTY_BYTES, 1, true);
        this.sequence = in.readInt(this.sequence, 2, true);
        this.flags = in.readInt(this.flags, 3, false);
        this.extra = in.readInt(this.extra, 4, false);
        this.version = in.readInt(this.version, 5, false);
    }
}
