package com.tencent.qqpimsecure.plugin.deskassistant.fg;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qqpimsecure.plugin.deskassistant.fg.view.FloatGuideDialog;
import com.tencent.qqpimsecure.plugin.deskassistant.fg.view.FloatSettingView;
import com.tencent.qqpimsecure.plugin.deskassistant.fg.window.expanded.ExpandedOverlay;
import com.tencent.qqpimsecure.plugin.deskassistant.model.AssistantItem;

import app.resources.AccountAuthController;
import app.resources.AdRequester;
import app.resources.DeskAssistantController;
import app.resources.DeskAssistantSettings;
import app.resources.FreeWifiController;
import app.resources.MainAccountChecker;
import app.resources.PluginContextHolder;
import app.resources.PluginHolder;
import app.resources.PluginSingleton;
import app.resources.VibratorController;
import meri.pluginsdk.ForegroundPlugin;
import meri.pluginsdk.PluginBase;
import meri.pluginsdk.PluginConstants;
import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginIntent;

/**
 * Foreground entry of the desk assistant (plugin 121), built by PluginRegistry.createPlugin. Page
 * 7995391 (0x79ffff, the desk-assistant row of the main SettingsPage) is FloatSettingView; desktop
 * views 7929860 (asked for by the main page) and 7929863 (sent by the floating button when it may
 * not draw over other apps) are the float-window guide FloatGuideDialog. Requests: 7929857 (is the floating
 * button on), 7929858 (switch it on/off), 7929860 (show the guide); from the background half
 * 7942145 (show the expanded panel for a card) and 7942149 (is the panel showing).
 */
public class PiDeskAssistant extends ForegroundPlugin {
    public static final int PAGE_SETTINGS = 0x79ffff;
    public static final int VIEW_FLOAT_GUIDE = 7929860;
    public static final int VIEW_NO_OVERLAY_GUIDE = 7929863;
    private static PiDeskAssistant instance;
    private static boolean sharedReady;

    /**
     * Hands the plugin to the desk assistant's shared helpers once per process (the first half of
     * plugin 121 that is attached routes them); the helpers' own init refuses a second call.
     */
    static synchronized void initShared(PluginBase pi) {
        if (sharedReady) {
            return;
        }
        sharedReady = true;
        PluginSingleton.getInstance().attach(pi.getContext());
        PluginHolder.setPluginInterface(pi.getContext());
        PluginContextHolder.init(pi);
        DeskAssistantController.init(pi);
        FreeWifiController.init(pi);
        AdRequester.init(pi);
        AccountAuthController.init(pi);
        VibratorController.init(pi);
        MainAccountChecker.init(pi);
    }

    /** Same as initShared, for the background half in another package. */
    public static void initSharedFor(PluginBase pi) {
        initShared(pi);
    }

    public static PiDeskAssistant getInstance() {
        return instance;
    }

    @Override
    public void attach(PluginContext2 context, boolean isServer) {
        super.attach(context, isServer);
        instance = this;
        initShared(this);
    }

    @Override
    public void attach(PluginContext2 context) {
        super.attach(context);
        instance = this;
        initShared(this);
    }

    @Override
    public uilib.frame.PageView createPage(int pivid, Activity activity) {
        if (pivid == PAGE_SETTINGS) {
            return new FloatSettingView(activity);
        }
        return super.createPage(pivid, activity);
    }

    @Override
    public uilib.components.DesktopBaseView createDesktopView(int viewId, Bundle extra, Activity source) {
        if (viewId == VIEW_FLOAT_GUIDE || viewId == VIEW_NO_OVERLAY_GUIDE) {
            return new FloatGuideDialog(extra, source);
        }
        return super.createDesktopView(viewId, extra, source);
    }

    @Override
    public int handleRequest(int from, Bundle in, Bundle out) {
        if (in == null || out == null) {
            return -3;
        }
        switch (in.getInt("todo")) {
            case 7929857:
                out.putBoolean("eLqEuw", DeskAssistantSettings.getInstance().isDeskWindowShown());
                return 0;
            case 7929858:
                DeskAssistantSettings.getInstance().setDeskWindowShown(in.getBoolean("eLqEuw"));
                // the background half shows or removes the floating button by the new switch
                DeskAssistantController.getInstance().collapse();
                return 0;
            default:
                return handle(in, out);
        }
    }

    @Override
    public void onReply(int from, Bundle in, PluginConstants.BundleCallback callback) {
        Bundle out = new Bundle();
        if (in != null && handleRequest(from, in, out) == 0 && callback != null) {
            callback.onReceive(out);
        }
    }

    @Override
    public void onReceive(Bundle in, PluginConstants.BundleCallback callback) {
        onReply(0, in, callback);
    }

    private int handle(Bundle in, Bundle out) {
        switch (in.getInt("todo")) {
            case VIEW_FLOAT_GUIDE:
                sendEvent(VIEW_FLOAT_GUIDE, in);
                return 0;
            case 7942145: {
                final AssistantItem item = in.getInt("type") == 0 ? null : toItem(in);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ExpandedOverlay.getInstance().show(item);
                    }
                });
                return 0;
            }
            case 7942149:
                out.putBoolean("expandedview_show_key", ExpandedOverlay.expanded);
                return 0;
            default:
                return -1;
        }
    }

    /** The card that DeskAssistantController.showCard / saveCard wrote into the bundle. */
    public static AssistantItem toItem(Bundle b) {
        AssistantItem item = new AssistantItem(b.getInt("type"));
        item.setIconType(b.getInt("iconType"));
        item.setBgColor(b.getInt("bgColor"));
        item.setTitle(b.getString("title"));
        item.setMessage(b.getString("message"));
        item.setLinkUrl(b.getString("linkUrl"));
        item.setBgUrl(b.getString("bgUrl"));
        item.setViewId(b.getInt("viewId"));
        item.setActionId(b.getInt("actionId"));
        item.setEndType(b.getInt("endType"));
        item.setEndTime(b.getLong("endTime"));
        item.setFlags(b.getInt("flags"));
        item.setId(b.getInt("id"));
        return item;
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
