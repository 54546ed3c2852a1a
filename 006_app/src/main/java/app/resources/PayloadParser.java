package app.resources;

/** Reads the tag-serialised payload of a cloud push or reply into a struct like the template. */
public final class PayloadParser {

    private PayloadParser() {
    }

    /**
     * A new struct of the template's type filled from data (the struct's fields as
     * ProtoMessage.toByteArray writes them). For empty or unreadable data it returns null, or
     * throws IllegalStateException when the caller requires a result.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ProtoMessage> T parse(byte[] data, T template, boolean required) {
        if (data == null || data.length == 0 || template == null) {
            if (required) {
                throw new IllegalStateException("no payload");
            }
            return null;
        }
        try {
            T message = (T) template.newInit();
            message.readFrom(new ProtoReader(data));
            return message;
        } catch (RuntimeException e) {
            if (required) {
                throw new IllegalStateException("bad payload", e);
            }
            return null;
        }
    }
}
