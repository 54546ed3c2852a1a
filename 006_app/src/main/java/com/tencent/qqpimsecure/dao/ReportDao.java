package com.tencent.qqpimsecure.dao;

import android.content.Context;

import com.tencent.server.base.QQSecureApplication;

/**
 * Whether the day's data report is still pending. FeatureTunnelManager flushes it when the day turns
 * (pending type 4) and clears it once the fore side has reported the day's data (message 9); the time of the
 * last flush and clear stay in the preferences "report_dao".
 */
public final class ReportDao {
    private static ReportDao sInstance;

    private ReportDao() {
    }

    public static synchronized ReportDao getInstance() {
        if (sInstance == null) {
            sInstance = new ReportDao();
        }
        return sInstance;
    }

    public void flushPending() {
        prefs().edit().putLong("flushed", System.currentTimeMillis()).putBoolean("pending", true).commit();
    }

    public void clearPending() {
        prefs().edit().putLong("cleared", System.currentTimeMillis()).putBoolean("pending", false).commit();
    }

    private static android.content.SharedPreferences prefs() {
        return QQSecureApplication.getContext().getSharedPreferences("report_dao", Context.MODE_PRIVATE);
    }
}
