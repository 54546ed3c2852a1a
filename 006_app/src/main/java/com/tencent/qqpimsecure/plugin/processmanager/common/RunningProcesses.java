/*
 * Builds a per-package memory picture from ActivityManager's running process list, and later ends
 * those packages' background processes. list asks for each process's memory separately, adds it to
 * every package that process hosts, skips this app, and sorts largest first. release does not
 * measure again: it works on entries shaped by list and sums the sizes they already carry.
 */
package com.tencent.qqpimsecure.plugin.processmanager.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.tencent.qqpimsecure.model.RunningProcessEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The apps running now, one entry per package with the memory (bytes) of its processes, and their
 * release: background processes of a package are ended through ActivityManager.
 */
public final class RunningProcesses {
    private RunningProcesses() {
    }

    /** Running packages other than this app, by memory used. */
    public static ArrayList<RunningProcessEntity> list(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // LinkedHashMap keeps first-seen order. Because Collections.sort is stable, that order
        // decides where equal sizes land.
        Map<String, RunningProcessEntity> byPackage = new LinkedHashMap<String, RunningProcessEntity>();
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                long mem = 0;
                Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[] {p.pid});
                if (infos != null && infos.length > 0 && infos[0] != null) {
                    // getTotalPss is in kilobytes, and multiplying by 1024L in long arithmetic
                    // avoids int overflow. For example, 51200 kB becomes 52428800 bytes.
                    mem = infos[0].getTotalPss() * 1024L;
                }
                // A process hosting several packages adds its full memory to each of them, so the
                // package totals count that process more than once. A process with no package list
                // is keyed by its process name.
                String[] pkgs = p.pkgList != null && p.pkgList.length > 0 ? p.pkgList : new String[] {p.processName};
                for (String pkg : pkgs) {
                    if (pkg == null || pkg.equals(context.getPackageName())) {
                        continue;
                    }
                    RunningProcessEntity e = byPackage.get(pkg);
                    if (e == null) {
                        e = new RunningProcessEntity();
                        e.packageName = pkg;
                        byPackage.put(pkg, e);
                    }
                    e.memSize += mem;
                }
            }
        }
        ArrayList<RunningProcessEntity> list = new ArrayList<RunningProcessEntity>(byPackage.values());
        java.util.Collections.sort(list, new java.util.Comparator<RunningProcessEntity>() {
            @Override
            public int compare(RunningProcessEntity a, RunningProcessEntity b) {
                // Comparing b before a gives descending order.
                return Long.compare(b.memSize, a.memSize);
            }
        });
        return list;
    }

    /** Ends the background processes of the packages; returns the memory they held. */
    public static long release(Context context, List<RunningProcessEntity> processes) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        long freed = 0;
        // Returns 0, and ends nothing, when the service or the list is missing.
        if (am == null || processes == null) {
            return 0;
        }
        for (RunningProcessEntity e : processes) {
            am.killBackgroundProcesses(e.packageName);
            // The freed figure is the sum of the stored sizes, not a fresh measurement. It grows
            // by each entry whatever the kill achieved.
            freed += e.memSize;
        }
        return freed;
    }
}
