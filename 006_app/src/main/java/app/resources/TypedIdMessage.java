/*
 * Serializes four int fields tagged 0 to 3. Unlike ProtoRecord, writeTo writes every field even
 * when it is zero. readFrom passes true for id, level and type but false for flags, and hands the
 * reader each field's current value.
 */
package app.resources;

public final class TypedIdMessage extends ProtoMessage {
    public int id = 0;
    public int level = 0;
    public int type = 0;
    public int flags = 0;

    public TypedIdMessage() {
    }

    public TypedIdMessage(int id, int level, int type, int flags) {
        this.id = id;
        this.level = level;
        this.type = type;
        this.flags = flags;
    }

    @Override
    public void writeTo(ProtoWriter protoWriter) {
        protoWriter.write(id, 0);
        protoWriter.write(level, 1);
        protoWriter.write(type, 2);
        protoWriter.write(flags, 3);
    }

    @Override
    public void readFrom(ProtoReader protoReader) {
        id = protoReader.read(id, 0, true);
        level = protoReader.read(level, 1, true);
        type = protoReader.read(type, 2, true);
        flags = protoReader.read(flags, 3, false);
    }
}
