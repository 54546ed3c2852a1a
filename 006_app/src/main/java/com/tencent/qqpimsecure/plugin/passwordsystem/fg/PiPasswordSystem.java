package com.tencent.qqpimsecure.plugin.passwordsystem.fg;

import android.app.Activity;

import com.tencent.qqpimsecure.plugin.passwordsystem.password.PatternEnterPage;
import com.tencent.qqpimsecure.plugin.passwordsystem.password.PatternSetPage;
import com.tencent.qqpimsecure.plugin.passwordsystem.password.PatternShowPage;

import app.resources.ConfigConstants2;
import app.resources.ResourceHelper;
import meri.pluginsdk.ForegroundPlugin;
import meri.pluginsdk.PluginCallback;
import meri.pluginsdk.PluginContext2;

/**
 * Foreground entry of the password system (plugin 123), built by PluginRegistry.createPlugin. No
 * caller names a page id of the pattern pages, so they take the plugin's pages 1..3
 * (ConfigConstants2.PageIds): 8060929 set, 8060930 enter, 8060931 show.
 */
public class PiPasswordSystem extends ForegroundPlugin {
    private static PiPasswordSystem instance;

    public static PiPasswordSystem getInstance() {
        return instance;
    }

    @Override
    public void attach(PluginContext2 context, boolean isServer) {
        super.attach(context, isServer);
        instance = this;
        ResourceHelper.getInstance().attach(context);
    }

    @Override
    public void attach(PluginContext2 context) {
        super.attach(context);
        instance = this;
        ResourceHelper.getInstance().attach(context);
    }

    @Override
    public uilib.frame.PageView createPage(int pivid, Activity activity) {
        switch (pivid & 0xffff) {
            case ConfigConstants2.PageIds.PAGE_1:
                return new PatternSetPage(activity);
            case ConfigConstants2.PageIds.PAGE_2:
                return new PatternEnterPage(activity);
            case ConfigConstants2.PageIds.PAGE_3:
                return new PatternShowPage(activity);
            default:
                return super.createPage(pivid, activity);
        }
    }

    /**
     * The plugin answers none of the host's requests in this tree (the data manager's clear-data
     * request 8060958 among them): -1 tells the caller to do without it (DataManagerActivity then
     * clears the app data itself).
     */
    @Override
    public int handleRequest(int sourceId, android.os.Bundle data, android.os.Bundle reply) {
        return -1;
    }

    /** Registers (op 65537) or drops (65538) a callback with plugin pluginId (267: QQ login). */
    public void authenticate(int pluginId, int op, PluginCallback callback) {
        sendCallbackOp(pluginId, op, callback);
    }
}
