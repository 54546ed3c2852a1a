package pelmelix.common;

/** TagUtil under the name the plugin manager uses: makeKey builds a plugin's service tag. */
public class TMSKeys extends TagUtil {

    public static long makeKey(int id, long flags) {
        return makeTag(id, flags);
    }
}
