package com.tencent.qqpimsecure.plugin.deskassistant.common.window.sky.tip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Text banner at the top of the starry sky telling the user what happens (finding stars,
 * connecting, connected...). One window per process; the text can blink while work goes on.
 */
public class TipWindow {
    private static TipWindow instance;

    private final WindowManager windowManager;
    private final TextView textView;
    /** The window's root: the text animates inside it (an animation needs a parent view to run). */
    private final FrameLayout root;
    private boolean shown;

    public static synchronized TipWindow getInstance(Context context) {
        if (instance == null) {
            instance = new TipWindow(context);
        }
        return instance;
    }

    private TipWindow(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        textView = new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (10 * density);
        textView.setPadding(2 * pad, pad, 2 * pad, pad);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x99000000);
        bg.setCornerRadius(2 * pad);
        textView.setBackgroundDrawable(bg);
        root = new FrameLayout(context);
        root.addView(textView);
    }

    /** Adds the banner (empty until updateTip). */
    public void showTip() {
        if (shown) {
            return;
        }
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        p.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        p.format = PixelFormat.TRANSLUCENT;
        p.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        p.y = textView.getResources().getDisplayMetrics().heightPixels / 20;
        try {
            windowManager.addView(root, p);
            shown = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Fades the banner in. */
    public void expandTip() {
        AlphaAnimation in = new AlphaAnimation(0f, 1f);
        in.setDuration(300);
        textView.startAnimation(in);
    }

    public void updateTip(String text) {
        textView.setText(text);
    }

    /** Blinks the text while something is in progress (connecting). */
    public void setFlashAnimation(boolean flash) {
        textView.clearAnimation();
        if (flash) {
            AlphaAnimation blink = new AlphaAnimation(1f, 0.3f);
            blink.setDuration(600);
            blink.setRepeatMode(Animation.REVERSE);
            blink.setRepeatCount(Animation.INFINITE);
            textView.startAnimation(blink);
        }
    }

    public void removeTip() {
        textView.clearAnimation();
        if (shown) {
            shown = false;
            try {
                windowManager.removeView(root);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
