package app.resources;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.server.base.QQSecureApplication;

/**
 * Host error statistics (service 6): counts each error code of a kind in the "err_stat"
 * preferences, under the key "type_code", so a later report can read how often it happened.
 */
public class CrashReportService implements tcs.ErrorStatService {
    private static CrashReportService sInstance;

    public static synchronized CrashReportService getInstance() {
        if (sInstance == null) {
            sInstance = new CrashReportService();
        }
        return sInstance;
    }

    @Override
    public synchronized void addRecord(int type, int errorCode) {
        SharedPreferences prefs = QQSecureApplication.getContext().getSharedPreferences("err_stat", Context.MODE_PRIVATE);
        String key = type + "_" + errorCode;
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }
}
