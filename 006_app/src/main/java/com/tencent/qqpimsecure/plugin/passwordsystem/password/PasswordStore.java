package com.tencent.qqpimsecure.plugin.passwordsystem.password;

/** The account-linked password kept beside the pattern (empty when none was stored). */
public class PasswordStore {
    private static PasswordStore sInstance;

    public static synchronized PasswordStore getInstance() {
        if (sInstance == null) {
            sInstance = new PasswordStore();
        }
        return sInstance;
    }

    public String getStoredPassword() {
        return PasswordStatus.prefs().getString("stored_password", "");
    }
}
