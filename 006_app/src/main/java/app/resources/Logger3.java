package app.resources;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Module log of the engines: each line carries the module id (for instance 131073 for perf
 * statistics) and is joined from its parts. Debug lines of a module are written only while the
 * module is opened (by an instruction from the back engine) or debug logging is on for it.
 */
public final class Logger3 {
    private static final Set<Integer> openTags = new HashSet<Integer>();

    private Logger3() {
    }

    public static boolean isEnabled(int module) {
        synchronized (openTags) {
            if (openTags.contains(module)) {
                return true;
            }
        }
        return Log.isLoggable("M" + module, Log.DEBUG);
    }

    public static void openTag(int tag) {
        synchronized (openTags) {
            openTags.add(tag);
        }
    }

    public static void closeTag(int tag) {
        synchronized (openTags) {
            openTags.remove(tag);
        }
    }

    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(p);
        }
        return sb.toString();
    }

    public static void log(int module, Object... parts) {
        Log.i("M" + module, join(parts));
    }

    public static void info(int module, Object... parts) {
        Log.i("M" + module, join(parts));
    }

    public static void logInfo(int module, Object... parts) {
        info(module, parts);
    }

    public static void debug(int module, Object... parts) {
        if (isEnabled(module)) {
            Log.d("M" + module, join(parts));
        }
    }

    public static void logDebug(int module, Object... parts) {
        debug(module, parts);
    }

    public static void warn(int module, Object... parts) {
        Log.w("M" + module, join(parts));
    }

    public static void logWarn(int module, Object... parts) {
        warn(module, parts);
    }

    /** Lines go straight to the system log, so there is nothing buffered to write out. */
    public static void flush() {
    }
}
