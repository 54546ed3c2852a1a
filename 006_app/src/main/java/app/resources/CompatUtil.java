package app.resources;

import android.content.Context;
import android.os.Build;
import android.provider.Telephony;

/**
 * The default-SMS-app rule of Android 4.4 and later: from then on only the default SMS app may
 * write the SMS store or take an SMS away from the others.
 */
public final class CompatUtil {
    private CompatUtil() {
    }

    /** True where the default-SMS-app rule applies (SDK 19 and later). */
    public static boolean isRestricted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** True where the system knows a default SMS app (same as {@link #isRestricted()}). */
    public static boolean isSupported() {
        return isRestricted();
    }

    /** True when this app is the default SMS app. */
    public static boolean isEnabled(Context context) {
        if (context == null || !isSupported()) {
            return false;
        }
        return context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context));
    }

    /** True when this app may act on SMS under the rule (it is the default SMS app). */
    public static boolean isAllowed(Context context) {
        return isEnabled(context);
    }
}
