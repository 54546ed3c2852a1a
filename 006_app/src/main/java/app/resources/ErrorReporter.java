package app.resources;

import android.content.Context;
import android.util.Log;

import com.tencent.server.base.QQSecureApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's error reporting. Caught exceptions are written with the loaded plugins (id, version,
 * extra) to the file "crash.log" in the app's files folder and counted by the error statistics
 * (service 6, kind 1). Adaptation events and values (report(code), report(code, value)) go to the
 * registered listeners, for instance the dual-SIM service.
 */
public final class ErrorReporter {
    /** Receives the adaptation events and values. */
    public interface ReportListener {
        int onReport2(int aId, int param1, int param2, int param3, String info);

        int onEvent(int eventCode);

        int onData(int aId, int data);
    }

    static final String LOG_FILE = "crash.log";
    private static final long MAX_LOG = 256 * 1024;
    private static ErrorReporter sInstance;
    private static final Map<String, String> sPlugins = new LinkedHashMap<String, String>();
    private final List<ReportListener> listeners = new ArrayList<ReportListener>();

    public static synchronized ErrorReporter getInstance() {
        if (sInstance == null) {
            sInstance = new ErrorReporter();
        }
        return sInstance;
    }

    public void addListener(ReportListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    private List<ReportListener> snapshot() {
        synchronized (listeners) {
            return new ArrayList<ReportListener>(listeners);
        }
    }

    public void report(int eventCode) {
        for (ReportListener l : snapshot()) {
            l.onEvent(eventCode);
        }
    }

    public void report(int aId, int data) {
        for (ReportListener l : snapshot()) {
            l.onData(aId, data);
        }
    }

    /** A plugin that is loaded; its id and version go with every later error record. */
    public static void addPlugin(Context context, String id, String version, String extra) {
        synchronized (sPlugins) {
            sPlugins.put(id, version + (extra != null ? " " + extra : ""));
        }
    }

    public static boolean report(Throwable e) {
        return report(Thread.currentThread(), e, null, null);
    }

    public static boolean reportException(Thread thread, Throwable e, String tag, byte[] data) {
        return report(thread, e, tag, data);
    }

    /** Writes the record; false when it could not be written. */
    public static boolean report(Thread thread, Throwable e, String tag, byte[] data) {
        Log.w("ErrorReporter", tag == null ? "error" : tag, e);
        try {
            CrashReportService.getInstance().addRecord(1, e == null ? 0 : e.getClass().getName().hashCode());
            File file = new File(QQSecureApplication.getContext().getFilesDir(), LOG_FILE);
            boolean append = file.length() < MAX_LOG;
            try (PrintWriter out = new PrintWriter(new FileWriter(file, append))) {
                out.println("time=" + System.currentTimeMillis() + " thread=" + (thread == null ? "" : thread.getName())
                        + " tag=" + (tag == null ? "" : tag) + " data=" + (data == null ? 0 : data.length));
                synchronized (sPlugins) {
                    out.println("plugins=" + sPlugins);
                }
                if (e != null) {
                    e.printStackTrace(out);
                }
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
