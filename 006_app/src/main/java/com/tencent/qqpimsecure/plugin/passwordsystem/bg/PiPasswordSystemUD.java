package com.tencent.qqpimsecure.plugin.passwordsystem.bg;

import meri.pluginsdk.BackgroundPlugin;

/**
 * Background entry of the password system (plugin 123), built by PluginRegistry.createPluginUd.
 * The plugin has no background work in this tree yet, so the SDK defaults serve.
 */
public class PiPasswordSystemUD extends BackgroundPlugin {
}
