/*
 * Holds a code, a version, a byte block and optional text, moved through the proto stream as tags
 * 0 to 3. Only text is optional: it is skipped on write when null and read with false.
 */
package app.resources;

public final class BinaryBlock extends ProtoMessage {
    /**
     * Shared one-byte array passed to read for tag 2 in place of the data field.
     */
    static byte[] cache_data = ((byte[]) new byte[1]);
    public int code;
    public byte[] data;
    public String text;
    public int version;

    static {
        cache_data[0] = (byte) 0;
    }

    public BinaryBlock() {
        this.code = 0;
        this.version = 0;
        this.data = null;
        this.text = "";
    }

    @Override
    public ProtoMessage newInit() {
        return new BinaryBlock();
    }

    @Override
    public void writeTo(ProtoWriter bos) {
        bos.write(this.code, 0);
        bos.write(this.version, 1);
        bos.write(this.data, 2);
        if (this.text != null) {
            bos.writeString(this.text, 3);
        }
    }

    @Override
    public void readFrom(ProtoReader bis) {
        this.code = bis.read(this.code, 0, true);
        this.version = bis.read(this.version, 1, true);
        this.data = (byte[]) bis.read(cache_data, 2, true);
        this.text = bis.readString(3, false);
    }
}
