package com.tencent.qqpimsecure.plugin.quickpanel.bg;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The quick panel's saved settings: the app chosen for each shortcut slot, whether the session
 * guide is showing, whether the panel is on and where its handle bar sits. Kept in the app's "quick_panel" preferences.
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

    /** Where the handle bar sits: 1 bottom (the default), 2 right, 3 left. */
    public int getHandlerBarModel() {
        return prefs.getInt("handler_bar_model", 1);
    }

    public void setHandlerBarModel(int model) {
        prefs.edit().putInt("handler_bar_model", model).apply();
    }

    /** The quick panel switch of the main settings page; off until turned on. */
    public boolean isPanelEnabled() {
        return prefs.getBoolean("panel_enabled", false);
    }

    public void setPanelEnabled(boolean enabled) {
        prefs.edit().putBoolean("panel_enabled", enabled).apply();
    }
}
