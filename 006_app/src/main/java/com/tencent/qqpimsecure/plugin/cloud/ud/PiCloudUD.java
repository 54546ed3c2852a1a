package com.tencent.qqpimsecure.plugin.cloud.ud;

import meri.pluginsdk.BackgroundPlugin;

/** Cloud plugin (115), background part: registered for the id; no other plugin asks it anything. */
public class PiCloudUD extends BackgroundPlugin {
}
