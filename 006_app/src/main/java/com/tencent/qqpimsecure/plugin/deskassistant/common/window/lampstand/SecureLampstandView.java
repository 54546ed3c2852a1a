package com.tencent.qqpimsecure.plugin.deskassistant.common.window.lampstand;

import android.content.Context;
import android.view.View;

import com.tencent.qqpimsecure.plugin.deskassistant.common.mini.RocketWidget;

import app.resources.RocketSkinLoader;

/**
 * Pad of the secure (account) skin: pad 4, smoke 5, and the toast 7 shown above the pad. The
 * rocket is moved to the screen centre first (MiniView.doCenterAnimation); when the pad is hit
 * the launch starts from here.
 */
public class SecureLampstandView extends BaseLampstandView {
    public SecureLampstandView(Context context, LampstandListener listener, RocketSkinLoader data) {
        super(context, listener, data);
    }

    @Override
    protected int getBaseSkinId() {
        return 4;
    }

    @Override
    protected int getFlashSkinId(boolean active) {
        return 7;
    }

    @Override
    protected int getSmokeSkinId() {
        return 5;
    }

    @Override
    public void onRocketUp() {
        mFlash.setVisibility(View.GONE);
        super.onRocketUp();
        RocketWidget widget = RocketWidget.getExistingInstance();
        if (widget != null) {
            widget.startSetUp(false);
        }
    }
}
