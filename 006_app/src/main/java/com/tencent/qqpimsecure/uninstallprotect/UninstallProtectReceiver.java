package com.tencent.qqpimsecure.uninstallprotect;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device-admin component (manifest receiver with BIND_DEVICE_ADMIN and the policies in
 * res/xml/quickpanel_device_admin.xml). DeviceAdminHelper names it when it asks for admin rights
 * and when the quick panel's screen-off tile locks the screen (lockNow needs force-lock).
 */
public class UninstallProtectReceiver extends DeviceAdminReceiver {
    /**
     * ProtectOverlay reports each unlock of its full-screen lock. The receiver holds no lock of
     * its own (no code asks it to lock), so there is nothing to release here.
     */
    public static void onUnlock() {
    }
}
