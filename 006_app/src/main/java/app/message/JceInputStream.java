package app.message;

import app.resources.ProtoReader;

/** ProtoReader with the short names of the older structs: a(default, tag, required), a(tag, required). */
public class JceInputStream extends ProtoReader {

    public JceInputStream(byte[] data) {
        super(data);
    }

    public long a(long def, int tag, boolean required) {
        return read(def, tag, required);
    }

    public int a(int def, int tag, boolean required) {
        return read(def, tag, required);
    }

    public short a(short def, int tag, boolean required) {
        return read(def, tag, required);
    }

    public byte a(byte def, int tag, boolean required) {
        return read(def, tag, required);
    }

    public boolean a(boolean def, int tag, boolean required) {
        return read(def, tag, required);
    }

    /** The string at tag (null when absent and not required). */
    public String a(int tag, boolean required) {
        return readString(tag, required);
    }

    public <T> T a(T template, int tag, boolean required) {
        return read(template, tag, required);
    }
}
