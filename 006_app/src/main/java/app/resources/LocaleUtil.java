package app.resources;

import android.text.TextUtils;

/**
 * Text checks used by the config loaders and the web page. The environment values "channel" and "lc"
 * come from shipped data in an encoding of their own; no decoder for it is written here, so
 * convert and decode hand the value on as it is stored.
 */
public final class LocaleUtil {

    private LocaleUtil() {
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    public static String convert(String stored) {
        return stored;
    }

    public static String decode(String stored) {
        return stored;
    }
}
