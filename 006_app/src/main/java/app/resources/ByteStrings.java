/*
 * Turns byte arrays into strings in a named charset. A null array gives null, and an unsupported
 * charset name becomes an unchecked IllegalStateException that carries the name.
 */
package app.resources;

import java.io.UnsupportedEncodingException;

public class ByteStrings {
    private static IllegalStateException wrapEncodingException(String charsetName, UnsupportedEncodingException ex) {
        return new IllegalStateException(charsetName + ": " + ex);
    }

    public static String newString(byte[] bytes, String charsetName) {
        try {
            return (bytes == null ? null : new String(bytes, charsetName));
        } catch (UnsupportedEncodingException ex) {
            throw wrapEncodingException(charsetName, ex);
        }
    }

    public static String newStringUtf8(byte[] bytes) {
        return newString(bytes, "UTF-8");
    }
}
