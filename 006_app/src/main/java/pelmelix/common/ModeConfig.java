package pelmelix.common;

import android.app.ActivityManager;
import android.content.Context;

import com.tencent.server.base.QQSecureApplication;

/**
 * The app runs in mini mode on a device the system marks as low on memory: the launcher then shows
 * the mini guide and splash instead of the full ones.
 */
public final class ModeConfig {
    private ModeConfig() {
    }

    public static boolean isMiniMode() {
        ActivityManager am = (ActivityManager) QQSecureApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }
}
