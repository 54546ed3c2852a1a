package app.resources;

import java.util.Collection;
import java.util.Map;

/** Null-safe emptiness checks and a size text for the common-tools code. */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isEmptyMap(Map<?, ?> m) {
        return isEmpty(m);
    }

    /** A byte count as text: 512B, 1.5KB, 20.0MB, 1.2GB. */
    public static String formatSize(long bytes) {
        return SizeFormatter.format(bytes, true);
    }
}
