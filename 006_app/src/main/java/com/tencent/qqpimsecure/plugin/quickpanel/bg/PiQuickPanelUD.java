package com.tencent.qqpimsecure.plugin.quickpanel.bg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview.QuickPanelWindow;

import meri.pluginsdk.BackgroundPlugin;
import meri.pluginsdk.PluginConstants;
import meri.pluginsdk.PluginContext2;

/**
 * Background entry of the quick panel (plugin 231), built by PluginRegistry.createPluginUd. The
 * panel tiles (FunctionManager, app.resources *Item / *Shortcut) reach the host through it. It
 * answers the settings pages: the handle bar placement (todo 15138818 read, 15138817 with
 * "model_var_int" write) and whether the handle bar can be chosen (15138822: the panel is on).
 * While the panel is on (or 15138819 asks for it) its handle bar is on the screen
 * (QuickPanelWindow), which opens the panel.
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
        showBar(false);
    }

    /** The handle bar is up while the panel is on, or while asked for (the handle bar page shows it). */
    private static void showBar(final boolean asked) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                QuickPanelWindow.getInstance().showBar(asked || QuickPanelSettings.getInstance().isPanelEnabled());
            }
        });
    }

    @Override
    public int handleRequest(Bundle data, Bundle reply) {
        if (data == null || reply == null) {
            return -3;
        }
        switch (data.getInt("todo")) {
            case 15138818:
                reply.putInt("model_var_int", QuickPanelSettings.getInstance().getHandlerBarModel());
                return 0;
            case 15138822:
                reply.putBoolean("ret", QuickPanelSettings.getInstance().isPanelEnabled());
                return 0;
            default:
                return -4;
        }
    }

    @Override
    public void onReceive(Bundle args, PluginConstants.BundleCallback callback) {
        if (args != null && args.getInt("todo") == 15138817 && args.containsKey("model_var_int")) {
            QuickPanelSettings.getInstance().setHandlerBarModel(args.getInt("model_var_int"));
            showBar(false);
        } else if (args != null && args.getInt("todo") == 15138819) {
            showBar(args.getBoolean("handler_bar_visable_bool"));
        }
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
