package com.tencent.qqpimsecure.plugin.commontools;

import android.os.Bundle;

import app.resources.PrefsStore;
import app.resources.ProviderRegistry;

import meri.pluginsdk.ForegroundPlugin;
import meri.pluginsdk.PluginConstants;
import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginIntent;

/**
 * Foreground entry of the tools catalogue (plugin 161), built by PluginRegistry.createPlugin. The
 * plugin's classes reach the host through getInstance() and the members below, which are the SDK
 * calls under the names those classes use.
 * Not yet in the build, so not mapped in createPage: CommonToolsPage, MainPage, RemoveCardPage
 * (pages 10552297 / 10552299 / 10552301 opened by CommonToolsRequestHandler and ToolNotifier), and
 * CommonToolsRequestHandler for handleRequest / onReply.
 */
public class PiCommonTools extends ForegroundPlugin {
    private static PiCommonTools instance;
    /** Set by the host events 1030 / 1031 (CommonToolsRequestHandler). */
    public static boolean isPluginVisible;
    /** Set once the tools main page has been shown. */
    public static boolean mainPageShown;
    /** Set when an installed tool needs the app restarted; reported by the execute request. */
    public static boolean needRebootQqsecure;

    public static PiCommonTools getInstance() {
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

    public PluginContext2 getServiceManager() {
        return getContext();
    }

    public PluginContext2 getGalleryManager() {
        return getContext();
    }

    /** The plugin's own preference store. */
    public PrefsStore getPreferences() {
        return getPluginInfo();
    }

    public PrefsStore getNamedPreferences(String name) {
        return ((ProviderRegistry) getContext().getService(9)).getProviderB(name);
    }

    public boolean isPluginInstalled(int pluginId) {
        return isLoaded(pluginId);
    }

    public boolean hasPlugin(int pluginId) {
        return isLoaded(pluginId);
    }

    public boolean isInstalled(int pluginId) {
        return isLoaded(pluginId);
    }

    public boolean isToolLoaded(int pluginId) {
        return isLoaded(pluginId);
    }

    public int callHost(int pluginId, Bundle in, Bundle out) {
        return sendRequest(pluginId, in, out);
    }

    public void callService(int pluginId, Bundle in, PluginConstants.ResultCallback callback) {
        sendRequestWithResult(pluginId, in, callback);
    }

    public void sendAsyncRequest(int pluginId, Bundle in, PluginConstants.ResultCallback callback) {
        sendRequestWithResult(pluginId, in, callback);
    }

    public void sendPluginMessage(int pluginId, Bundle in, PluginConstants.ResultCallback callback) {
        sendRequestWithResult(pluginId, in, callback);
    }

    public void asyncCallPlugin(int pluginId, Bundle in, PluginConstants.ResultCallback callback) {
        sendRequestWithResult(pluginId, in, callback);
    }

    /** A request to the plugin manager ("plugin.request" op). */
    public int requestPlugin(Bundle op, Bundle out) {
        return sendBundleRequest(op, out);
    }

    public void requestPluginAsync(Bundle op, PluginConstants.ResultCallback callback) {
        sendRequestWithResultSimple(op, callback);
    }

    /** Shows desktop view viewId with the bundle. */
    public void sendMessage(int viewId, Bundle data) {
        sendEvent(viewId, data);
    }

    public void startPluginIntent(PluginIntent intent, boolean create) {
        startIntent(intent, create);
    }

    public void startPluginActivity(PluginIntent intent, boolean create) {
        startIntent(intent, create);
    }

    public void launchIntent(PluginIntent intent, boolean create) {
        startIntent(intent, create);
    }

    public void dispatchIntent(PluginIntent intent, boolean create) {
        startIntent(intent, create);
    }
}
