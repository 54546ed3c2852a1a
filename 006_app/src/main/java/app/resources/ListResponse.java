/*
 * Carries a cloud list payload as a tagged message: string lists at tags 0 to 2 and strings at
 * tags 3 to 6. writeTo leaves out null fields and readFrom reads every tag as optional, so an
 * absent list comes back null.
 */
package app.resources;

import java.util.ArrayList;

/** List payload of a cloud push or reply: string lists, with a code and text fields. */
public final class ListResponse extends ProtoMessage {
    public ArrayList<String> items;
    public ArrayList<String> values;
    public ArrayList<String> ids;
    public String code;
    public String value;
    public String detail;
    public String extra;

    @Override
    public void writeTo(ProtoWriter writer) {
        // A null list writes no tag, which readFrom turns back into null.
        if (items != null) {
            writer.write(items, 0);
        }
        if (values != null) {
            writer.write(values, 1);
        }
        if (ids != null) {
            writer.write(ids, 2);
        }
        if (code != null) {
            writer.write(code, 3);
        }
        if (value != null) {
            writer.write(value, 4);
        }
        if (detail != null) {
            writer.write(detail, 5);
        }
        if (extra != null) {
            writer.write(extra, 6);
        }
    }

    @Override
    public void readFrom(ProtoReader reader) {
        items = strings(reader, 0);
        values = strings(reader, 1);
        ids = strings(reader, 2);
        code = reader.readString(3, false);
        value = reader.readString(4, false);
        detail = reader.readString(5, false);
        extra = reader.readString(6, false);
    }

    private static ArrayList<String> strings(ProtoReader reader, int tag) {
        // Getting the shared template object back means the tag was absent, so null is returned
        // instead of the template.
        ArrayList<String> list = reader.read(STRINGS, tag, false);
        return list == STRINGS ? null : list;
    }

    /** Element template of the string lists. */
    private static final ArrayList<String> STRINGS = new ArrayList<String>();

    static {
        // The single element shows the reader the item type of the lists.
        STRINGS.add("");
    }
}
