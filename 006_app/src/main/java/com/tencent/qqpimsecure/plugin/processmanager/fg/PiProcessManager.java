package com.tencent.qqpimsecure.plugin.processmanager.fg;

import meri.pluginsdk.ForegroundPlugin;
import meri.pluginsdk.PluginContext2;

/**
 * Foreground entry of the process manager (plugin 147), built by PluginRegistry.createPlugin.
 * No page class of this plugin is in the tree yet (ids 9633794 and 9633797 are opened by the
 * main plugin); ProcessOptimizeView is a template for such a page.
 */
public class PiProcessManager extends ForegroundPlugin {
    private static PiProcessManager instance;

    public static PiProcessManager getInstance() {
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
}
