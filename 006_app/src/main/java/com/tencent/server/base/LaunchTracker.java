package com.tencent.server.base;

import android.content.Intent;

/**
 * How the UI was launched this time: 0 from the launcher, 1 an external jump, 2 from a notice
 * (the page opens straight away, without the guide).
 */
public class LaunchTracker {
    public static volatile int launchType;
    public static volatile long launchTime;

    public static void recordLaunch(Intent intent, int type) {
        launchTime = System.currentTimeMillis();
        if (intent != null && intent.getBooleanExtra("from.nt", false)) {
            launchType = 2;
        } else {
            launchType = type;
        }
    }
}
