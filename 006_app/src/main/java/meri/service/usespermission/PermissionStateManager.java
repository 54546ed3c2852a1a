package meri.service.usespermission;

import meri.util.AccessHelper;

/**
 * The permission states the guides act on (accessibility service and overlay), read again from
 * the system by refreshState, for example when a guide screen comes back to the front.
 */
public final class PermissionStateManager {
    /** AccessHelper.checkAccessibilityState at the last refresh (0 on). */
    public static volatile int accessibilityState = -1;
    /** AccessHelper.checkOverlayPermission at the last refresh (1 allowed). */
    public static volatile int overlayState;

    private PermissionStateManager() {
    }

    public static void refreshState() {
        accessibilityState = AccessHelper.checkAccessibilityState();
        overlayState = AccessHelper.checkOverlayPermission();
    }
}
