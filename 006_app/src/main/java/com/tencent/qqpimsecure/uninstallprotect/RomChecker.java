/*
 * Returns true unless Build.MANUFACTURER is exactly the tested name, so a null value or a
 * different letter case counts as not matching.
 */
package com.tencent.qqpimsecure.uninstallprotect;

import app.resources.PhoneNumberUtil;

public class RomChecker {

    public static boolean isNotMeizu () {
        String manufacturer = android.os.Build.MANUFACTURER;
        return !(manufacturer != null && manufacturer.equals("Meizu"));
    }

}
