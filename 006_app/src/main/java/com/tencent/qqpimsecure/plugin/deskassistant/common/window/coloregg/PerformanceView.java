package com.tencent.qqpimsecure.plugin.deskassistant.common.window.coloregg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Result tip shown after a rocket speed-up: an overlay above the bottom of the screen with the
 * freed-memory text. It fades in, stays a few seconds (or until clicked, see goToView) and is
 * removed; the finish listener then hears of it once.
 */
public class PerformanceView extends LinearLayout {

    public interface FinishListener {
        void onViewFinished();
    }

    private static final long HOLD_MS = 3000L;
    private static final long FADE_MS = 300L;

    /** Set when the tip asks the user to sign in (account guide) instead of showing the result. */
    public boolean isGuideAccount = false;

    private final WindowManager windowManager;
    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FinishListener finishListener;
    private boolean added;
    private boolean finished;

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    public PerformanceView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        setPadding(pad, pad, pad, pad);
        setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xE0333333);
        bg.setCornerRadius(pad);
        setBackgroundDrawable(bg);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        addView(textView);
    }

    public void setTips(String tips) {
        textView.setText(tips);
    }

    public void setBgDrawable(Drawable drawable) {
        setBackgroundDrawable(drawable);
    }

    public void setFinishCallback(FinishListener listener) {
        finishListener = listener;
    }

    /** Adds the overlay and schedules its removal; must run on the main thread's looper. */
    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams p = new WindowManager.LayoutParams();
                p.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE;
                p.format = PixelFormat.RGBA_8888;
                p.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                p.width = WindowManager.LayoutParams.WRAP_CONTENT;
                p.height = WindowManager.LayoutParams.WRAP_CONTENT;
                p.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                p.y = getResources().getDisplayMetrics().heightPixels / 5;
                try {
                    windowManager.addView(PerformanceView.this, p);
                    added = true;
                    // the window's root view fades in through its own alpha
                    setAlpha(0f);
                    animate().alpha(1f).setDuration(FADE_MS);
                    handler.postDelayed(dismissRunnable, HOLD_MS);
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }
        });
    }

    /** The user followed the tip: it closes at once. */
    public void goToView() {
        handler.removeCallbacks(dismissRunnable);
        finish();
    }

    private void finish() {
        if (finished) {
            return;
        }
        finished = true;
        if (added) {
            try {
                windowManager.removeView(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            added = false;
        }
        if (finishListener != null) {
            finishListener.onViewFinished();
        }
    }
}
