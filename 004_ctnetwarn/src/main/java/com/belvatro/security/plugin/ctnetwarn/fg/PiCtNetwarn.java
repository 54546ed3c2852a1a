/*
 * Foreground side of the plugin: on load it stores itself in a static field and binds
 * NetwarnDatabase to its context, and a(int, Activity) maps entry ids to the page to show. The
 * static getters let other classes reach the loaded instance and its resource utility.
 */
package com.belvatro.security.plugin.ctnetwarn.fg;

import android.app.Activity;

import com.belvatro.framework.base.AFPBase;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.security.plugin.ctnetwarn.data.NetwarnDatabase;
import com.belvatro.security.plugin.ctnetwarn.netlog.LogPage;
import com.belvatro.security.plugin.ctnetwarn.netlog.NetwarnDetailActivity;
import com.belvatro.security.plugin.ctnetwarn.netlog.NetwarnPage;

import meri.pluginsdk.l;

import uilib.frame.BasePage;

/**
 * 流量提醒FG生命周期.
 */
public class PiCtNetwarn extends AFPBase {

    /**
     * Null until a(l) runs, and then holds the most recently loaded instance.
     */
    private static PiCtNetwarn instance;

    public static PiCtNetwarn getInstance() {
        return instance;
    }

    /**
     * Returns null before the plugin has loaded instead of throwing.
     */
    public static PluginResUtil getPluginResUtil() {
        return instance != null ? instance.getResUtil() : null;
    }

    @Override
    public void a(l pluginContext) {
        // Assigned before super.a so getInstance already returns this while the base setup runs.
        instance = this;
        super.a(pluginContext);
        NetwarnDatabase.setPluginContext(getContext());
    }

    public BasePage a(int entryId, Activity ctx) {
        BasePage frame = null;

        // Any entry id not listed leaves frame null, so the caller gets null.
        switch (entryId) {
            case 32899073:
                frame = new NetwarnPage(ctx);
                break;
            case 32899074:
                frame = new LogPage<>(ctx);
                break;
            case 32899075:
                frame = new NetwarnDetailActivity(ctx);
                break;
        }
        return frame;
    }

}
