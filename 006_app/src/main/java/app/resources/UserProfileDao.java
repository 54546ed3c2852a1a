package app.resources;

import android.content.Context;
import android.content.SharedPreferences;

import meri.pluginsdk.PluginBase;

/**
 * Profile values of the signed-in account (auth account, session token, profile entries), kept per
 * account id and key in the account plugin's preferences "account_profile".
 */
public class UserProfileDao {
    private final SharedPreferences prefs;

    public UserProfileDao(PluginBase plugin) {
        prefs = PluginBase.getApplicationContext().getSharedPreferences("account_profile", Context.MODE_PRIVATE);
    }

    /** Returns the account id on success, -1 when nothing was written. */
    public long saveValue(long accountId, int key, String value, boolean onlyIfAbsent) {
        String name = accountId + "_" + key;
        if (onlyIfAbsent && prefs.contains(name)) {
            return -1L;
        }
        return prefs.edit().putString(name, value).commit() ? accountId : -1L;
    }

    public String getValue(long accountId, int key) {
        return prefs.getString(accountId + "_" + key, null);
    }
}
