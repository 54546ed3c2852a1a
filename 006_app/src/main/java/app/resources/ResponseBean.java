/*
 * Carries up to fifteen optional fields: twelve strings under tags 0 to 11 and three string lists
 * under tags 12 to 14. writeTo skips each null field, so an unset value leaves no tag on the wire.
 * readFrom reads every tag as optional, and the list tags go through strings, which turns an
 * absent list into null instead of a shared placeholder.
 */
package app.resources;

import java.util.ArrayList;

/** String payload of a cloud push or reply: a code, values and text fields, and string lists. */
public final class ResponseBean extends ProtoMessage {
    public String code;
    public String value;
    public String detail;
    public String extra;
    public String content;
    public String configValue;
    public String openFlag;
    public String rangeA;
    public String rangeB;
    public String rangeC;
    public String rangeD;
    public String rangeE;
    public ArrayList<String> values;
    public ArrayList<String> items;
    public ArrayList<String> ids;

    @Override
    public void writeTo(ProtoWriter writer) {
        // The tag numbers here must match the ones readFrom uses for the same field, or a written
        // bean decodes into the wrong fields.
        if (code != null) {
            writer.write(code, 0);
        }
        if (value != null) {
            writer.write(value, 1);
        }
        if (detail != null) {
            writer.write(detail, 2);
        }
        if (extra != null) {
            writer.write(extra, 3);
        }
        if (content != null) {
            writer.write(content, 4);
        }
        if (configValue != null) {
            writer.write(configValue, 5);
        }
        if (openFlag != null) {
            writer.write(openFlag, 6);
        }
        if (rangeA != null) {
            writer.write(rangeA, 7);
        }
        if (rangeB != null) {
            writer.write(rangeB, 8);
        }
        if (rangeC != null) {
            writer.write(rangeC, 9);
        }
        if (rangeD != null) {
            writer.write(rangeD, 10);
        }
        if (rangeE != null) {
            writer.write(rangeE, 11);
        }
        if (values != null) {
            writer.write(values, 12);
        }
        if (items != null) {
            writer.write(items, 13);
        }
        if (ids != null) {
            writer.write(ids, 14);
        }
    }

    @Override
    public void readFrom(ProtoReader reader) {
        code = reader.readString(0, false);
        value = reader.readString(1, false);
        detail = reader.readString(2, false);
        extra = reader.readString(3, false);
        content = reader.readString(4, false);
        configValue = reader.readString(5, false);
        openFlag = reader.readString(6, false);
        rangeA = reader.readString(7, false);
        rangeB = reader.readString(8, false);
        rangeC = reader.readString(9, false);
        rangeD = reader.readString(10, false);
        rangeE = reader.readString(11, false);
        // The three lists share one template, and strings keeps it from reaching any of these
        // fields.
        values = strings(reader, 12);
        items = strings(reader, 13);
        ids = strings(reader, 14);
    }

    /**
     * The reader is handed STRINGS as its list sample. An answer that is that very object is taken
     * as an absent tag and becomes null, so no caller ever holds or changes the shared template.
     */
    private static ArrayList<String> strings(ProtoReader reader, int tag) {
        ArrayList<String> list = reader.read(STRINGS, tag, false);
        // The check is by identity, so a decoded list that happens to hold a single empty string
        // is still returned as a list.
        return list == STRINGS ? null : list;
    }

    /** Element template of the string lists. */
    private static final ArrayList<String> STRINGS = new ArrayList<String>();

    static {
        // This single empty-string element is the sample that tells the reader the lists hold
        // strings.
        STRINGS.add("");
    }
}
