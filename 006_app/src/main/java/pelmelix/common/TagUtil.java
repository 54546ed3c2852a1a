package pelmelix.common;

/**
 * A caller tag of the engine services: the low 32 bits hold the id (plugin id, or 1/2/3 for the
 * fore/back/other process), the high 32 bits flags (1 << 32: a tag of a process, not a plugin).
 */
public class TagUtil {

    public static long makeTag(int id, long flags) {
        return (flags & 0xFFFFFFFF00000000L) | (id & 0xFFFFFFFFL);
    }

    public static int getTagId(long tag) {
        return (int) tag;
    }

    public static long getTagFlags(long tag) {
        return tag & 0xFFFFFFFF00000000L;
    }
}
