/*
 * Advances one cursor, pos, through the caller's bytes as each typed read consumes a field, while
 * structStart marks where the current struct's fields begin so a lookup can rewind inside it. A
 * nested struct is read by handing this reader to its readFrom with structStart moved in, then
 * skipping to its END head and restoring the outer start. Fields nobody asks for are skipped by
 * wire type, so a struct can read data with tags it does not know.
 */
package app.resources;

import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the tagged fields that ProtoWriter writes. A field is looked up by its tag, going forward
 * from the last one read (fields with lower tags are skipped); when it is not ahead, the current
 * struct is searched from its start. A missing field gives the default passed in, or an
 * IllegalStateException when the caller marks it required. Nested structs, list elements and map
 * entries are built from the template values that the caller passes in.
 */
public class ProtoReader {
    private final byte[] data;
    private int pos;
    /**
     * The offset given to the constructor at top level, or the byte after a STRUCT head while
     * value() reads a nested struct.
     */
    private int structStart;
    private Charset charset = Charset.forName("UTF-8");

    public ProtoReader(byte[] data) {
        this(data, 0);
    }

    public ProtoReader(byte[] data, int offset) {
        this.data = data;
        this.pos = offset;
        this.structStart = offset;
    }

    /**
     * Must name the writer's charset; Charset.forName throws for an unknown name, and the result
     * is always 0.
     */
    public int setCharset(String name) {
        charset = Charset.forName(name);
        return 0;
    }

    // ---- low level ----

    private int headTag;
    /**
     * Set by each readHead; callers use them at once, because the next readHead, even a nested
     * one, overwrites them.
     */
    private int headType;

    /**
     * Type sits in the low nibble, tag in the high one, and 15 means the tag follows as a varint:
     * 0x35 is tag 3, T_LIST.
     */
    private void readHead() {
        int b = data[pos++] & 0xFF;
        headType = b & 0x0F;
        headTag = b >>> 4;
        if (headTag == 15) headTag = (int) varint();
    }

