package com.obvidor.util;

import android.content.Context;

import com.tencent.server.base.BaseHelper;

/**
 * The host's own alarm (plugin id 1, todo 5) as BackTimerReceiver hands it on: the time it fired
 * is kept in the preferences "host_timer" under "last".
 */
public class TimerHandler {

    public static void onTimer() {
        BaseHelper.getContext().getSharedPreferences("host_timer", Context.MODE_PRIVATE).edit()
                .putLong("last", System.currentTimeMillis()).apply();
    }
}
