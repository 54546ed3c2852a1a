package com.tencent.qqpimsecure.plugin.ud.softusage;

import android.os.Bundle;

import app.resources.PrefsStore;
import app.resources.ProviderRegistry;
import app.resources.SoftwareAdvertFetcher;

import meri.pluginsdk.BackgroundPlugin;
import meri.pluginsdk.PluginConstants;
import meri.pluginsdk.PluginContext2;

/**
 * Soft-usage plugin (159), background only: on load it asks the market plugin (151) for the
 * software adverts that are due; gives its helpers the plugin context and its default prefs.
 */
public class PiSoftUsageUD extends BackgroundPlugin {
    private static PiSoftUsageUD instance;

    public static PiSoftUsageUD getInstance() {
        return instance;
    }

    @Override
    public void attach(PluginContext2 context) {
        super.attach(context);
        instance = this;
        SoftwareAdvertFetcher.requestAdvertFetch();
    }

    public PluginContext2 getPluginContext() {
        return getContext();
    }

    /** The plugin's own preferences ("159"). */
    public PrefsStore getDefaultPrefs() {
        return ((ProviderRegistry) getContext().getService(9)).getProviderB("159");
    }

    public void sendPluginRequest(int pluginId, Bundle data, PluginConstants.ResultCallback callback) {
        sendRequestWithResult(pluginId, data, callback);
    }
}
