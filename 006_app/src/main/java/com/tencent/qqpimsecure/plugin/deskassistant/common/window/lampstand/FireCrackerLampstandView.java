/*
 * Supplies the fire-cracker skin's fixed image ids to BaseLampstandView, which loads each one
 * through RocketSkinLoader.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.common.window.lampstand;

import android.content.Context;

import app.resources.RocketSkinLoader;

/** Pad of the fire-cracker skin: base 13, fire 14 (idle) / 15 (lit), smoke 16. */
public class FireCrackerLampstandView extends BaseLampstandView {
    public FireCrackerLampstandView(Context context, LampstandListener listener, RocketSkinLoader data) {
        super(context, listener, data);
    }

    @Override
    protected int getBaseSkinId() {
        return 13;
    }

    @Override
    protected int getFlashSkinId(boolean active) {
        // The base constructor asks with false, so 14 shows first; 15 shows only while the rocket
        // is over the pad.
        return active ? 15 : 14;
    }

    @Override
    protected int getSmokeSkinId() {
        return 16;
    }
}
