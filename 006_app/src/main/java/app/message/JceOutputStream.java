/*
 * Gives ProtoWriter the short method names that older structs call. Each a overload passes its
 * value and tag to the matching write overload, and c passes a string to writeString, so the
 * output equals ProtoWriter's own.
 */
package app.message;

import app.resources.ProtoWriter;

/** ProtoWriter with the short names of the older structs: a(value, tag), c(string, tag). */
public class JceOutputStream extends ProtoWriter {

    public void a(long value, int tag) {
        write(value, tag);
    }

    public void a(int value, int tag) {
        write(value, tag);
    }

    public void a(short value, int tag) {
        write(value, tag);
    }

    public void a(byte value, int tag) {
        write(value, tag);
    }

    public void a(boolean value, int tag) {
        write(value, tag);
    }

    public void a(byte[] value, int tag) {
        write(value, tag);
    }

    public void a(Object value, int tag) {
        write(value, tag);
    }

    public void c(String value, int tag) {
        writeString(value, tag);
    }
}
