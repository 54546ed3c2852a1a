package com.tencent.qqpimsecure.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.server.base.BaseHelper;

/**
 * System events the host records (4 shutdown or reboot, 6 battery low): in the preferences
 * "sys_event", the time of the last one ("t_<code>") and how often it happened ("n_<code>").
 */
public class SystemEventDao {

    public static void saveEvent(int code) {
        SharedPreferences prefs = BaseHelper.getContext().getSharedPreferences("sys_event", Context.MODE_PRIVATE);
        // commit: the shutdown event must be on disk before the process dies
        prefs.edit().putLong("t_" + code, System.currentTimeMillis())
                .putInt("n_" + code, prefs.getInt("n_" + code, 0) + 1).commit();
    }
}
