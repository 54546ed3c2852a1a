/*
 * Keeps the chosen package name under one key of the private preferences file "BrowserConfig",
 * through one lazily created shared instance.
 */
package app.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvidor.util.ProcessUtil;

/** The browser the user chose with "always" in the browser chooser. */
public class BrowserConfig {
    private static BrowserConfig sInstance;
    private final SharedPreferences prefs;

    private BrowserConfig() {
        prefs = ProcessUtil.appContext().getSharedPreferences("BrowserConfig", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two first callers on different threads cannot create two instances.
     */
    public static synchronized BrowserConfig getInstance() {
        if (sInstance == null) {
            sInstance = new BrowserConfig();
        }
        return sInstance;
    }

    /** "" when none was chosen. */
    public String getDefaultBrowser() {
        return prefs.getString("default_browser", "");
    }

    public void addDefaultBrowser(String packageName) {
        // apply writes to disk later, but the new value is read back at once.
        prefs.edit().putString("default_browser", packageName).apply();
    }
}
