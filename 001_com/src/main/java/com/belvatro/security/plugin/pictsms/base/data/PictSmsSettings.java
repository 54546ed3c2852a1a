/*
 * Keeps one shared settings object, built on the first getInstance call through the nested holder
 * class, which holds a picture width and height in memory only and opens the plugin's "pictsms"
 * preference store when it is constructed.
 */
package com.belvatro.security.plugin.pictsms.base.data;

import com.belvatro.framework.base.PiInstance;

import app.resources.PrefsStore;

public class PictSmsSettings {

    /**
     * Both sizes stay -1 until setPicSize runs, so callers can treat -1 as unset; they are not
     * saved and reset on each new process.
     */
    private int picWidth = -1;
    private int picHeight = -1;
    private PrefsStore pluginStore;

    public static PictSmsSettings getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private PictSmsSettings() {
        pluginStore = ((app.resources.ProviderRegistry) PiInstance.getPluginContext(503).getService(9)).getPreferences("pictsms");
    }

    public void setPicSize(int width, int height) {
        picWidth = width;
        picHeight = height;
    }

    public int getPicWidth() {
        return picWidth;
    }

    public int getPicHeight() {
        return picHeight;
    }

    private static class SingletonHolder {
        static PictSmsSettings INSTANCE = new PictSmsSettings();
    }

}
