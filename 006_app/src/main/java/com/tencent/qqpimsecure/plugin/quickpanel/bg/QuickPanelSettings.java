package com.tencent.qqpimsecure.plugin.quickpanel.bg;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The quick panel's saved settings: the app chosen for each shortcut slot and whether the session
 * guide is showing. Kept in the app's "quick_panel" preferences.
 */
public class QuickPanelSettings {
    private static QuickPanelSettings instance;
    private final SharedPreferences prefs;

    QuickPanelSettings(Context context) {
        prefs = context.getSharedPreferences("quick_panel", Context.MODE_PRIVATE);
    }

    public static synchronized QuickPanelSettings getInstance() {
        if (instance == null) {
            instance = new QuickPanelSettings(PiQuickPanelUD.getApplicationContext());
        }
        return instance;
    }

    /** The package chosen for the slot, or null when none was chosen. */
    public String getSelectedPackage(int slot) {
        return prefs.getString("slot_pkg_" + slot, null);
    }

    public void saveShortcutPackage(int slot, String packageName) {
        prefs.edit().putString("slot_pkg_" + slot, packageName).apply();
    }

    public boolean isSessionGuideShowing() {
        return prefs.getBoolean("session_guide", true);
    }

    public void setSessionGuideShowing(boolean showing) {
        prefs.edit().putBoolean("session_guide", showing).apply();
    }
}
