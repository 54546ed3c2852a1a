package com.tencent.qqpimsecure.plugin.quickpanel.fg;

import android.os.Bundle;

import meri.pluginsdk.ForegroundPlugin;
import meri.pluginsdk.PluginConstants;
import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginIntent;

/**
 * Foreground entry of the quick panel (plugin 231), built by PluginRegistry.createPlugin.
 * Not yet in the build, so not mapped in createPage: QuickSettingPage (page 15204351, the settings
 * row of the main SettingsPage) and HandlerBarModelPage (page 15138818).
 */
public class PiQuickPanel extends ForegroundPlugin {
    private static PiQuickPanel instance;

    public static PiQuickPanel getInstance() {
        return instance;
    }

    @Override
    public void attach(PluginContext2 context, boolean isServer) {
        super.attach(context, isServer);
        instance = this;
    }

    @Override
    public void attach(PluginContext2 context) {
        super.attach(context);
        instance = this;
    }

    public PluginContext2 getPluginContext() {
        return getContext();
    }

    /** Synchronous request to the background half. */
    public int sendSyncRequest(Bundle in, Bundle out) {
        return sendRequestSync(in, out);
    }

    /** Asynchronous request to the background half. */
    public void sendAsyncRequest(Bundle in, PluginConstants.ResultCallback callback) {
        sendAsync(in, callback);
    }

    public void startPluginActivity(PluginIntent intent, boolean create) {
        startIntent(intent, create);
    }
}
