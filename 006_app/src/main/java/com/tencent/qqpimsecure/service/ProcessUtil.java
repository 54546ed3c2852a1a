package com.tencent.qqpimsecure.service;

/** The foreground process's state as the main page sets it (0 once the main page is gone). */
public final class ProcessUtil {
    private static volatile int processState;

    private ProcessUtil() {
    }

    public static void setProcessState(int state) {
        processState = state;
    }
}
