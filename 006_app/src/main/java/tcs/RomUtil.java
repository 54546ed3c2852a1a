package tcs;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * Which vendor ROM the device runs.
 */
public class RomUtil {

    private static Boolean miui;

    /**
     * True on Xiaomi's MIUI: the ROM sets ro.miui.ui.version.name. With useCache the first answer
     * is kept for later calls.
     */
    public static boolean isMiui(boolean useCache) {
        Boolean cached = miui;
        if (useCache && cached != null) {
            return cached;
        }
        String version = systemProperty("ro.miui.ui.version.name");
        boolean result = (version != null && version.length() > 0)
                || "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
        miui = result;
        return result;
    }

    private static String systemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Throwable e) {
            return null;
        }
    }
}
