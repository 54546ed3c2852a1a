package app.resources;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.server.base.BaseHelper;

/**
 * Keeps the GUID report of this install: the GUID with the version it was made for, in the
 * preferences "guid_info". A new version or GUID marks the report pending; the channel that
 * sends it (the vendor's "shark" network) is not part of this build, so it stays pending.
 */
public final class GuidInfoUploader {

    private GuidInfoUploader() {
    }

    public static void uploadGuidInfo() {
        String guid = ManagerRegistry.getManager(UserInfoService.class).getGuid();
        int version = BaseHelper.getVersionCode();
        SharedPreferences prefs = BaseHelper.getContext().getSharedPreferences("guid_info", Context.MODE_PRIVATE);
        if (!guid.equals(prefs.getString("guid", null)) || prefs.getInt("version", -1) != version) {
            prefs.edit().putString("guid", guid).putInt("version", version).putBoolean("pending", true).apply();
        }
    }
}
