package pelmelix.common;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * A module hosted by TMSService in the back process: created once with the app context, started
 * with each request intent, bound for its binder, and released when unregistered. Modules
 * override either the onCreate/onStart/onBind/onDestroy set or createBinder/onRelease.
 */
public abstract class TMSModule {
    private IBinder binder;

    public void onCreate(Context context) {
    }

    public void onStart(Intent intent) {
    }

    public IBinder onBind() {
        return null;
    }

    public void onDestroy() {
    }

    public IBinder createBinder() {
        return onBind();
    }

    public void onRelease() {
        onDestroy();
    }

    final void init(Context context) {
        onCreate(context);
    }

    final void start(Intent intent) {
        onStart(intent);
    }

    /** The module's binder, made by createBinder on first use and kept. */
    public final synchronized IBinder getBinder() {
        if (binder == null) {
            binder = createBinder();
        }
        return binder;
    }

    final void destroy() {
        onRelease();
    }
}
