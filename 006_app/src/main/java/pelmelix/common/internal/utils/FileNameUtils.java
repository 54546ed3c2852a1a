package pelmelix.common.internal.utils;

/** Turns a cache key into a name that is safe as a file name. */
public final class FileNameUtils {

    private FileNameUtils() {
    }

    /** Characters other than letters, digits, '.', '-' and '_' become '_'; null gives "". */
    public static String toFileName(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            boolean ok = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '.' || c == '-' || c == '_';
            sb.append(ok ? c : '_');
        }
        return sb.toString();
    }
}
