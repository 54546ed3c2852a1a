/*
 * Shows one SoftwareItem's images in a centred overlay window, then reports completion.
 * startAnimation only posts work to a main-looper handler, so it may be called from any thread,
 * and every later step runs on that thread. The added flag is shared between those steps and end,
 * and records whether the window is really on screen. end is the single exit for a missing icon, a
 * failed addView and the timed sequence, and each of those paths calls the callback once.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.common.window.coloregg;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import app.resources.SoftwareItem;

/**
 * Plays a downloaded performance egg after the result tip: the egg's icon pops up in the middle
 * of the screen, then its banner stays for a moment; the callback runs when the window is gone.
 */
public class ProfileTask {
    /**
     * The icon phase lasts 800 ms: the pop takes half of it (400 ms) and the icon then rests for
     * the other 400 ms before the banner swap.
     */
    private static final long ICON_MS = 800L;
    /**
     * Counted from the swap, so the window stays about 800 + 2500 = 3300 ms in all.
     */
    private static final long BANNER_MS = 2500L;

    private final SoftwareItem item;
    private final ColorEggDisplayer.FinishCallback callback;
    private final WindowManager windowManager;
    private final ImageView imageView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean added;

    public ProfileTask(Context context, SoftwareItem item, ColorEggDisplayer.FinishCallback callback) {
        this.item = item;
        this.callback = callback;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        imageView = new ImageView(context);
    }

    public void startAnimation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Nothing is shown without an icon, but end still runs, so the callback is not
                // left waiting.
                if (item == null || item.icon == null) {
                    end();
                    return;
                }
                WindowManager.LayoutParams p = new WindowManager.LayoutParams();
                p.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE;
                p.format = PixelFormat.RGBA_8888;
                p.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                p.width = WindowManager.LayoutParams.WRAP_CONTENT;
                p.height = WindowManager.LayoutParams.WRAP_CONTENT;
                p.gravity = Gravity.CENTER;
                imageView.setImageDrawable(item.icon);
                try {
                    // If the overlay cannot be added, end reports completion at once; added stays
                    // false, so no removal is tried.
                    windowManager.addView(imageView, p);
                    added = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    end();
                    return;
                }
                // Grows from 20% to full size about the view's own centre (pivot 0.5, 0.5 relative
                // to self).
                ScaleAnimation pop = new ScaleAnimation(0.2f, 1f, 0.2f, 1f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                pop.setDuration(ICON_MS / 2);
                imageView.startAnimation(pop);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Without a banner the icon simply stays on screen for the banner phase.
                        if (item.banner != null) {
                            imageView.setImageDrawable(item.banner);
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                end();
                            }
                        }, BANNER_MS);
                    }
                }, ICON_MS);
            }
        });
    }

    private void end() {
        if (added) {
            try {
                windowManager.removeView(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when removeView failed and was only logged, so a second end would not
            // try the removal again.
            added = false;
        }
        if (callback != null) {
            callback.onFinish();
        }
    }
}
