package app.resources;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device's user id (GUID) of the host. It is made once, kept in the preferences "user_info",
 * and stays the same until the app data is cleared.
 */
public class UserInfoService extends BaseManager {
    private SharedPreferences prefs;

    @Override
    public void init(Context context) {
        prefs = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        register(prefs);
    }

    public synchronized String getGuid() {
        String guid = prefs.getString("guid", null);
        if (guid == null) {
            guid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("guid", guid).commit();
        }
        return guid;
    }

    public ProfileSource getProfileSource() {
        return new ProfileSource(this);
    }

    /**
     * Keeps the reported SMS in the report queue (prefs "user_info", key "sms_report") for the
     * next upload. Returns 0 when they were kept, -1 otherwise.
     */
    public synchronized int report(java.util.List<SmsInterceptInfo> infos) {
        try {
            org.json.JSONArray queue = new org.json.JSONArray(prefs.getString("sms_report", "[]"));
            for (SmsInterceptInfo info : infos) {
                queue.put(info.toJson());
            }
            return prefs.edit().putString("sms_report", queue.toString()).commit() ? 0 : -1;
        } catch (org.json.JSONException e) {
            return -1;
        }
    }
}
