package tcs;

import app.resources.ProtoMessage;
import app.resources.ProtoReader;

/** Reads a pushed command's parameter bytes into a wire struct. */
public final class ProtoHelper {
    private ProtoHelper() {
    }

    /** The template filled from the bytes, or null when there are none or they cannot be read. */
    public static <T extends ProtoMessage> T parse(byte[] data, T template, boolean required) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            template.readFrom(new ProtoReader(data));
            return template;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
