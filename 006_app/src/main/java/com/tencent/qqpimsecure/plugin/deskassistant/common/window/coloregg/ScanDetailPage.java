/*
 * Serializes eggs to JSON strings in one private SharedPreferences file and keeps the two kinds
 * apart only by key prefix: "f_" plus a digit for festival eggs, and "p_" plus the summary text
 * for performance eggs. Saves and removals use apply, so the disk write happens in the background
 * while later reads in this process already see the change. Reads rebuild a new item from the
 * stored JSON and return null when the key is absent or the text does not parse. The bulk clears
 * and the key listing scan every entry and pick by prefix.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.common.window.coloregg;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.resources.SoftwareItem;
import app.resources.SoftwareItemLite;
import meri.pluginsdk.PluginBase;

/**
 * Persistent store of the colour eggs pushed by the server, kept for ColorEggRepository: festival
 * eggs keyed by their description number, performance eggs keyed by their summary. Each egg is one
 * JSON entry in a private preferences file; images are cached separately as files.
 */
class ScanDetailPage {
    private static final String FESTIVAL = "f_";
    private static final String PERFORMANCE = "p_";
    private static ScanDetailPage instance;

    private final SharedPreferences prefs;

    private ScanDetailPage(Context context) {
        prefs = context.getSharedPreferences("desk_color_eggs", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls build only one store.
     */
    static synchronized ScanDetailPage getInstance() {
        if (instance == null) {
            instance = new ScanDetailPage(PluginBase.getApplicationContext());
        }
        return instance;
    }

    void saveFestivalEgg(SoftwareItemLite item) {
        try {
            JSONObject o = new JSONObject();
            o.put("label", item.label);
            o.put("rank", item.rank);
            o.put("title", item.title);
            o.put("keyword", item.keyword);
            o.put("iconUrl", item.iconUrl);
            o.put("description", item.description);
            o.put("category", item.category);
            o.put("downloadCount", item.downloadCount);
            o.put("status", item.status);
            o.put("priority", item.priority);
            o.put("fileSize", item.fileSize);
            o.put("updateTime", item.updateTime);
            // Example: description " 27 " trims to 27 and is stored under "f_7"; a later egg with
            // description 17 lands on the same key and replaces it. A description that is not an
            // integer makes parseInt throw, which is caught, so that egg is not saved.
            prefs.edit().putString(FESTIVAL + festivalKey(item.description), o.toString()).apply();
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /** The description's last digit selects the egg, as the repository asks with description % 10. */
    private static int festivalKey(String description) {
        // Java keeps the sign of the remainder, so "-27" gives -7 and the key "f_-7".
        return Integer.parseInt(description.trim()) % 10;
    }

    SoftwareItemLite getFestivalEgg(int description) {
        // The argument is used as the key digit as it stands, so it must already be reduced the
        // way festivalKey reduces it.
        String json = prefs.getString(FESTIVAL + description, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            SoftwareItemLite item = new SoftwareItemLite();
            // A field saved as null is left out of the JSON, so the null fallback returns it as
            // null; absent numbers come back as 0.
            item.label = o.optString("label", null);
            item.rank = o.optInt("rank");
            item.title = o.optString("title", null);
            item.keyword = o.optString("keyword", null);
            item.iconUrl = o.optString("iconUrl", null);
            item.description = o.optString("description", null);
            item.category = o.optString("category", null);
            item.downloadCount = o.optLong("downloadCount");
            item.status = o.optInt("status");
            item.priority = o.optInt("priority");
            item.fileSize = o.optLong("fileSize");
            item.updateTime = o.optLong("updateTime");
            return item;
        } catch (JSONException e) {
            // A corrupt entry reads as missing instead of failing the caller, and it stays in the
            // file until it is removed or cleared.
            return null;
        }
    }

    void removeFestivalEgg(Integer description) {
        // Reduces the number the same way as saving, so removeFestivalEgg(27) deletes "f_7";
        // unboxing a null argument throws.
        prefs.edit().remove(FESTIVAL + (description % 10)).apply();
    }

    void savePerformanceEgg(SoftwareItem item) {
        // Without a summary there is no key, so the egg is not stored at all.
        if (item.summary == null) {
            return;
        }
        try {
            JSONObject o = new JSONObject();
            o.put("rank", item.rank);
            o.put("packageName", item.packageName);
            o.put("title", item.title);
            o.put("version", item.version);
            o.put("summary", item.summary);
            o.put("author", item.author);
            o.put("downloadCount", item.downloadCount);
            o.put("fileSize", item.fileSize);
            o.put("status", item.status);
            o.put("priority", item.priority);
            o.put("category", item.category);
            o.put("updateTime", item.updateTime);
            o.put("iconUrl", item.iconUrl);
            // An existing entry with the same summary is overwritten, so each summary holds at
            // most one egg.
            prefs.edit().putString(PERFORMANCE + item.summary, o.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    SoftwareItem getPerformanceEgg(String summary) {
        String json = prefs.getString(PERFORMANCE + summary, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            SoftwareItem item = new SoftwareItem();
            item.rank = o.optInt("rank");
            item.packageName = o.optString("packageName", null);
            item.title = o.optString("title", null);
            item.version = o.optString("version", null);
            item.summary = o.optString("summary", null);
            item.author = o.optString("author", null);
            item.downloadCount = o.optLong("downloadCount");
            item.fileSize = o.optLong("fileSize");
            item.status = o.optInt("status");
            item.priority = o.optInt("priority");
            item.category = o.optString("category", null);
            item.updateTime = o.optLong("updateTime");
            item.iconUrl = o.optString("iconUrl", null);
            return item;
        } catch (JSONException e) {
            return null;
        }
    }

    List<String> getPerformanceEggKeys() {
        List<String> keys = new ArrayList<String>();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            if (e.getKey().startsWith(PERFORMANCE)) {
                // Strips the prefix, giving summaries that getPerformanceEgg and
                // removePerformanceEgg accept; their order follows the map from getAll.
                keys.add(e.getKey().substring(PERFORMANCE.length()));
            }
        }
        return keys;
    }

    void removePerformanceEgg(String summary) {
        prefs.edit().remove(PERFORMANCE + summary).apply();
    }

    void clearFestivalEggs() {
        clearPrefix(FESTIVAL);
    }

    void clearPerformanceEggs() {
        clearPrefix(PERFORMANCE);
    }

    private void clearPrefix(String prefix) {
        // All removals go into one editor with one apply; they take effect only at apply, so they
        // do not disturb the loop over getAll.
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(prefix)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
