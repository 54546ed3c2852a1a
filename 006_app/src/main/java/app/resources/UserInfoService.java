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

    /**
     * The URL-check cloud's verdict on url (UrlCheckCache): 0 with the record in out, else the
     * failure code (-2, no answer) and out left empty.
     */
    public int queryUrl(String url, java.util.concurrent.atomic.AtomicReference<UrlRecord> out) {
        java.util.List<UrlRecord> records = pelmelix.common.module.urlcheck.UrlCloud.query(java.util.Collections.singletonList(url));
        if (records == null) {
            return -2;
        }
        out.set(records.get(0));
        return 0;
    }

    /** The cloud's verdicts on several urls at once, as queryUrl. */
    public int queryUrls(java.util.List<String> urls, java.util.concurrent.atomic.AtomicReference<UrlBatchResult> out) {
        java.util.List<UrlRecord> records = pelmelix.common.module.urlcheck.UrlCloud.query(urls);
        if (records == null) {
            return -2;
        }
        UrlBatchResult batch = new UrlBatchResult();
        batch.getRecords().addAll(records);
        out.set(batch);
        return 0;
    }
}
