package com.tencent.qqpimsecure.service;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.PowerManager;

import com.tencent.server.base.QQSecureApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

import app.resources.TaskUtils;

/**
 * What is in front of the user: whether the app itself is on top, whether the top activity can be
 * seen (screen on and unlocked), whether the home screen is in front; and the CPU and memory
 * figures the monitors sample (from /proc).
 */
public class TopActivityChecker {
    private static TopActivityChecker sInstance;

    public static synchronized TopActivityChecker getInstance() {
        if (sInstance == null) {
            sInstance = new TopActivityChecker();
        }
        return sInstance;
    }

    private Context context() {
        return QQSecureApplication.getContext();
    }

    /** A process of this app runs with foreground importance. */
    public boolean isAppOnTop() {
        try {
            ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list != null) {
                String pkg = context().getPackageName();
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && info.processName != null && info.processName.startsWith(pkg)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // unknown: not on top
        }
        return false;
    }

    /** The user is working in the app: it is on top and can be seen. */
    public boolean isActive() {
        return isAppOnTop() && isOperationAllowed();
    }

    /** The fore side still has a page in front of the user. */
    public boolean isBusy() {
        return isActive();
    }

    /** The screen is on and not locked, so the user can operate the phone. */
    public boolean isOperationAllowed() {
        PowerManager pm = (PowerManager) context().getSystemService(Context.POWER_SERVICE);
        KeyguardManager km = (KeyguardManager) context().getSystemService(Context.KEYGUARD_SERVICE);
        boolean screenOn = pm == null || pm.isInteractive();
        boolean locked = km != null && km.isKeyguardLocked();
        return screenOn && !locked;
    }

    /** The given top activity is visible: there is one and the screen shows it. */
    public boolean isTopActivityVisible(ComponentName top) {
        return top != null && isOperationAllowed();
    }

    /** The task in front belongs to a home screen app. */
    public boolean isOnDesktop() {
        ActivityManager.RunningTaskInfo top = TaskUtils.getTopTask(context());
        if (top == null || top.topActivity == null) {
            return false;
        }
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> homes = context().getPackageManager().queryIntentActivities(home, 0);
        for (ResolveInfo info : homes) {
            if (info.activityInfo != null && top.topActivity.getPackageName().equals(info.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    public boolean isDesktopVisible() {
        return isOnDesktop() && isOperationAllowed();
    }

    /** Total PSS of the process in bytes, 0 when unknown. */
    public long getProcessPss(int pid) {
        try {
            ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
            android.os.Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[] {pid});
            return infos != null && infos.length > 0 ? infos[0].getTotalPss() * 1024L : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /** utime + stime of the process in clock ticks (/proc/pid/stat fields 14 and 15). */
    public long getCpuTick(int pid) {
        String[] f = readFields("/proc/" + pid + "/stat");
        if (f == null || f.length < 15) {
            return 0;
        }
        // the command name may hold spaces; count from the closing parenthesis
        int shift = 0;
        for (int i = 1; i < f.length; i++) {
            if (f[i].endsWith(")")) {
                shift = i - 1;
                break;
            }
        }
        try {
            return Long.parseLong(f[13 + shift]) + Long.parseLong(f[14 + shift]);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Sum of all CPU times of /proc/stat's first line, in ticks. */
    public long getTotalCpuTime() {
        String[] f = readFields("/proc/stat");
        long sum = 0;
        if (f != null) {
            for (int i = 1; i < f.length; i++) {
                try {
                    sum += Long.parseLong(f[i]);
                } catch (NumberFormatException e) {
                    // not a number: skipped
                }
            }
        }
        return sum;
    }

    /** Idle CPU time of /proc/stat's first line, in ticks. */
    public long getIdleCpuTime() {
        String[] f = readFields("/proc/stat");
        try {
            return f != null && f.length > 4 ? Long.parseLong(f[4]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String[] readFields(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? null : line.trim().split("\\s+");
        } catch (Exception e) {
            return null;
        }
    }
}
