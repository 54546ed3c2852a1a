package com.tencent.qqpimsecure.plugin.processmanager.bg;

import meri.pluginsdk.BackgroundPlugin;

/**
 * Background entry of the process manager (plugin 147), built by PluginRegistry.createPluginUd.
 * The plugin has no background work in this tree yet, so the SDK defaults serve.
 */
public class PiProcessManagerUD extends BackgroundPlugin {
}