    /**
     * Little-endian base 128: 0x96 0x01 gives 22 plus 1 shifted by 7, that is 150. Running out of
     * bytes before a byte without the high bit throws.
     */
    private long varint() {
        long v = 0;
        for (int shift = 0; ; shift += 7) {
            if (pos >= data.length) throw new IllegalStateException("truncated data");
            int b = data[pos++] & 0xFF;
            v |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }

    private long raw(int bytes) {
        if (pos + bytes > data.length) throw new IllegalStateException("truncated data");
        long v = 0;
        for (int i = 0; i < bytes; i++) v = v << 8 | (data[pos++] & 0xFF);
        return v;
    }

    /**
     * Rejects a length larger than the bytes left, so the String and byte[] copies in value stay
     * inside data.
     */
    private int length() {
        long n = varint();
        if (n < 0 || n > data.length - pos) throw new IllegalStateException("bad length " + n);
        return (int) n;
    }

    /**
     * Steps over one value without building it; a list skips count elements and a map twice its
     * count, each with its own head, and a struct is skipped through its END head.
     */
    private void skip(int type) {
        switch (type) {
            case ProtoWriter.T_NUM: varint(); break;
            case ProtoWriter.T_FLOAT: pos += 4; break;
            case ProtoWriter.T_DOUBLE: pos += 8; break;
            case ProtoWriter.T_STRING:
            case ProtoWriter.T_BYTES: {
                int n = length();
                pos += n;
                break;
            }
            case ProtoWriter.T_LIST:
            case ProtoWriter.T_MAP: {
                int n = length() * (type == ProtoWriter.T_MAP ? 2 : 1);
                for (int i = 0; i < n; i++) { readHead(); skip(headType); }
                break;
            }
            case ProtoWriter.T_STRUCT: skipToEnd(); break;
            default: throw new IllegalStateException("bad wire type " + type);
        }
        // Float and double skips move pos without reading, so running past the end is caught only
        // here.
        if (pos > data.length) throw new IllegalStateException("truncated data");
    }

    /**
     * Consumes fields, nested ones included, until this struct's END head, and leaves pos just
     * after it.
     */
    private void skipToEnd() {
        while (true) {
            readHead();
            if (headType == ProtoWriter.T_END) return;
            skip(headType);
        }
    }

    /** Moves to the value of the field with this tag and returns its wire type, or -1. */
    private int find(int tag) {
        // The first scan goes forward and stops at an END head or a higher tag, staying inside the
        // struct; the second covers structStart up to the old cursor, so a field read out of order
        // or twice is still found.
        int start = pos;
        int type = scan(tag, data.length);
        if (type >= 0) return type;
        pos = structStart;
        type = scan(tag, start);
        if (type >= 0) return type;
        // A missing optional field leaves the cursor where it was.
        pos = start;
        return -1;
    }

    private int scan(int tag, int limit) {
        while (pos < limit && pos < data.length) {
            int at = pos;
            readHead();
            // Relies on tags ascending within a struct: a higher tag means the wanted one is not
            // ahead, and pos goes back before this head so a later read finds it.
            if (headType == ProtoWriter.T_END || headTag > tag) {
                pos = at;
                return -1;
            }
            if (headTag == tag) return headType;
            skip(headType);
        }
        return -1;
    }

    /**
     * Shaped for use in a condition: throws for a required field, else returns true so the caller
     * takes its default.
     */
    private boolean absent(int tag, boolean required) {
        if (required) throw new IllegalStateException("required field " + tag + " is missing");
        return true;
    }

    private long number(int type) {
        switch (type) {
            // Reverses the writer's zig-zag: 1 gives -1, 2 gives 1, 3 gives -2. Float and double
            // values asked for as whole numbers are cut toward zero.
            case ProtoWriter.T_NUM: { long v = varint(); return (v >>> 1) ^ -(v & 1); }
            case ProtoWriter.T_FLOAT: return (long) Float.intBitsToFloat((int) raw(4));
            case ProtoWriter.T_DOUBLE: return (long) Double.longBitsToDouble(raw(8));
            default: throw new IllegalStateException("type " + type + " is not a number");
        }
    }

    private double real(int type) {
        switch (type) {
            case ProtoWriter.T_FLOAT: return Float.intBitsToFloat((int) raw(4));
            case ProtoWriter.T_DOUBLE: return Double.longBitsToDouble(raw(8));
            default: return number(type);
        }
    }

    // ---- typed reads ----

    public long read(long def, int tag, boolean required) {
        int type = find(tag);
        return type < 0 && absent(tag, required) ? def : number(type);
    }

    public int read(int def, int tag, boolean required) {
        return (int) read((long) def, tag, required);
    }

    public short read(short def, int tag, boolean required) {
        return (short) read((long) def, tag, required);
    }

    public byte read(byte def, int tag, boolean required) {
        // The cast keeps the low eight bits with no range check: 300 read here gives 44.
        return (byte) read((long) def, tag, required);
    }

    public char read(char def, int tag, boolean required) {
        return (char) read((long) def, tag, required);
    }

    public boolean read(boolean def, int tag, boolean required) {
        return read(def ? 1L : 0L, tag, required) != 0;
    }

    public double read(double def, int tag, boolean required) {
        int type = find(tag);
        return type < 0 && absent(tag, required) ? def : real(type);
    }

    public float read(float def, int tag, boolean required) {
        return (float) read((double) def, tag, required);
    }

    public String readString(int tag, boolean required) {
        int type = find(tag);
        // An absent optional string gives null, not an empty string.
        if (type < 0 && absent(tag, required)) return null;
        return (String) value(type, "");
    }

    public int readInt(int def, int tag, boolean required) {
        return read(def, tag, required);
    }

    public long readInt(long def, int tag, boolean required) {
        return read(def, tag, required);
    }

    public byte readByte(byte def, int tag, boolean required) {
        return read(def, tag, required);
    }

    public boolean readBool(boolean def, int tag, boolean required) {
        return read(def, tag, required);
    }

    public boolean readBoolean(boolean def, int tag, boolean required) {
        return read(def, tag, required);
    }

    /**
     * Reads a value shaped like the template: a boxed number, String, byte[], a struct (built with
     * newInit), a list/array (elements shaped like its first element) or a map (entries shaped like
     * its first entry). Returns the template itself when the field is absent and not required.
     */
    @SuppressWarnings("unchecked")
    public <T> T read(T template, int tag, boolean required) {
        int type = find(tag);
        // The caller's template object itself comes back, not a copy, so changing the result
        // changes the template, such as a shared static list.
        if (type < 0 && absent(tag, required)) return template;
        return (T) value(type, template);
    }

    public <T> T readObject(T template, int tag, boolean required) {
        return read(template, tag, required);
    }

    public <T> T readList(T template, int tag, boolean required) {
        return read(template, tag, required);
    }

    public <T> T readContainer(T template, int tag, boolean required) {
        return read(template, tag, required);
    }

    public <T> T readBytes(T template, int tag, boolean required) {
        return read(template, tag, required);
    }

    public ProtoMessage readMessage(ProtoMessage template, int tag, boolean required) {
        return read(template, tag, required);
    }

    public ProtoMessage readStruct(ProtoMessage template, int tag, boolean required) {
        return read(template, tag, required);
    }

    private Object element(Object template) {
        // The head's tag, 0 for elements and keys and 1 for map values, is not checked; only its
        // wire type is used.
        readHead();
        return value(headType, template);
    }

    private Object value(int type, Object t) {
        if (t instanceof ProtoMessage) {
            if (type != ProtoWriter.T_STRUCT) throw new IllegalStateException("type " + type + " is not a struct");
            ProtoMessage m = ((ProtoMessage) t).newInit();
            // Swapping structStart keeps rewinds inside the nested readFrom within the nested
            // fields; skipToEnd then passes any fields readFrom left plus the END head, so the
            // outer struct resumes after it.
            int outer = structStart;
            structStart = pos;
            m.readFrom(this);
            skipToEnd();
            structStart = outer;
            return m;
        }
        switch (type) {
            case ProtoWriter.T_NUM: {
                long v = number(type);
                // The template's boxed class picks the result type; a null or Long template gives
                // a Long.
                if (t instanceof Integer) return (int) v;
                if (t instanceof Short) return (short) v;
                if (t instanceof Byte) return (byte) v;
                if (t instanceof Boolean) return v != 0;
                if (t instanceof Character) return (char) v;
                if (t instanceof Float) return (float) v;
                if (t instanceof Double) return (double) v;
                return v;
            }
            case ProtoWriter.T_FLOAT:
            case ProtoWriter.T_DOUBLE: {
                double v = real(type);
                if (t instanceof Float || t == null && type == ProtoWriter.T_FLOAT) return (float) v;
                if (t instanceof Integer) return (int) v;
                if (t instanceof Long) return (long) v;
                if (t instanceof Short) return (short) v;
                if (t instanceof Byte) return (byte) v;
                return v;
            }
            case ProtoWriter.T_STRING: {
                int n = length();
                String s = new String(data, pos, n, charset);
                pos += n;
                return s;
            }
            case ProtoWriter.T_BYTES: {
                int n = length();
                byte[] b = new byte[n];
                System.arraycopy(data, pos, b, 0, n);
                pos += n;
                return b;
            }
            case ProtoWriter.T_LIST: {
                int n = length();
                // An array template gives an array of its component type with the length from the
                // wire, every element shaped like the template's first element.
                if (t != null && t.getClass().isArray()) {
                    Class<?> ct = t.getClass().getComponentType();
                    Object first = Array.getLength(t) > 0 ? Array.get(t, 0) : null;
                    Object arr = Array.newInstance(ct, n);
                    for (int i = 0; i < n; i++) Array.set(arr, i, element(first));
                    return arr;
                }
                Object first = null;
                if (t instanceof Collection && !((Collection<?>) t).isEmpty()) {
                    first = ((Collection<?>) t).iterator().next();
                }
                // Any other template gives an ArrayList whatever its collection class; with an
                // empty or absent template elements are unshaped, and a struct element then throws
                // in the default case.
                List<Object> list = new ArrayList<>(n);
                for (int i = 0; i < n; i++) list.add(element(first));
                return list;
            }
            case ProtoWriter.T_MAP: {
                int n = length();
                Object k = null, v = null;
                if (t instanceof Map && !((Map<?, ?>) t).isEmpty()) {
                    Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) t).entrySet().iterator();
                    Map.Entry<?, ?> e = it.next();
                    k = e.getKey();
                    v = e.getValue();
                }
                // A HashMap keeps no order, and a repeated key keeps the value read last.
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < n; i++) {
                    Object key = element(k);
                    map.put(key, element(v));
                }
                return map;
            }
            default:
                throw new IllegalStateException("type " + type + " cannot be read here");
        }
    }
}
