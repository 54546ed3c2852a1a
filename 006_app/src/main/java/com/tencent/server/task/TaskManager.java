package com.tencent.server.task;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The task-process pages that are alive. While any is, the UI process is busy and does not exit
 * on its own (BombStrategy).
 */
public class TaskManager {
    private static final ArrayList<Activity> sPages = new ArrayList<>();

    static synchronized void onTaskStart(Activity page) {
        sPages.add(page);
    }

    static synchronized void onTaskEnd(Activity page) {
        sPages.remove(page);
    }

    static synchronized ArrayList<Activity> pages() {
        return new ArrayList<>(sPages);
    }

    public static synchronized boolean isBusy() {
        return !sPages.isEmpty();
    }
}
