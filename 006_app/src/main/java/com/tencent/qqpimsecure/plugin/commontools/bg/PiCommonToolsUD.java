package com.tencent.qqpimsecure.plugin.commontools.bg;

import meri.pluginsdk.BackgroundPlugin;

/**
 * Background entry of the tools catalogue (plugin 161), built by PluginRegistry.createPluginUd.
 * The plugin has no background work in this tree yet, so the SDK defaults serve.
 */
public class PiCommonToolsUD extends BackgroundPlugin {
}
