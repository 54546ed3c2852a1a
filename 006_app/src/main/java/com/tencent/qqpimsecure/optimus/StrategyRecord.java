package com.tencent.qqpimsecure.optimus;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.server.base.BaseHelper;

/**
 * What the strategy service remembers, in the preferences "optimus_rec": per plugin the request
 * state, the last use, the notices shown and whether a strategy is recorded; and the last daily
 * check and the last push id.
 */
class StrategyRecord {
    /** Plugins unused for this many days are checked for a strategy. */
    static final int EXPIRE_DAYS = 30;

    private static SharedPreferences prefs() {
        return BaseHelper.getContext().getSharedPreferences("optimus_rec", Context.MODE_PRIVATE);
    }

    int getShownCount(int pluginId) {
        return prefs().getInt("cnt_" + pluginId, 0);
    }

    void setShownCount(int pluginId, int count) {
        prefs().edit().putInt("cnt_" + pluginId, count).apply();
    }

    long getLastShowTime(int pluginId) {
        return prefs().getLong("show_" + pluginId, 0L);
    }

    void setLastShowTime(int pluginId, long time) {
        prefs().edit().putLong("show_" + pluginId, time).apply();
    }

    boolean isRecorded(int pluginId) {
        return prefs().getBoolean("rec_" + pluginId, false);
    }

    void setRecorded(int pluginId, boolean recorded) {
        prefs().edit().putBoolean("rec_" + pluginId, recorded).apply();
    }

    long getLastCheckTime() {
        return prefs().getLong("check", 0L);
    }

    void setLastCheckTime(long time) {
        prefs().edit().putLong("check", time).apply();
    }

    long getLastRunTime(int pluginId) {
        return prefs().getLong("run_" + pluginId, 0L);
    }

    void setLastRunTime(int pluginId, long time) {
        prefs().edit().putLong("run_" + pluginId, time).apply();
    }

    byte getState(int pluginId) {
        return (byte) prefs().getInt("st_" + pluginId, 0);
    }

    void setState(int pluginId, byte state) {
        prefs().edit().putInt("st_" + pluginId, state).apply();
    }

    void recordPushId(int pushId) {
        prefs().edit().putInt("push", pushId).apply();
    }

    int getExpireDays() {
        return EXPIRE_DAYS;
    }
}
