/*
 * Appends each field to an in-memory buffer as a head from head() plus value bytes; write(Object)
 * routes a runtime value to the typed forms, which is how list elements, map entries and array
 * items are encoded, and nested structs write into this same writer. ProtoReader finds fields only
 * when tags ascend within each struct.
 */
package app.resources;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Map;

/**
 * Writes tagged fields. Each field is a head (tag and wire type) followed by its value:
 * integers of every width and booleans as zig-zag varints, floats/doubles as raw bits, strings and
 * byte arrays with a length, lists/arrays as a count and elements, maps as a count and key/value
 * pairs, and nested structs between a STRUCT head and an END head.
 */
public class ProtoWriter {
    /**
     * Types fill the low four bits of a head byte, so they must stay below 16.
     */
    static final int T_NUM = 0, T_FLOAT = 1, T_DOUBLE = 2, T_STRING = 3, T_BYTES = 4,
            T_LIST = 5, T_MAP = 6, T_STRUCT = 7, T_END = 8;

    private final ByteArrayOutputStream out;
    private Charset charset = Charset.forName("UTF-8");

    public ProtoWriter() {
        this(128);
    }

    public ProtoWriter(int capacity) {
        out = new ByteArrayOutputStream(capacity);
    }

    /**
     * Charset.forName throws for an unknown name; the result is always 0.
     */
    public int setCharset(String name) {
        charset = Charset.forName(name);
        return 0;
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    /**
     * Tags 0 to 14 share one byte with the type, so tag 3 with T_NUM is 0x30; larger tags write
     * 0xF0 plus the type and then the tag as a varint, so tag 20 with T_STRING gives 0xF3 0x14.
     */
    void head(int tag, int type) {
        if (tag < 0) throw new IllegalArgumentException("tag " + tag);
        if (tag < 15) {
            out.write(tag << 4 | type);
        } else {
            out.write(0xF0 | type);
            varint(tag);
        }
    }

    /**
     * Seven bits per byte, lowest first, high bit set while more follow: 300 becomes 0xAC 0x02.
     * The unsigned shift makes negative values end after ten bytes.
     */
    private void varint(long v) {
        while ((v & ~0x7FL) != 0) {
            out.write((int) (v & 0x7F) | 0x80);
            v >>>= 7;
        }
        out.write((int) v);
    }

    /**
     * Most significant byte first: 1.0f, bits 0x3F800000, becomes 3F 80 00 00.
     */
    private void raw(long v, int bytes) {
        for (int i = bytes - 1; i >= 0; i--) out.write((int) (v >>> (8 * i)));
    }

    public void write(long v, int tag) {
        head(tag, T_NUM);
        // Zig-zag turns 0, -1, 1, -2 into 0, 1, 2, 3, so small negatives stay short instead of
        // taking ten bytes.
        varint((v << 1) ^ (v >> 63));
    }

    public void write(int v, int tag) {
        write((long) v, tag);
    }

    public void write(short v, int tag) {
        write((long) v, tag);
    }

    public void write(byte v, int tag) {
        write((long) v, tag);
    }

    public void write(char v, int tag) {
        write((long) v, tag);
    }

    public void write(boolean v, int tag) {
        write(v ? 1L : 0L, tag);
    }

    public void write(float v, int tag) {
        head(tag, T_FLOAT);
        raw(Float.floatToIntBits(v), 4);
    }

    public void write(double v, int tag) {
        head(tag, T_DOUBLE);
        raw(Double.doubleToLongBits(v), 8);
    }

    public void write(String v, int tag) {
        // The length counts encoded bytes in the set charset, not chars.
        byte[] b = v.getBytes(charset);
        head(tag, T_STRING);
        varint(b.length);
        out.write(b, 0, b.length);
    }

    public void write(byte[] v, int tag) {
        head(tag, T_BYTES);
        varint(v.length);
        out.write(v, 0, v.length);
    }

    public void write(ProtoMessage v, int tag) {
        head(tag, T_STRUCT);
        v.writeTo(this);
        // Closes the struct with the byte 0x08, the END head ProtoReader.skipToEnd stops at.
        head(0, T_END);
    }

    public void write(Collection<?> v, int tag) {
        head(tag, T_LIST);
        varint(v.size());
        // Each element gets its own head under tag 0, so elements may differ in wire type; a null
        // element throws in write(Object).
        for (Object o : v) write(o, 0);
    }

    public void write(Map<?, ?> v, int tag) {
        head(tag, T_MAP);
        varint(v.size());
        for (Map.Entry<?, ?> e : v.entrySet()) {
            // Keys go under tag 0 and values under tag 1, one pair per entry.
            write(e.getKey(), 0);
            write(e.getValue(), 1);
        }
    }

    /** Any value the typed forms take, chosen by its runtime class; arrays are written as lists. */
    public void write(Object v, int tag) {
        if (v == null) throw new IllegalArgumentException("null value at tag " + tag);
        if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) {
            write(((Number) v).longValue(), tag);
        } else if (v instanceof Boolean) {
            write(((Boolean) v).booleanValue(), tag);
        } else if (v instanceof Character) {
            write(((Character) v).charValue(), tag);
        } else if (v instanceof Float) {
            write(((Float) v).floatValue(), tag);
        } else if (v instanceof Double) {
            write(((Double) v).doubleValue(), tag);
        } else if (v instanceof String) {
            write((String) v, tag);
        } else if (v instanceof byte[]) {
            write((byte[]) v, tag);
        } else if (v instanceof ProtoMessage) {
            write((ProtoMessage) v, tag);
        } else if (v instanceof Collection) {
            write((Collection<?>) v, tag);
        } else if (v instanceof Map) {
            write((Map<?, ?>) v, tag);
        } else if (v.getClass().isArray()) {
            int n = java.lang.reflect.Array.getLength(v);
            head(tag, T_LIST);
            varint(n);
            for (int i = 0; i < n; i++) write(java.lang.reflect.Array.get(v, i), 0);
        } else {
            throw new IllegalArgumentException("cannot write " + v.getClass().getName() + " at tag " + tag);
        }
    }

    public void writeInt(int v, int tag) {
        write(v, tag);
    }

    public void writeInt(long v, int tag) {
        write(v, tag);
    }

    public void writeByte(byte v, int tag) {
        write(v, tag);
    }

    public void writeBool(boolean v, int tag) {
        write(v, tag);
    }

    public void writeBoolean(boolean v, int tag) {
        write(v, tag);
    }

    public void writeString(String v, int tag) {
        write(v, tag);
    }

    public void writeBytes(byte[] v, int tag) {
        write(v, tag);
    }

    public void writeList(Collection<?> v, int tag) {
        write(v, tag);
    }

    public void writeMessage(ProtoMessage v, int tag) {
        write(v, tag);
    }

    public void writeStruct(ProtoMessage v, int tag) {
        write(v, tag);
    }
}
