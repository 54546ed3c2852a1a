package app.resources;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/** Small helpers of the feature tunnel: a log time format and a bounded random pick. */
public final class MiscUtils {
    private static final Random RANDOM = new Random();

    private MiscUtils() {
    }

    /** The time in ms as "yyyy-MM-dd HH:mm:ss" (local time zone). */
    public static String formatTime(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeMillis));
    }

    /** A random int from min to max, both included. */
    public static int randomInt(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + RANDOM.nextInt(max - min + 1);
    }
}
