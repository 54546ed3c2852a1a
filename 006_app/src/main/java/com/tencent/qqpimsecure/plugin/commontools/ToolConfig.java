package com.tencent.qqpimsecure.plugin.commontools;

import app.resources.PrefsStore;

/**
 * Switch of the tools catalogue (plugin 161). While it is off, the request handler answers
 * requests with 104 and gives no card tips. Kept in the plugin's preferences; on by default.
 */
public class ToolConfig {
    private static final String KEY_ENABLED = "tool_catalogue_enabled";
    private static final ToolConfig INSTANCE = new ToolConfig();

    private ToolConfig() {
    }

    public static ToolConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        PiCommonTools pi = PiCommonTools.getInstance();
        if (pi == null) {
            return false;
        }
        PrefsStore prefs = pi.getPreferences();
        return prefs == null || prefs.getBoolean(KEY_ENABLED, true);
    }
}
