package app.resources;

import android.content.Context;
import android.content.SharedPreferences;

import meri.pluginsdk.PluginBase;

/** A small named key-value file (shared preferences "filecache_<id>"). */
public class FileCache {
    private final SharedPreferences prefs;

    private FileCache(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static FileCache open(int id) {
        return new FileCache(PluginBase.getApplicationContext().getSharedPreferences("filecache_" + id, Context.MODE_PRIVATE));
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public java.util.Set<String> keys() {
        return prefs.getAll().keySet();
    }

    /** Nothing stays open between calls; kept so callers can release the cache. */
    public void close() {
    }
}
