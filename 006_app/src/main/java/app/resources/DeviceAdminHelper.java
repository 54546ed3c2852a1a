/*
 * Builds intents and reflective calls around one device-admin component, the
 * UninstallProtectReceiver class in the caller's package. Two methods start system screens for
 * granting admin rights, and two query or use the device policy service. Every method swallows its
 * own failures, so callers learn of them only through a boolean result or not at all.
 */
package app.resources;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.uninstallprotect.UninstallProtectReceiver;

public class DeviceAdminHelper
{
    public static void requestDeviceAdmin(final Context context) {
        final ComponentName componentName = new ComponentName(context, UninstallProtectReceiver.class);
        final Intent intent = new Intent("android.app.action.ADD_DEVICE_ADMIN");
        intent.putExtra("android.app.extra.DEVICE_ADMIN", componentName);
        intent.putExtra("android.app.extra.ADD_EXPLANATION", QuickPanelResources.getInstance().getString(R.string.turn_screen_off_tips_open));
        try {
            // Any failure to start the screen, such as no matching activity, is caught and
            // ignored, so the caller gets no signal.
            context.startActivity(intent);
        }
        catch (Throwable t) {}
    }
    
    public static void openDeviceAdminSettings(final Context context) {
        final ComponentName componentName = new ComponentName(context, UninstallProtectReceiver.class);
        final Intent intent = new Intent();
        // Names the settings app's activity class directly instead of using an action; if that
        // class is missing, the start fails and the failure is swallowed below.
        intent.setClassName("com.android.settings", "com.android.settings.DeviceAdminAdd");
        intent.putExtra("android.app.extra.DEVICE_ADMIN", componentName);
        try {
            context.startActivity(intent);
        }
        catch (Throwable t) {}
    }
    
    // DevicePolicyManager is called through reflection
    public static boolean isAdminActive(final Context context) {
        final Object systemService = context.getSystemService("device_policy");
        final ComponentName componentName = new ComponentName(context, UninstallProtectReceiver.class);
        boolean booleanValue = false;
        try {
            // If the service is null, getClass throws a NullPointerException, which lands in the
            // catch and yields false.
            booleanValue = (boolean)systemService.getClass().getMethod("isAdminActive", ComponentName.class).invoke(systemService, componentName);
            return booleanValue;
        }
        catch (Exception ex) {
            return booleanValue;
        }
    }
    
    public static boolean lockScreen(final Context context) {
        final Object systemService = context.getSystemService("device_policy");
        try {
            // An exception thrown inside lockNow arrives wrapped in InvocationTargetException, so
            // a refused lock returns false instead of propagating.
            systemService.getClass().getMethod("lockNow").invoke(systemService, new Object[0]);
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }
}
