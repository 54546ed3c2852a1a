/*
 * Provides a floating tip bubble that is added directly to a WindowManager as an overlay. The
 * constructor inflates the layout, sets the asset background and prepares the window parameters
 * once. show fills in the wording from the rocket skin, or a default string if that is empty, and
 * reloads the background. It then adds the view so the bubble is centred on x and sits above y,
 * and marks the rocket speed-up in settings. hide removes the view. releaseDrawable drops the
 * background, and canRecycleDrawable reports when the layout is no longer visible.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.common.mini;

import android.os.Build;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.security.R;

import app.resources.AssetBitmapLoader;
import app.resources.DensityUtil2;
import app.resources.DeskAssistantSettings;
import app.resources.PluginSingleton;
import app.resources.RocketSkinLoader;

public class MiniTipView extends LinearLayout {
    private static final String TAG = MiniTipView.class.getSimpleName();
    private WindowManager.LayoutParams mLayoutParams;
    private View mMainLayout;
    private TextView tipText;

    public MiniTipView(Context context) {
        super(context);
        mMainLayout = PluginSingleton.getInstance().inflate(context, R.layout.layout_desk_assistant_tip_window, null);
        tipText = (TextView) mMainLayout.findViewById(R.id.tips_text);
        mMainLayout.setBackgroundDrawable(DensityUtil2.toDrawable(AssetBitmapLoader.getInstance().getBitmap("desktop_bg_tips_4.png")));
        addView(mMainLayout);
        display();
    }

    private void display() {
        initLayoutParams();
        mMainLayout.setVisibility(View.VISIBLE);
    }

    private void initLayoutParams() {
        if (mLayoutParams == null) {
            mLayoutParams = new WindowManager.LayoutParams();
            mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            // From API 26, app overlays must use TYPE_APPLICATION_OVERLAY. Older releases use
            // TYPE_SYSTEM_ALERT.
            mLayoutParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            mLayoutParams.format = PixelFormat.RGBA_8888;
            // The window is not focusable, so key input keeps going to the window underneath.
            mLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Example: a 200x80 background with x=500 and y=400 gives x=400 and y=400-(80+30)=290. The
     * background is reloaded if it was released, because its intrinsic size is needed here.
     */
    private WindowManager.LayoutParams getWindowLayoutParams(int x, int y) {
        mLayoutParams.x = x;
        if (null == mMainLayout.getBackground()) {
            mMainLayout.setBackgroundDrawable(DensityUtil2.toDrawable(AssetBitmapLoader.getInstance().getBitmap("desktop_bg_tips_4.png")));
        }
        mLayoutParams.x -= mMainLayout.getBackground().getIntrinsicWidth() / 2;
        mLayoutParams.y = y;
        mLayoutParams.y -= mMainLayout.getBackground().getIntrinsicHeight() + 30;
        return mLayoutParams;
    }

    public void show(RocketSkinLoader rocketSkin, WindowManager windowManager, int x, int y) {
        // isShown is false until the view is attached, so a repeated show while displayed does
        // nothing and does not mark settings again.
        if (!isShown()) {
            String pullTips = rocketSkin.getPullWording();
            if (pullTips == null || pullTips.equals("")) {
                tipText.setText(PluginSingleton.getInstance().getString(R.string.rocket_speed_up_tip));
            } else {
                tipText.setText(pullTips);
            }
            // The background is set on every show because releaseDrawable may have cleared it.
            mMainLayout.setBackgroundDrawable(DensityUtil2.toDrawable(AssetBitmapLoader.getInstance().getBitmap("desktop_bg_tips_4.png")));
            mMainLayout.setVisibility(View.VISIBLE);
            try {
                // An addView failure is only printed, and the speed-up mark below is still
                // written.
                windowManager.addView(this, getWindowLayoutParams(x, y));
            } catch (Exception e) {
                e.printStackTrace();
            }
            DeskAssistantSettings.getInstance().markRocketSpeedUp();
        }
    }

    public void hide(WindowManager windowManager) {
        // Removes the view only while it is shown, so a second hide is a no-op.
        if (isShown()) {
            try {
                windowManager.removeView(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean canRecycleDrawable() {
        // hide does not change the layout's visibility. Only releaseDrawable sets it to GONE, and
        // show sets it back to VISIBLE.
        return mMainLayout.getVisibility() != View.VISIBLE;
    }

    public void releaseDrawable() {
        mMainLayout.setBackgroundDrawable(null);
        mMainLayout.setVisibility(GONE);
    }
}
