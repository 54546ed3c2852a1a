package com.tencent.qqpimsecure.plugin.passwordsystem.password;

/** The "action" extra a caller puts on the pattern pages: who asks and why. */
public final class PasswordActions {
    /** A plain request with no sync involved. */
    public static final int ACTION_DEFAULT = 0;
    /** The first setup of the pattern that guards sync. */
    public static final int ACTION_INIT_SYNC = 3;

    private PasswordActions() {
    }
}
