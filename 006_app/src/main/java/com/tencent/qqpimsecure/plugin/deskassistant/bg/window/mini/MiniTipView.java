/*
 * Floating tip bubble that is added directly to a WindowManager at a point the caller supplies.
 * The constructor inflates the tip layout, sets its background image and prepares reusable window
 * params. show fills the text from the WindowConfig, falling back to a string resource when the
 * text is null or empty. It then reapplies the background, adds the view so the bubble is centred
 * on x and sits above y, and records a flag in DeskAssistantSettings. hide removes the view, and
 * releaseDrawable drops the background, which getWindowLayoutParams reloads when needed.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.bg.window.mini;

import android.os.Build;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.security.R;

import app.resources.DensityUtil2;
import app.resources.ResourceLoader;
import tcs.WindowConfig;
import uilib.frame.ResUtil;
import app.resources.DeskAssistantSettings;

public class MiniTipView extends LinearLayout {
    private static final String TAG = MiniTipView.class.getSimpleName();
    /**
     * Created once and reused; each show overwrites its x and y.
     */
    private WindowManager.LayoutParams windowParams;
    private View tipContent;
    private TextView tipText;
    
    public MiniTipView(Context context) {
        super(context);
        tipContent = ResUtil.getInstance().inflate(context, R.layout.layout_desk_assistant_tip_window, null);
        tipText = (TextView) tipContent.findViewById(R.id.tips_text);
        tipContent.setBackgroundDrawable(DensityUtil2.toDrawable(ResourceLoader.getInstance().loadImage("desktop_bg_tips_4.png")));
        addView(tipContent);
        prepareAndShow();
    }
    
    private void prepareAndShow() {
        initWindowParams();
        tipContent.setVisibility(View.VISIBLE);
    }
    
    private void initWindowParams() {
        // The null check means repeated calls keep the first params object.
        if (windowParams == null) {
            windowParams = new WindowManager.LayoutParams();
            windowParams.gravity = Gravity.TOP | Gravity.LEFT;
            windowParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            windowParams.format = PixelFormat.RGBA_8888;
            // Not focusable, so the window does not take key input focus.
            windowParams.flags = windowParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
    }
    
    private WindowManager.LayoutParams getWindowLayoutParams(int x, int y) {
        windowParams.x = x;
        // The background may be null after releaseDrawable; it is reloaded because its size is
        // needed below.
        if (tipContent.getBackground() == null) {
        	tipContent.setBackgroundDrawable(DensityUtil2.toDrawable(ResourceLoader.getInstance().loadImage("desktop_bg_tips_4.png")));
        }
        // Worked example: x 500, y 900, background 200 by 80 gives x 400 and y 900 - 110 = 790, so
        // the bubble is centred on x with a 30 px gap above y.
        windowParams.x = windowParams.x - tipContent.getBackground().getIntrinsicWidth() / 2;
        windowParams.y = y;
        windowParams.y = windowParams.y
                - (tipContent.getBackground().getIntrinsicHeight() + 30);
        return windowParams;
    }
    
    public void show(WindowConfig rocketDataCenter, WindowManager windowManager, int x, int y) {
        // Skipped while already shown, so repeated calls do not add the view twice.
        if (!isShown()) {
            String tip = rocketDataCenter.getTipText();
            if (tip != null && !tip.equals("")) {
                tipText.setText(tip);
            } else {
                tipText.setText(ResUtil.getInstance().getString(R.string.rocket_speed_up_tip));
            }
            tipContent.setBackgroundDrawable(DensityUtil2.toDrawable(ResourceLoader.getInstance().loadImage("desktop_bg_tips_4.png")));
        	tipContent.setVisibility(View.VISIBLE);
            try {
                windowManager.addView(this, getWindowLayoutParams(x, y));
            } catch (Exception e) {
            	// A failed addView is only logged; the settings flag below is set either way.
            	e.printStackTrace();
            }
            DeskAssistantSettings.getInstance().markRocketSpeedUp();
        }
    }
    
    public void hide(WindowManager windowManager) {
    	// Removes the view only while it is shown; failures are logged and ignored.
    	if (isShown()) {
    		try {
    			windowManager.removeView(this);
    		} catch(Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
    
    /**
     * True after releaseDrawable, or whenever the tip is not VISIBLE.
     */
    public boolean canRecycleDrawable() {
        return tipContent.getVisibility() != View.VISIBLE;
    }
    
    public void releaseDrawable() {
        tipContent.setBackgroundDrawable(null);
        // Setting GONE makes canRecycleDrawable return true; the next show sets a background and
        // makes the tip visible again.
        tipContent.setVisibility(View.GONE);
    }
}
