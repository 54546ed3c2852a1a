package app.resources;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.tencent.server.base.BaseHelper;

/**
 * Notices a SIM swap at start-up: the SIM's operator and state are compared with the ones saved
 * in the preferences "imsi_chk" the last time, then saved.
 */
public class ImsiChangeChecker {
    private static ImsiChangeChecker sInstance;

    public static synchronized ImsiChangeChecker getInstance() {
        if (sInstance == null) {
            sInstance = new ImsiChangeChecker();
        }
        return sInstance;
    }

    /** True when a SIM was seen before and the one now differs. */
    public boolean checkImsiChange() {
        Context context = BaseHelper.getContext();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String now = tm == null ? "" : tm.getSimState() + ":" + tm.getSimOperator();
        SharedPreferences prefs = context.getSharedPreferences("imsi_chk", Context.MODE_PRIVATE);
        String before = prefs.getString("sim", null);
        prefs.edit().putString("sim", now).apply();
        return before != null && !before.equals(now);
    }
}
