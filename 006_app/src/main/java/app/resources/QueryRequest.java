/*
 * Encodes a log-out request as four tags, 0 to 3: a timestamp, a guid, flags and a text. It reads
 * them back with every tag optional.
 */
package app.resources;

/**
 * Account cloud log out (cmd 3506). Every tag is optional on read.
 */
public final class QueryRequest extends ProtoMessage {
    public long timestamp;
    public String guid = "";
    public int flags;
    public String text = "";

    @Override
    public ProtoMessage newInit() {
        return new QueryRequest();
    }

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(timestamp, 0);
        // The string fields start out empty, so a string tag is left out only when a caller has
        // set that field to null.
        if (guid != null) {
            writer.writeString(guid, 1);
        }
        writer.write(flags, 2);
        if (text != null) {
            writer.writeString(text, 3);
        }
    }

    @Override
    public void readFrom(ProtoReader reader) {
        timestamp = reader.read(timestamp, 0, false);
        guid = reader.readString(1, false);
        flags = reader.read(flags, 2, false);
        text = reader.readString(3, false);
    }
}
