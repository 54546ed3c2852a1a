/*
 * Message with eleven numbered fields, written and read in tag order 0 to 10 through ProtoWriter
 * and ProtoReader. Tags 0 to 2 are read as required and the rest as optional. When writing, url,
 * signature and digest are skipped when null, and the numeric fields from tag 7 on are skipped
 * when zero.
 */
package app.resources;

public final class PacketMessage extends ProtoMessage {
    /**
     * Single-byte arrays handed to ProtoReader.read as the defaults for the byte-array fields;
     * each holds one zero byte.
     */
    static byte[] defaultPayload;
    static byte[] defaultSignature;
    static byte[] defaultDigest;
    public int resultCode = 0;
    public byte[] payload = null;
    public int version = 0;
    public String url = "";
    public boolean enabled = false;
    public byte[] signature = null;
    public byte[] digest = null;
    public int extraType = 0;
    public int extraCount = 0;
    public long timestamp = 0;
    public int reserved = 0;

    static {
        byte[] payloadBytes = new byte[1];
        defaultPayload = payloadBytes;
        payloadBytes[0] = 0;
        byte[] signatureBytes = new byte[1];
        defaultSignature = signatureBytes;
        signatureBytes[0] = 0;
        byte[] digestBytes = new byte[1];
        defaultDigest = digestBytes;
        digestBytes[0] = 0;
    }

    @Override
    public ProtoMessage newInit() {
        return new PacketMessage();
    }

    @Override
    public void writeTo(ProtoWriter protoWriter) {
        protoWriter.write(this.resultCode, 0);
        // payload is written even when null, unlike signature and digest.
        protoWriter.write(this.payload, 1);
        protoWriter.write(this.version, 2);
        if (this.url != null) {
            protoWriter.writeString(this.url, 3);
        }
        protoWriter.write(this.enabled, 4);
        if (this.signature != null) {
            protoWriter.write(this.signature, 5);
        }
        if (this.digest != null) {
            protoWriter.write(this.digest, 6);
        }
        // Zero is treated as absent for this field and the ones after it, so it is not written.
        if (this.extraType != 0) {
            protoWriter.write(this.extraType, 7);
        }
        if (this.extraCount != 0) {
            protoWriter.write(this.extraCount, 8);
        }
        if (this.timestamp != 0) {
            protoWriter.write(this.timestamp, 9);
        }
        if (this.reserved != 0) {
            protoWriter.write(this.reserved, 10);
        }
    }

    @Override
    public void readFrom(ProtoReader protoReader) {
        this.resultCode = protoReader.read(this.resultCode, 0, true);
        this.payload = (byte[]) protoReader.read(defaultPayload, 1, true);
        this.version = protoReader.read(this.version, 2, true);
        // url is optional on read, while writeTo emits it whenever it is not null.
        this.url = protoReader.readString(3, false);
        this.enabled = protoReader.read(this.enabled, 4, false);
        this.signature = (byte[]) protoReader.read(defaultSignature, 5, false);
        this.digest = (byte[]) protoReader.read(defaultDigest, 6, false);
        this.extraType = protoReader.read(this.extraType, 7, false);
        this.extraCount = protoReader.read(this.extraCount, 8, false);
        this.timestamp = protoReader.read(this.timestamp, 9, false);
        this.reserved = protoReader.read(this.reserved, 10, false);
    }
}
