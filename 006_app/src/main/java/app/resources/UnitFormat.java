/*
 * Describes a unit format, two ints plus prefix and postfix strings, as a message under tags 0 to
 * 3; FormatList holds a list of these.
 */
package app.resources;

public final class UnitFormat extends ProtoMessage {
    public int unit;
    public int type;
    public String prefix;
    public String postfix;

    public UnitFormat() {
        this.unit = 0;
        this.type = 0;
        this.prefix = "";
        this.postfix = "";
    }

    /**
     * n and n2 map to unit and type, s and s2 to prefix and postfix.
     */
    public UnitFormat(final int n, final int n2, final String s, final String s2) {
        this.unit = 0;
        this.type = 0;
        this.prefix = "";
        this.postfix = "";
        this.unit = n;
        this.type = n2;
        this.prefix = s;
        this.postfix = s2;
    }

    @Override
    public void writeTo(final ProtoWriter protoWriter) {
        // unit and type are written even when 0; prefix and postfix only when non-null.
        protoWriter.write(this.unit, 0);
        protoWriter.write(this.type, 1);
        if (this.prefix != null) {
            protoWriter.writeString(this.prefix, 2);
        }
        if (this.postfix != null) {
            protoWriter.writeString(this.postfix, 3);
        }
    }

    @Override
    public void readFrom(final ProtoReader protoReader) {
        this.unit = protoReader.read(this.unit, 0, false);
        this.type = protoReader.read(this.type, 1, false);
        this.prefix = protoReader.readString(2, false);
        this.postfix = protoReader.readString(3, false);
    }
}
