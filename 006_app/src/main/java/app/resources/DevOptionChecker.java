/*
 * Reads the global development-settings flag through the app context; a missing setting counts as
 * switched off.
 */
package app.resources;

import android.provider.Settings;

import com.obvidor.util.ProcessUtil;

/** Whether the phone's developer options are switched on. */
public final class DevOptionChecker {
    private DevOptionChecker() {
    }

    public static boolean isDevOptionEnabled() {
        return Settings.Global.getInt(ProcessUtil.appContext().getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
    }
}
