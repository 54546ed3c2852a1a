package com.tencent.qqpimsecure.plugin.deskassistant.bg;

import android.os.Bundle;

import com.tencent.server.fore.ForePiManager;

import meri.pluginsdk.BackgroundPlugin;
import meri.pluginsdk.PluginConstants;
import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginIntent;

/**
 * Background entry of the desk assistant (plugin 121), built by PluginRegistry.createPluginUd.
 */
public class PiDeskAssistantUD extends BackgroundPlugin {
    private static PiDeskAssistantUD instance;

    public static PiDeskAssistantUD getInstance() {
        return instance;
    }

    @Override
    public void attach(PluginContext2 context) {
        super.attach(context);
        instance = this;
    }

    /** Opens a link: plugin 119 picks the browser (todo 7799046). */
    public static void pushText(String url) {
        Bundle in = new Bundle();
        in.putInt("todo", 7799046);
        in.putString("AUlP", url);
        instance.sendRequestWithResult(119, in, null);
    }

    /** Opens page viewId; an Integer data goes with it as "F1FYzg", as on the foreground path. */
    public static void sendCommand(int viewId, int type, Object data, boolean uiChanged) {
        PluginIntent intent = new PluginIntent(viewId);
        if (data instanceof Integer) {
            intent.putExtra("F1FYzg", ((Integer) data).intValue());
        }
        ForePiManager.startPluginActivity(intent, -1, false);
    }

    public PluginContext2 getPluginContext() {
        return getContext();
    }

    public int callService(int pluginId, Bundle in, Bundle out) {
        return sendRequest(pluginId, in, out);
    }

    /** Asynchronous request to the foreground half. */
    public void postRequest(Bundle in, PluginConstants.ResultCallback callback) {
        sendAsync(in, callback);
    }

    public void sendRequest(Bundle in, PluginConstants.ResultCallback callback) {
        sendAsync(in, callback);
    }
}
