/*
 * Holds one typed solution value as three tags: the type code, a description and the value as
 * text, which SolutionLoader.toBundle converts according to the code.
 */
package app.resources;

/**
 * One value of a solution. valueType says how value is read: TYPE_INT, TYPE_BOOLEAN,
 * TYPE_STRING_LIST and TYPE_INT_ARRAY (";"-separated), TYPE_INT_LIST, anything else as text.
 */
public final class SolutionParam extends ProtoMessage {
    /**
     * These are the valueType codes toBundle switches on; the default valueType 0 is TYPE_STRING,
     * so an unset type reads as plain text.
     */
    public static final int TYPE_STRING = 0;
    public static final int TYPE_INT = 1;
    public static final int TYPE_BOOLEAN = 2;
    public static final int TYPE_STRING_LIST = 3;
    public static final int TYPE_INT_ARRAY = 4;
    public static final int TYPE_INT_LIST = 5;

    public int valueType;
    public String valueDesc;
    public String value;

    public SolutionParam() {
        // Both strings start empty, so writeTo emits tags 1 and 2 unless a field was set to null.
        this.valueDesc = "";
        this.value = "";
    }

    @Override
    public ProtoMessage newInit() {
        return new SolutionParam();
    }

    @Override
    public void readFrom(ProtoReader reader) {
        this.valueType = reader.read(this.valueType, 0, true);
        this.valueDesc = reader.readString(1, false);
        this.value = reader.readString(2, false);
    }

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(this.valueType, 0);
        if (this.valueDesc != null) {
            writer.write(this.valueDesc, 1);
        }
        if (this.value != null) {
            writer.write(this.value, 2);
        }
    }
}
