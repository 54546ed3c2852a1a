package app.resources;

import android.content.Context;
import android.content.Intent;

import com.tencent.server.back.BackPiManager;

/**
 * Start of the back side when the main process is woken without the UI (boot, daemon, SMS): the
 * back plugin manager is made (as QQSecureApplication does) and BackEngine, which runs the startup
 * steps, is started. Repeated calls do nothing more.
 */
public final class BackProcessInitializer {
    private static boolean sStarted;

    private BackProcessInitializer() {
    }

    public static synchronized void init(Context context) {
        if (sStarted || context == null) {
            return;
        }
        sStarted = true;
        BackPiManager.ensureInstance();
        Intent intent = new Intent("com.belvatro.security.back.BackEngine");
        intent.setPackage(context.getPackageName());
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            // not allowed from the background on this platform: BackEngine starts when bound
            sStarted = false;
        }
    }
}
