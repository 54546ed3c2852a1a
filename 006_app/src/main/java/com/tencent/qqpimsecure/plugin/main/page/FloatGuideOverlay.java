/*
 * Keeps one full-screen, translucent overlay window that shows the common guide layout, with a
 * running button, a tips text and a picture, while a permission is being opened. show builds the
 * view on first use and adds it only if it is not already on screen. remove takes it off only if
 * it is shown, so repeated calls to either do nothing extra. The guideShown flag must stay in step
 * with what the window manager actually holds.
 */
package com.tencent.qqpimsecure.plugin.main.page;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.belvatro.security.R;

import app.resources.AppResources;

import uilib.components.QButton;
import uilib.components.QImageView;
import uilib.components.QLinearLayout;
import uilib.components.QTextView;

/**
 * Full-screen overlay shown while the float window permission is being opened.
 */
class FloatGuideOverlay {
    /* Window manager */
    private WindowManager windowManager;
    /* Layout parameters */
    private WindowManager.LayoutParams layoutParams;
    /* Guide view */
    private QLinearLayout guideView;
    /* Flag for whether the view appeared on screen */
    private boolean guideShown = false;

    private void buildView(Context context) {
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        // The not-focusable and not-touchable flags let input pass to the windows underneath, so
        // the overlay covers the screen without blocking taps.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Value 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, so the overlay asks for portrait.
        layoutParams.screenOrientation = 1;
        guideView =
                (QLinearLayout) AppResources.getInstance().inflate(context,
                        R.layout.layout_common_guide_page, null);
        QButton button = (QButton) AppResources.findView(guideView, R.id.helper_guide_button);
        button.setText(AppResources.getInstance().getString(R.string.floating_guide_opening));
        // The button only shows a running state and gets no click handler, since the window takes
        // no touches.
        button.startRunning();
        QTextView helperGuideTips1 = (QTextView) AppResources.findView(guideView, R.id.helper_guide_tips1);
        helperGuideTips1.setText(AppResources.getInstance().getString(R.string.floating_one_key_open_guide));
        QImageView helperGuideImage = (QImageView) AppResources.findView(guideView, R.id.helper_guide_image);
        helperGuideImage.setBackgroundDrawable(AppResources.getInstance().getDrawable(R.drawable.miui_pic1));
    }

    public void show(Context context) {
        // windowManager also marks that the view was built, because buildView sets it together
        // with layoutParams and guideView. Later calls reuse the same view and ignore the context
        // they pass.
        if (windowManager == null) {
            buildView(context);
        }
        if (!guideShown) {
            guideShown = true;
            windowManager.addView(guideView, layoutParams);
        }
    }

    public void remove() {
        // This check keeps removeView from being called for a view that was never added or was
        // already removed.
        if (guideShown) {
            guideShown = false;
            windowManager.removeView(guideView);
        }
    }

}
