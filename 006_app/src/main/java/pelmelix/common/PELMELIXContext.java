package pelmelix.common;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The security SDK's view of the app: its application context, the environment values it reports
 * (softversion, build, channel, lc) and the process it runs in.
 */
public final class PELMELIXContext {
    private static volatile Context appContext;

    private PELMELIXContext() {
    }

    public static Context getApplicaionContext() {
        if (appContext == null) {
            try {
                appContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                return null;
            }
        }
        return appContext;
    }

    /** The engine process type as BaseHelper counts it: 1 the main (back) process, 0 :fore, 5 :task, -1 other. */
    public static int processType() {
        Context context = getApplicaionContext();
        String name = com.obvidor.util.ProcessUtil.getProcessName(android.os.Process.myPid());
        if (context == null || name == null) {
            return -1;
        }
        String pkg = context.getPackageName();
        if (name.equals(pkg)) {
            return 1;
        }
        if (name.equals(pkg + ":fore")) {
            return 0;
        }
        return name.equals(pkg + ":task") ? 5 : -1;
    }

    /** softversion: version name; build: version code; channel and lc: not set in this build (""). */
    public static String getStrFromEnvMap(String key) {
        PackageInfo info = packageInfo();
        if ("softversion".equals(key)) {
            return info == null ? "" : info.versionName;
        }
        if ("build".equals(key)) {
            return info == null ? "0" : String.valueOf(info.versionCode);
        }
        return "";
    }

    public static int getIntFromEnvMap(String key) {
        try {
            return Integer.parseInt(getStrFromEnvMap(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The dual-SIM adapter the SDK's telephony and MMS calls go through (HookRegistry). */
    public static void setDualSimAdapter(app.resources.MmsPersistHook adapter) {
        app.resources.HookRegistry.persistHook = adapter;
        app.resources.HookRegistry.dualSimHook = adapter;
    }

    private static PackageInfo packageInfo() {
        Context context = getApplicaionContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
