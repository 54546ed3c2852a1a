package tcs;

/**
 * The host's text helpers (pictsms TextUtil) plus the empty check the float-window helper uses.
 */
public class TextUtil extends com.belvatro.security.plugin.pictsms.util.TextUtil {

    /** Null or zero length; whitespace counts as text here, unlike isBlank. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
