package com.obvidor.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/** Turns one of the app's own manifest components on or off. */
public class ComponentUtil {

    public static void enableComponent(Context context, Class<?> component) {
        setEnabled(context, component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    public static void disableComponent(Context context, Class<?> component) {
        setEnabled(context, component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    private static void setEnabled(Context context, Class<?> component, int state) {
        ComponentName name = new ComponentName(context, component);
        PackageManager pm = context.getPackageManager();
        if (pm.getComponentEnabledSetting(name) != state) {
            pm.setComponentEnabledSetting(name, state, PackageManager.DONT_KILL_APP);
        }
    }
}
