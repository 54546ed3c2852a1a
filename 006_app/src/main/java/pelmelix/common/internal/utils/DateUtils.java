package pelmelix.common.internal.utils;

/** Day arithmetic of the SDK. */
public final class DateUtils {

    /** True when the two times lie at least the given number of whole days (24 h) apart, either order. */
    public static boolean isDaysApart(long time1, long time2, int days) {
        return Math.abs(time1 - time2) >= days * 24L * 60 * 60 * 1000;
    }
}
