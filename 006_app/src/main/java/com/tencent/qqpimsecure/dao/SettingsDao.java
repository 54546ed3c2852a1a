package com.tencent.qqpimsecure.dao;

import android.content.Context;

import com.tencent.server.base.QQSecureApplication;

/**
 * Host settings kept in the preferences "settings": the crash state the main process records when
 * it crashes (2 = crashed, then decided whether to restart), with the time it was set, and the
 * flags of the realtime-protection guide (accepted, granted, quick grant done, help offered).
 */
public final class SettingsDao {
    private static final SettingsDao INSTANCE = new SettingsDao();

    private SettingsDao() {
    }

    public static SettingsDao getInstance() {
        return INSTANCE;
    }

    private static android.content.SharedPreferences prefs() {
        return QQSecureApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** The guide is done once protection was granted (by the quick grant or by the user's word). */
    public boolean isGuideFinished() {
        return prefs().getBoolean("rtg_granted", false) || prefs().getBoolean("rtg_quick_ok", false);
    }

    /** Whether the plugin's own guide page (7799312) was already shown. */
    public boolean isPluginGuideShown() {
        return prefs().getBoolean("rtg_accepted", false);
    }

    public void setGuideAccepted() {
        prefs().edit().putBoolean("rtg_accepted", true).commit();
    }

    /** The help button is offered until protection was granted. */
    public boolean isHelpEnabled() {
        return !prefs().getBoolean("rtg_granted", false);
    }

    public void setProtectGranted() {
        prefs().edit().putBoolean("rtg_granted", true).commit();
    }

    public void setQuickGrantSucceeded() {
        prefs().edit().putBoolean("rtg_quick_ok", true).commit();
    }

    public static void setCrashState(int state) {
        QQSecureApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putInt("crash_state", state).putLong("crash_time", System.currentTimeMillis()).commit();
    }
}
