package com.tencent.qqpimsecure.plugin.quickpanel.bg;

import android.os.Bundle;

import meri.pluginsdk.BackgroundPlugin;
import meri.pluginsdk.PluginConstants;
import meri.pluginsdk.PluginContext2;

/**
 * Background entry of the quick panel (plugin 231), built by PluginRegistry.createPluginUd. The
 * panel tiles (FunctionManager, app.resources *Item / *Shortcut) reach the host through it.
 */
public class PiQuickPanelUD extends BackgroundPlugin {
    private static PiQuickPanelUD instance;

    public static PiQuickPanelUD getInstance() {
        return instance;
    }

    @Override
    public void attach(PluginContext2 context) {
        super.attach(context);
        instance = this;
    }

    public PluginContext2 getPluginContext() {
        return getContext();
    }

    public boolean isPluginInstalled(int pluginId) {
        return isLoaded(pluginId);
    }

    public boolean isPluginLoaded(int pluginId) {
        return isLoaded(pluginId);
    }

    public int sendPluginRequest(int pluginId, Bundle in, Bundle out) {
        return sendRequest(pluginId, in, out);
    }

    /** Asynchronous request to the foreground half (todo 15138823 / 15138825 / 15138827 ...). */
    public void postRequest(Bundle in, PluginConstants.ResultCallback callback) {
        sendAsync(in, callback);
    }

    public void sendCommand(Bundle in, PluginConstants.ResultCallback callback) {
        sendAsync(in, callback);
    }

    public void startPage(Bundle in, PluginConstants.ResultCallback callback) {
        sendAsync(in, callback);
    }
}
