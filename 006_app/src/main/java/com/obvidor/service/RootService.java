package com.obvidor.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.tencent.server.base.BaseHelper;

/**
 * The root state kept for the host in the preferences "root_state": whether root was found
 * ("state"), and whether the root prompt may be shown ("prompt").
 */
public class RootService {

    static SharedPreferences prefs() {
        return BaseHelper.getContext().getSharedPreferences("root_state", Context.MODE_PRIVATE);
    }

    /** After a boot the root prompt is not shown again. */
    public static void disableRootPrompt() {
        prefs().edit().putBoolean("prompt", false).apply();
    }

    /** Forgets the root state found before, so it is checked again. */
    public static void resetRootState() {
        prefs().edit().remove("state").apply();
    }

    /** True on an Android emulator (generic builds, goldfish/ranchu hardware). */
    public static boolean isEmulator() {
        String fp = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        String hw = Build.HARDWARE == null ? "" : Build.HARDWARE;
        return fp.startsWith("generic") || fp.contains("emulator") || hw.equals("goldfish") || hw.equals("ranchu")
                || (Build.PRODUCT != null && Build.PRODUCT.contains("sdk"));
    }
}
