package com.tencent.qqpimsecure.dao;

import android.content.Context;

import com.tencent.server.base.QQSecureApplication;

/**
 * Host settings kept in the preferences "settings": the crash state the main process records when
 * it crashes (2 = crashed, then decided whether to restart), with the time it was set.
 */
public final class SettingsDao {
    private SettingsDao() {
    }

    public static void setCrashState(int state) {
        QQSecureApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putInt("crash_state", state).putLong("crash_time", System.currentTimeMillis()).commit();
    }
}
