/*
 * Reports the Android API level of the running device.
 */
package app.resources;

import android.os.Build;

public final class SdkInfo {

    private SdkInfo() {
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
