package com.tencent.qqpimsecure.plugin.deskassistant.bg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qqpimsecure.plugin.deskassistant.common.mini.MiniWindowController;
import com.tencent.qqpimsecure.plugin.deskassistant.fg.PiDeskAssistant;
import com.tencent.qqpimsecure.plugin.deskassistant.model.AssistantItem;
import com.tencent.server.fore.ForePiManager;

import app.resources.DeskAssistantManager;

import meri.pluginsdk.BackgroundPlugin;
import meri.pluginsdk.PluginConstants;
import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginIntent;

/**
 * Background entry of the desk assistant (plugin 121), built by PluginRegistry.createPluginUd. On
 * attach it puts up the floating button (MiniWindowController; it stays off while the switch is
 * off or the app may not draw over other apps). Requests from the foreground half: 7950337 (the
 * current card), 7950343 (keep a card), 7950339 (card state), 7950341 (show or remove the button by the switch), 7950342
 * and 7946241 (redraw it), 7942146 / 7942148 (the expanded panel was closed).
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
        PiDeskAssistant.initSharedFor(this);
        onMain(new Runnable() {
            @Override
            public void run() {
                MiniWindowController.getInstance().showOrUnshow(false);
            }
        });
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    @Override
    public int handleRequest(Bundle in, Bundle out) {
        if (in == null || out == null) {
            return -3;
        }
        switch (in.getInt("todo")) {
            case 7950337: {
                AssistantItem item = DeskAssistantManager.getInstance().getCurrentItem();
                if (item != null) {
                    out.putInt("type", item.getType());
                    out.putInt("iconType", item.getIconType());
                    out.putInt("bgColor", item.getBgColor());
                    out.putString("title", item.getTitle());
                    out.putString("message", item.getMessage());
                    out.putString("linkUrl", item.getLinkUrl());
                    out.putString("bgUrl", item.getBgUrl());
                    out.putInt("viewId", item.getViewId());
                    out.putInt("actionId", item.getActionId());
                    out.putInt("endType", item.getEndType());
                    out.putLong("endTime", item.getEndTime());
                    out.putInt("flags", item.getFlags());
                    out.putInt("id", item.getId());
                }
                return 0;
            }
            case 7950343:
                DeskAssistantManager.getInstance().addItem(PiDeskAssistant.toItem(in));
                return 0;
            case 7950339:
                DeskAssistantManager.getInstance().updateItemState(in.getInt("id"), in.getInt("flag"), in.getInt("status"));
                return 0;
            case 7942146:
            case 7942148:
                MiniWindowController.sExpandShowing = false;
                // fall through: the button comes back once the panel is gone
            case 7950341:
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        MiniWindowController.getInstance().showOrUnshow(false);
                    }
                });
                return 0;
            case 7950342:
            case 7946241:
                MiniWindowController.getInstance().refresh();
                return 0;
            default:
                return -1;
        }
    }

    @Override
    public int handleRequest(int from, Bundle in, Bundle out) {
        return handleRequest(in, out);
    }

    @Override
    public void onReceive(Bundle in, PluginConstants.BundleCallback callback) {
        Bundle out = new Bundle();
        if (handleRequest(in, out) == 0 && callback != null) {
            callback.onReceive(out);
        }
    }

    @Override
    public void onReply(int from, Bundle in, PluginConstants.BundleCallback callback) {
        onReceive(in, callback);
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
