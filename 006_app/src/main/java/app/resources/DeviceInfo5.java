package app.resources;

import android.os.Build;

/** The Android API level the app runs on. */
public final class DeviceInfo5 {

    private DeviceInfo5() {
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static int getVersion() {
        return Build.VERSION.SDK_INT;
    }
}
