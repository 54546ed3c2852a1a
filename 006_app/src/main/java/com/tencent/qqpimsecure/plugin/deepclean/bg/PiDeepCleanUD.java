package com.tencent.qqpimsecure.plugin.deepclean.bg;

import meri.pluginsdk.BackgroundPlugin;

/**
 * Background entry of the deep clean (plugin 145), built by PluginRegistry.createPluginUd. The
 * plugin has no background work in this tree yet, so the SDK defaults serve.
 */
public class PiDeepCleanUD extends BackgroundPlugin {
}
