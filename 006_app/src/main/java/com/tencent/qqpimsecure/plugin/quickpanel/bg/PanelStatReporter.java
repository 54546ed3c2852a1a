/*
 * Lazily created singleton that writes a use counter and a last-use timestamp to the "quick_panel"
 * preferences file, the same file name QuickPanelSettings uses.
 */
package com.tencent.qqpimsecure.plugin.quickpanel.bg;

import android.content.Context;
import android.content.SharedPreferences;

/** Counts the quick-panel uses (count and last time) in the "quick_panel" preferences. */
public class PanelStatReporter {
    private static PanelStatReporter instance;
    private final SharedPreferences prefs;

    PanelStatReporter(Context context) {
        prefs = context.getSharedPreferences("quick_panel", Context.MODE_PRIVATE);
    }

    public static synchronized PanelStatReporter getInstance() {
        if (instance == null) {
            instance = new PanelStatReporter(PiQuickPanelUD.getApplicationContext());
        }
        return instance;
    }

    public void reportPanelUsed() {
        // apply writes to disk asynchronously, but the in-memory value is updated at once, so
        // calls made one after another on the same thread still add up.
        prefs.edit().putInt("panel_used_count", prefs.getInt("panel_used_count", 0) + 1)
                .putLong("panel_used_time", System.currentTimeMillis()).apply();
    }
}
