/*
 * Stores the password guard's on/off switch in the "password_system" preferences, the file the
 * other password classes use too.
 */
package com.tencent.qqpimsecure.plugin.passwordsystem.password;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvidor.util.ProcessUtil;

/** Whether the password guard is switched on, kept in the plugin's preferences. */
public class PasswordStatus {
    private static PasswordStatus sInstance;

    public static synchronized PasswordStatus getInstance() {
        if (sInstance == null) {
            sInstance = new PasswordStatus();
        }
        return sInstance;
    }

    /**
     * PasswordStore and PasswordUtils also read the stored password and the wrong-try count
     * through this.
     */
    static SharedPreferences prefs() {
        return ProcessUtil.appContext().getSharedPreferences("password_system", Context.MODE_PRIVATE);
    }

    public void setPasswordEnabled(boolean enabled) {
        prefs().edit().putBoolean("password_enabled", enabled).apply();
    }
}
