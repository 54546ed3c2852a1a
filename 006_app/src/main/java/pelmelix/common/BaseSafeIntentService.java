package pelmelix.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * A service whose bind and start requests come from outside: an exception while handling one is
 * logged and the request dropped instead of ending the process. Subclasses override
 * onSafeBind/onSafeStartCommand, or the short forms x (bind) and a (start).
 */
public abstract class BaseSafeIntentService extends Service {
    private static final String TAG = "SafeService";

    @Override
    public final IBinder onBind(Intent intent) {
        try {
            return onSafeBind(intent);
        } catch (RuntimeException e) {
            Log.e(TAG, getClass().getName() + " bind failed", e);
            return null;
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        try {
            return onSafeStartCommand(intent, flags, startId);
        } catch (RuntimeException e) {
            Log.e(TAG, getClass().getName() + " start failed", e);
            return START_NOT_STICKY;
        }
    }

    public IBinder onSafeBind(Intent intent) {
        return x(intent);
    }

    public IBinder x(Intent intent) {
        return null;
    }

    public int onSafeStartCommand(Intent intent, int flags, int startId) {
        a(intent, startId);
        return START_NOT_STICKY;
    }

    public void a(Intent intent, int startId) {
    }
}
