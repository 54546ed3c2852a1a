package com.tencent.qqpimsecure.plugin.commontools;

/** Fixed settings of the tools catalogue (plugin 161). */
public final class CommonToolsConfig {
    /** Assets folder of the catalogue's built-in icons and badge pictures (BitmapUtils.loadDrawable). */
    public static final String iconAssetDir = "commontools";

    private CommonToolsConfig() {
    }
}
