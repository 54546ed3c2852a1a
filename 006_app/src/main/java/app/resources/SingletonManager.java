package app.resources;

import android.content.Context;

import com.tencent.server.base.QQSecureApplication;

/**
 * Lazily created singleton. The constructor ignores its context, and every legacy method is empty.
 */
public final class SingletonManager {
    static SingletonManager instance = null;
    SingletonManager(Context ctx) {
    }

    public static SingletonManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads from both constructing it.
        if (instance == null) {
            synchronized (SingletonManager.class) {
                if (instance == null) {
                    instance = new SingletonManager(QQSecureApplication.getContext());
                }
            }
        }
        return instance;
    }

    @Deprecated
    public static void legacyEvent(int flags) {
    }

    @Deprecated
    public static void legacyEventBegin(int flags) {
    }

    @Deprecated
    public static void legacyEventEnd(int flags) {
    }

    @Deprecated
    public static void legacyEventFinish(int flags) {
    }

    @Deprecated
    public static void legacyCount(int flags, int mode) {
    }

    @Deprecated
    public static void legacyValue(int flags, int mode) {
    }
}
