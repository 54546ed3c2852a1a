package com.tencent.qqpimsecure.dao;

/**
 * The interception settings a settings page registers with SmsInterceptManager2: whether
 * interception is on, its level (0 to 3; 3 custom, by the custom flag bits), the call mode and
 * options, and the two system-call rules.
 */
public abstract class SettingsSource {
    public abstract boolean isInterceptEnabled();

    public abstract int getInterceptLevel();

    public abstract void setInterceptLevel(int level);

    public abstract int getCustomFlags();

    public abstract void setCustomFlags(int flags);

    public abstract int getExtraMode();

    public abstract void setExtraMode(int mode);

    public abstract boolean isSystemCallRule64On();

    public abstract void setSystemCallRule64On(boolean on);

    public abstract boolean isSystemCallRule128On();

    public abstract void setSystemCallRule128On(boolean on);

    public abstract int getCallInterceptMode();

    public abstract void setSmsOption(int option);

    public abstract void setCallOption(boolean on);

    /** The special call rule (calls with no number): off unless a source turns it on. */
    public boolean isSpecialCallRuleOn() {
        return false;
    }
}
