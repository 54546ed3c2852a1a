package com.tencent.qqpimsecure.plugin.viruskiller.bg;

import meri.pluginsdk.BackgroundPlugin;

/**
 * Background entry of the virus killer (plugin 133), built by PluginRegistry.createPluginUd. The
 * plugin has no background work in this tree yet, so the SDK defaults serve.
 */
public class PiVirusKillerUD extends BackgroundPlugin {
}
