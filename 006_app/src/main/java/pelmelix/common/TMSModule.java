package pelmelix.common;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * A module hosted by TMSService in the back process: created once with the app context, started
 * with each request intent, bound for its binder, and released when unregistered. Modules
 * override the onCreate/onStart/onBind/onDestroy set, or init/createBinder/onRelease/release
 * (onBind builds the binder through createBinder; getBinder keeps what onBind returned).
 */
public abstract class TMSModule {
    private IBinder binder;

    public void onCreate(Context context) {
    }

    public void onStart(Intent intent) {
    }

    public IBinder onBind() {
        return createBinder();
    }

    public void onDestroy() {
    }

    public IBinder createBinder() {
        return null;
    }

    public void onRelease() {
        onDestroy();
    }

    public void init(Context context) {
        onCreate(context);
    }

    final void start(Intent intent) {
        onStart(intent);
    }

    /** The module's binder, made by createBinder on first use and kept. */
    public final synchronized IBinder getBinder() {
        if (binder == null) {
            binder = onBind();
        }
        return binder;
    }

    public void release() {
        onRelease();
    }

    final void destroy() {
        release();
    }
}
