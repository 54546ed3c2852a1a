package com.tencent.qqpimsecure.plugin.cloud;

import meri.pluginsdk.ForegroundPlugin;
import meri.pluginsdk.PluginContext2;

/**
 * Cloud plugin (115), foreground: the plugin whose context the cloud-config update
 * (app.resources.ConfUpdater) works through.
 */
public class PiCloud extends ForegroundPlugin {
    private static PiCloud instance;

    public static PiCloud getInstance() {
        return instance;
    }

    @Override
    public void attach(PluginContext2 context) {
        super.attach(context);
        instance = this;
    }
}
