package app.resources;

/** The struct comparison helpers under the name some structs use. */
public class JceUtil extends ProtoUtil {

    public static boolean equalsLong(long a, long b) {
        return a == b;
    }
}
