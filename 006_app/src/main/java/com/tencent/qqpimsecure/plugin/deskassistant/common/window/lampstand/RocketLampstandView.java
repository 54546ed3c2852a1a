/*
 * Supplies the standard skin's fixed image ids to BaseLampstandView, which loads each one through
 * RocketSkinLoader.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.common.window.lampstand;

import android.content.Context;

import app.resources.RocketSkinLoader;

/** Pad of the standard rocket skin: pedestal 3, flash 4 (idle) / 5 (lit), smoke 6. */
public class RocketLampstandView extends BaseLampstandView {
    public RocketLampstandView(Context context, LampstandListener listener, RocketSkinLoader data) {
        super(context, listener, data);
    }

    @Override
    protected int getBaseSkinId() {
        return 3;
    }

    @Override
    protected int getFlashSkinId(boolean active) {
        // The base constructor asks with false, so 4 shows first; setFlash switches to 5 when the
        // rocket enters the pad area.
        return active ? 5 : 4;
    }

    @Override
    protected int getSmokeSkinId() {
        return 6;
    }
}
