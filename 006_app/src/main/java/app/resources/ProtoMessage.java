package app.resources;

/**
 * Base of the tag-serialised wire structs: each struct writes its fields with a ProtoWriter and
 * reads them back with a ProtoReader, field by field under the same tags.
 */
public abstract class ProtoMessage implements java.io.Serializable {

    public abstract void writeTo(ProtoWriter writer);

    public abstract void readFrom(ProtoReader reader);

    /** A fresh instance of the same struct, used by the reader as the template of nested fields. */
    public ProtoMessage newInit() {
        try {
            return getClass().getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + getClass().getName(), e);
        }
    }

    /** The struct written as a top-level message (its fields without a frame). */
    public byte[] toByteArray() {
        ProtoWriter writer = new ProtoWriter();
        writeTo(writer);
        return writer.toByteArray();
    }
}
