package pelmelix.common;

/** Short name of TagUtil used by the shark and profile code: b(id, flags) builds a service tag. */
public class g extends TagUtil {

    public static long b(int id, long flags) {
        return makeTag(id, flags);
    }
}
