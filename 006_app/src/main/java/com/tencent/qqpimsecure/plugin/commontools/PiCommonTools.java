package com.tencent.qqpimsecure.plugin.commontools;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.qqpimsecure.plugin.commontools.view.page.CommonToolsPage;
import com.tencent.qqpimsecure.plugin.commontools.view.page.MainPage;
import com.tencent.qqpimsecure.plugin.commontools.view.page.RemoveCardPage;

import app.resources.NormalToolCache;
import app.resources.PrefsStore;
import app.resources.ProviderRegistry;
import app.resources.ToolCacheManager;
import app.resources.ToolResourceProvider;
import app.resources.TopicDownloadManager;

import java.util.Collections;
import java.util.List;

import meri.pluginsdk.ForegroundPlugin;
import meri.pluginsdk.PluginConstants;
import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginIntent;
import meri.pluginsdk.PluginTask;

/**
 * Foreground entry of the tools catalogue (plugin 161), built by PluginRegistry.createPlugin. The
 * plugin's classes reach the host through getInstance() and the members below, which are the SDK
 * calls under the names those classes use. attach starts the tool caches, the download topic and
 * the request handler's package and root listeners; requests and queries go to
 * CommonToolsRequestHandler. Pages: 10551297 MainPage (the id its pending-notification check
 * names), 10552301 CommonToolsPage (the id the handler and its own check name), 10551298
 * RemoveCardPage (no caller names its id; page 2 of the plugin).
 */
public class PiCommonTools extends ForegroundPlugin {
    private static PiCommonTools instance;
    /** Set by the host events 1030 / 1031 (CommonToolsRequestHandler). */
    public static boolean isPluginVisible;
    /** Set once the tools main page has been shown. */
    public static boolean mainPageShown;
    /** Set when an installed tool needs the app restarted; reported by the execute request. */
    public static boolean needRebootQqsecure;

    private CommonToolsRequestHandler requestHandler;

    public static PiCommonTools getInstance() {
        return instance;
    }

    @Override
    public void attach(PluginContext2 context, boolean isServer) {
        super.attach(context, isServer);
        instance = this;
        start(context);
    }

    @Override
    public void attach(PluginContext2 context) {
        super.attach(context);
        instance = this;
        start(context);
    }

    private void start(PluginContext2 context) {
        if (requestHandler != null) {
            return;
        }
        ToolResourceProvider.getInstance().setPluginContext(context);
        NormalToolCache.getInstance().register();
        ToolCacheManager.getInstance().register();
        TopicDownloadManager.getInstance();
        requestHandler = new CommonToolsRequestHandler();
        requestHandler.registerBroadcastListeners();
    }

    /** The catalogue's tables (ToolDbSchema), made before the plugin is attached. */
    @Override
    public List<PluginTask> getPluginTasks() {
        return Collections.<PluginTask>singletonList(new ToolDbSchema());
    }

    @Override
    public void onDestroy() throws Exception {
        if (requestHandler != null) {
            requestHandler.unregisterBroadcastListeners();
        }
        super.onDestroy();
    }

    @Override
    public uilib.frame.PageView createPage(int pageId, Activity activity) {
        switch (pageId) {
            case 10551297:
                return new MainPage(activity);
            case 10551298:
                return new RemoveCardPage(activity);
            case 10552301:
                return new CommonToolsPage(activity);
            default:
                return super.createPage(pageId, activity);
        }
    }

    /** Queries (10551301 / 03 / 05 / 06, 7799048) and executes (10552297 to 10552301), answered at once. */
    @Override
    public int handleRequest(int from, Bundle in, Bundle out) {
        if (in == null || out == null) {
            return -3;
        }
        int todo = in.getInt("todo");
        if (todo >= 10552297 && todo <= 10552301) {
            return requestHandler.handleExecuteRequest(in, out);
        }
        return requestHandler.handleQuery(from, in, out, true);
    }

    /** Requests answered through the callback (10551297 start a tool, 10551300 save, ...; 10552302 card states). */
    @Override
    public void onReply(int from, Bundle in, PluginConstants.BundleCallback callback) {
        if (in == null) {
            return;
        }
        if (in.getInt("todo") == 10552302) {
            requestHandler.handleCardStatusRequest(in, callback);
        } else {
            requestHandler.handleRequest(from, in, callback, callback != null);
        }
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
