/*
 * Serialises a bound-account change as tags 0 to 6 (time, guid, account type, old token, new
 * token, flags, text) and reads them back with ProtoReader. writeTo writes each number on every
 * call but leaves out a tag whose string or array is null. readFrom overwrites every field, so one
 * instance can be read into again.
 */
package app.resources;

/**
 * Account cloud change of a bound account (cmd 3507/3511): the old and the new credential. Every tag is optional on read.
 */
public final class ModifyRequest extends ProtoMessage {
    /**
     * The empty arrays are passed to reader.read as the byte-array defaults of tags 3 and 4, and
     * their results are cast back to byte[].
     */
    private static final byte[] EMPTY_FROMTOKEN = new byte[0];
    private static final byte[] EMPTY_TOTOKEN = new byte[0];

    public long timestamp;
    public String guid = "";
    public int accountType;
    public byte[] fromToken;
    public byte[] toToken;
    public int flags;
    public String text = "";

    @Override
    public ProtoMessage newInit() {
        return new ModifyRequest();
    }

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(timestamp, 0);
        // The strings start as "", so their tags go out unless a caller sets them to null; the
        // tokens start null and are written only once set.
        if (guid != null) {
            writer.writeString(guid, 1);
        }
        writer.write(accountType, 2);
        if (fromToken != null) {
            writer.write(fromToken, 3);
        }
        if (toToken != null) {
            writer.write(toToken, 4);
        }
        writer.write(flags, 5);
        if (text != null) {
            writer.writeString(text, 6);
        }
    }

    @Override
    public void readFrom(ProtoReader reader) {
        // The false flag on each read is what makes every tag optional.
        timestamp = reader.read(timestamp, 0, false);
        guid = reader.readString(1, false);
        accountType = reader.read(accountType, 2, false);
        fromToken = (byte[]) reader.read(EMPTY_FROMTOKEN, 3, false);
        toToken = (byte[]) reader.read(EMPTY_TOTOKEN, 4, false);
        flags = reader.read(flags, 5, false);
        text = reader.readString(6, false);
    }
}
