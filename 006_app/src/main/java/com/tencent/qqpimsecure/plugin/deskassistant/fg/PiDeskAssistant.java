package com.tencent.qqpimsecure.plugin.deskassistant.fg;

import android.os.Bundle;

import meri.pluginsdk.ForegroundPlugin;
import meri.pluginsdk.PluginConstants;
import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginIntent;

/**
 * Foreground entry of the desk assistant (plugin 121), built by PluginRegistry.createPlugin.
 * Not yet in the build, so not mapped in createPage: FloatSettingView (page 7995391, the settings
 * row of the main SettingsPage).
 */
public class PiDeskAssistant extends ForegroundPlugin {
    private static PiDeskAssistant instance;

    public static PiDeskAssistant getInstance() {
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

    /** Opens a link: plugin 119 picks the browser (todo 7799046). */
    public static void pushText(String url) {
        Bundle in = new Bundle();
        in.putInt("todo", 7799046);
        in.putString("AUlP", url);
        instance.callAsync(119, in, null);
    }

    /** Opens page viewId with the extras; forResult starts it for a result from the current activity. */
    public static void sendCommand(int viewId, int type, boolean uiChanged, boolean forResult, Bundle extras) {
        openView(viewId, type, uiChanged, forResult, extras);
    }

    public static void openView(int viewId, int type, boolean uiChanged, boolean forResult, Bundle extras) {
        PluginIntent intent = new PluginIntent(viewId);
        if (extras != null) {
            intent.putExtras(extras);
        }
        instance.startIntent(intent, forResult);
    }

    public PluginContext2 getPluginContext() {
        return getContext();
    }

    public int callSync(int pluginId, Bundle in, Bundle out) {
        return sendRequest(pluginId, in, out);
    }

    public void callAsync(int pluginId, Bundle in, PluginConstants.ResultCallback callback) {
        sendRequestWithResult(pluginId, in, callback);
    }

    /** Synchronous request to the background half. */
    public int requestSync(Bundle in, Bundle out) {
        return sendRequestSync(in, out);
    }

    /** Asynchronous request to the background half. */
    public void requestAsync(Bundle in, PluginConstants.ResultCallback callback) {
        sendAsync(in, callback);
    }

    public void sendMessage(Bundle in, PluginConstants.ResultCallback callback) {
        sendAsync(in, callback);
    }
}
