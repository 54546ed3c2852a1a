package com.tencent.qqpimsecure.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.server.base.QQSecureApplication;

/**
 * Records of the network channel kept in the preferences "config_dao": the last error per
 * command id of requests dropped by the back engine (for example -1000018, a request that
 * waited past its timeout), and the time records started ("rt", set on first use), which
 * UserActionReporter compares with the current day.
 */
public class ConfigDao {
    private static ConfigDao sInstance;
    private final SharedPreferences prefs;

    private ConfigDao() {
        prefs = QQSecureApplication.getContext().getSharedPreferences("config_dao", Context.MODE_PRIVATE);
        if (prefs.getLong("rt", 0L) == 0L) {
            prefs.edit().putLong("rt", System.currentTimeMillis()).apply();
        }
    }

    public static synchronized ConfigDao getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigDao();
        }
        return sInstance;
    }

    public void recordError(int cmdId, int errorCode) {
        prefs.edit().putInt("err_" + cmdId, errorCode).putInt("err_n_" + cmdId, prefs.getInt("err_n_" + cmdId, 0) + 1)
                .apply();
    }

    public long getRecordTime() {
        return prefs.getLong("rt", 0L);
    }
}
