package app.resources;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * What the recovery of the vault has done to each vault file: the paths being moved out and the
 * ones whose move failed (they stay in the vault for the next pass).
 */
public final class VaultStore {
    private static VaultStore instance;
    private final SharedPreferences prefs;

    private VaultStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("vault_store", Context.MODE_PRIVATE);
    }

    public static synchronized VaultStore getInstance(Context context) {
        if (instance == null) {
            instance = new VaultStore(context);
        }
        return instance;
    }

    public synchronized void onRecoverStart(String path) {
        add("recovering", path);
    }

    public synchronized void onRecoverFailed(String path) {
        add("failed", path);
    }

    private void add(String key, String path) {
        Set<String> paths = new HashSet<String>(prefs.getStringSet(key, new HashSet<String>()));
        paths.add(path);
        prefs.edit().putStringSet(key, paths).apply();
    }
}
