package com.tencent.server.task;

import android.app.Activity;

/**
 * Called when a notice opens a page from outside: the web pages still open in the task process
 * are closed, so the page opened comes to the front alone.
 */
public class TaskHelper {
    public static void onLaunch() {
        for (Activity page : TaskManager.pages()) {
            page.finish();
        }
    }
}
