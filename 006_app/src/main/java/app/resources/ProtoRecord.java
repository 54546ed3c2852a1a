/*
 * Serializes a record of nine fields, tagged 0 to 8, through ProtoWriter and reads it back through
 * ProtoReader. writeTo skips numeric fields that are zero and text or payload that is null, but
 * always writes enabled, so a record with default values still produces output. readFrom passes
 * false for every field and hands the reader each field's current value, except that the payload
 * gets EMPTY_BYTES and readString gets no value.
 */
package app.resources;

public final class ProtoRecord extends ProtoMessage {
    /**
     * A single one-byte array shared by every record, passed to the reader for field 5.
     */
    static byte[] EMPTY_BYTES = new byte[1];
    public int valueType = 0;
    public int valueSubtype = 0;
    public int valueCount = 0;
    public long timestamp = 0;
    public String text = "";
    public byte[] payload = null;
    public boolean enabled = false;
    public short tag = 0;
    public long sizeBytes = 0;

    static {
        EMPTY_BYTES[0] = 0;
    }

    @Override
    public ProtoMessage newInit() {
        return new ProtoRecord();
    }

    @Override
    public void writeTo(ProtoWriter protoWriter) {
        if (valueType != 0) {
            protoWriter.write(valueType, 0);
        }
        if (valueSubtype != 0) {
            protoWriter.write(valueSubtype, 1);
        }
        if (valueCount != 0) {
            protoWriter.write(valueCount, 2);
        }
        if (timestamp != 0) {
            protoWriter.write(timestamp, 3);
        }
        // An empty string is still written, because only null is skipped.
        if (text != null) {
            protoWriter.writeString(text, 4);
        }
        if (payload != null) {
            protoWriter.write(payload, 5);
        }
        protoWriter.write(enabled, 6);
        if (tag != 0) {
            protoWriter.write(tag, 7);
        }
        if (sizeBytes != 0) {
            protoWriter.write(sizeBytes, 8);
        }
    }

    @Override
    public void readFrom(ProtoReader protoReader) {
        valueType = protoReader.read(valueType, 0, false);
        valueSubtype = protoReader.read(valueSubtype, 1, false);
        valueCount = protoReader.read(valueCount, 2, false);
        timestamp = protoReader.read(timestamp, 3, false);
        text = protoReader.readString(4, false);
        payload = protoReader.read(EMPTY_BYTES, 5, false);
        enabled = protoReader.read(enabled, 6, false);
        tag = protoReader.read(tag, 7, false);
        sizeBytes = protoReader.read(sizeBytes, 8, false);
    }
}
