package app.resources;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Process;
import android.util.Log;

/**
 * Counts the app's own network traffic from start to exit (PiMain starts it when the phone-state
 * permission is granted) and keeps the session total in the "NetStat" preferences.
 */
public final class NetStat {
    private static Context sContext;
    private static long sStartBytes = -1;

    private NetStat() {
    }

    public static synchronized void start(Context context, int productId, int a, int b) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sStartBytes = uidBytes();
    }

    /** Stores the bytes used since start; nothing when start did not run. */
    public static synchronized void exit() {
        if (sContext == null || sStartBytes < 0) {
            return;
        }
        long used = Math.max(0L, uidBytes() - sStartBytes);
        sContext.getSharedPreferences("NetStat", Context.MODE_PRIVATE).edit()
                .putLong("last_session_bytes", used).apply();
        Log.i("NetStat", "session traffic " + used + " bytes");
        sStartBytes = -1;
        sContext = null;
    }

    private static long uidBytes() {
        int uid = Process.myUid();
        long rx = TrafficStats.getUidRxBytes(uid);
        long tx = TrafficStats.getUidTxBytes(uid);
        return (rx < 0 ? 0 : rx) + (tx < 0 ? 0 : tx);
    }
}
