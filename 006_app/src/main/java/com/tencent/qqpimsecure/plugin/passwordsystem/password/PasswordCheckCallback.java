package com.tencent.qqpimsecure.plugin.passwordsystem.password;

/** Answer of the setup dialog shown after a new pattern when no account password is stored yet. */
public interface PasswordCheckCallback {
    /** The user accepted the pattern as the only password. */
    void onSetupPassed();

    /** The user chose to verify the QQ account first. */
    void onSetupRequireAuth();
}
