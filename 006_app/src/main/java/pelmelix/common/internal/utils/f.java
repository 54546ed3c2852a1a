package pelmelix.common.internal.utils;

import java.util.Calendar;

/** Calendar helper of the SDK utilities: b() gives the start (00:00:00.000) of the given day. */
public final class f {
    private f() {
    }

    /** A copy of the calendar set to midnight of its day, in its own time zone. */
    public static Calendar b(Calendar day) {
        Calendar start = (Calendar) day.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start;
    }
}
