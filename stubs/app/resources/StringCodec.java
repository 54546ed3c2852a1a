// Stand-in for the report server's encoding of free-text fields (the server and its format
// cannot be had): the text is sent as Base64 of its UTF-8 bytes. Encoding only.
package app.resources;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class StringCodec {
    private StringCodec() {
    }

    public static String encode(String text) {
        return text == null ? null : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
