package com.obvidor.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/** Finds and ends the app's own processes by pid or by process name. */
public class ProcessUtil {

    public static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    private static List<ActivityManager.RunningAppProcessInfo> processes() {
        Context context = appContext();
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am == null ? null : am.getRunningAppProcesses();
    }

    /** The pid of the process with this name, or -1. */
    public static int getPid(String processName) {
        List<ActivityManager.RunningAppProcessInfo> list = processes();
        if (list != null && processName != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (processName.equals(info.processName)) {
                    return info.pid;
                }
            }
        }
        return -1;
    }

    /** The name of the process with this pid, or null. */
    public static String getProcessName(int pid) {
        List<ActivityManager.RunningAppProcessInfo> list = processes();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static boolean isProcessRunning(String processName) {
        return getPid(processName) > 0;
    }

    public static void killProcess(int pid) {
        Process.killProcess(pid);
    }

    /** Ends the named process; returns false when it is not running. */
    public static boolean killProcessByName(String processName) {
        int pid = getPid(processName);
        if (pid <= 0) {
            return false;
        }
        killProcess(pid);
        return true;
    }
}
