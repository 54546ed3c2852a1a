package com.tencent.qqpimsecure.plugin.quickpanel.fg;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.qqpimsecure.plugin.quickpanel.bg.QuickPanelSettings;

import app.resources.DeviceAdminActivity;
import app.resources.HandlerBarModelPage;
import app.resources.QuickSettingPage;

import meri.pluginsdk.ForegroundPlugin;
import meri.pluginsdk.PluginConstants;
import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginIntent;

/**
 * Foreground entry of the quick panel (plugin 231), built by PluginRegistry.createPlugin. Pages:
 * QuickSettingPage (15204351, the settings row of the main SettingsPage) and HandlerBarModelPage
 * (15138818, opened by QuickSettingPage), DeviceAdminActivity (15138825). The main settings page
 * reads and flips the panel switch through todo 15138823 ("T0y6bw" true flips it; the state comes
 * back under "J+4c0g").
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

    @Override
    public uilib.frame.PageView createPage(int pageId, Activity activity) {
        switch (pageId) {
            case 15204351:
                return new QuickSettingPage(activity);
            case 15138818:
                return new HandlerBarModelPage(activity);
            case 15138825:
                return new DeviceAdminActivity(activity);
            default:
                return super.createPage(pageId, activity);
        }
    }

    @Override
    public int handleRequest(int from, Bundle in, Bundle out) {
        if (in == null || out == null) {
            return -3;
        }
        if (in.getInt("todo") == 15138823) {
            QuickPanelSettings settings = QuickPanelSettings.getInstance();
            if (in.getBoolean("T0y6bw", false)) {
                settings.setPanelEnabled(!settings.isPanelEnabled());
                // the background half puts the handle bar up or takes it down
                Bundle bar = new Bundle();
                bar.putInt("todo", 15138819);
                bar.putBoolean("handler_bar_visable_bool", settings.isPanelEnabled());
                sendAsync(bar, null);
            }
            out.putBoolean("J+4c0g", settings.isPanelEnabled());
            return 0;
        }
        return -4;
    }

    /**
     * From the background half: the screen-off tile without device-admin rights (15138825) asks for
     * them, its long press (15138826) opens the device-admin settings; both on page 15138825.
     */
    @Override
    public void onReceive(Bundle in, PluginConstants.BundleCallback callback) {
        int todo = in == null ? 0 : in.getInt("todo");
        if (todo == 15138825 || todo == 15138826) {
            PluginIntent intent = new PluginIntent(15138825);
            intent.putExtra("active_admin", todo == 15138825);
            startIntent(intent, false);
        }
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
