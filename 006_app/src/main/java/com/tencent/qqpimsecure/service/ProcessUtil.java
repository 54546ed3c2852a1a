package com.tencent.qqpimsecure.service;

/** The foreground process's state as the main page sets it (0 once the main page is gone). */
public final class ProcessUtil {
    private static volatile int processState;

    private ProcessUtil() {
    }

    public static void setProcessState(int state) {
        processState = state;
    }

    /**
     * Kills the app's other processes of a process type (0 ":fore", 1 the main process, 5 ":task");
     * the calling process is never killed.
     */
    public static void killService(int processType) {
        android.content.Context context = com.tencent.server.base.QQSecureApplication.getContext();
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        java.util.List<android.app.ActivityManager.RunningAppProcessInfo> list = am != null ? am.getRunningAppProcesses() : null;
        if (list == null) {
            return;
        }
        String pkg = context.getPackageName();
        String name = processType == 0 ? pkg + ":fore" : processType == 5 ? pkg + ":task" : pkg;
        for (android.app.ActivityManager.RunningAppProcessInfo info : list) {
            if (name.equals(info.processName) && info.pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(info.pid);
            }
        }
    }
}
