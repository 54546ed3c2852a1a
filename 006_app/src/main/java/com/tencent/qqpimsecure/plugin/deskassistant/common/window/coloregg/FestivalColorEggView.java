/*
 * Animates by redrawing alone: startAnimation records the start time, and each onDraw picks a
 * frame from the elapsed time, places it and asks for the next frame until three seconds have
 * passed. The end callback fires from onDraw when time runs out or no frames were loaded, and
 * later draws do nothing until startAnimation is called again. loadDrawable has to come before the
 * start, because the frame list is empty until then.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.common.window.coloregg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.resources.SoftwareItemLite;

/**
 * Full-screen view that flies a festival egg from the bottom of the screen to the top, cycling
 * through its four frames (icon, banner, badge, thumbnail). Track 5 flies on a curve, any other
 * track straight up the middle.
 */
public class FestivalColorEggView extends View {

    public interface AnimationCallback {
        void onAnimationEnd();
    }

    private static final long DURATION_MS = 3000L;
    private static final long FRAME_MS = 120L;

    private final List<Drawable> frames = new ArrayList<Drawable>();
    private int track;
    private AnimationCallback callback;
    /**
     * A value of -1 means not started; onDraw draws nothing until startAnimation sets it.
     */
    private long startTime = -1;
    private boolean ended;

    public FestivalColorEggView(Context context) {
        super(context);
    }

    public void loadDrawable(SoftwareItemLite item) {
        frames.clear();
        // Null images are skipped, so the cycle has between zero and four frames.
        Drawable[] all = { item.icon, item.banner, item.badge, item.thumbnail };
        for (Drawable d : all) {
            if (d != null) {
                frames.add(d);
            }
        }
    }

    public void setTrack(int track) {
        this.track = track;
    }

    public void setAnimationCallback(AnimationCallback callback) {
        this.callback = callback;
    }

    public void startAnimation() {
        startTime = SystemClock.uptimeMillis();
        ended = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (startTime < 0 || ended) {
            return;
        }
        long elapsed = SystemClock.uptimeMillis() - startTime;
        // An empty frame list ends the animation at the first draw, which avoids a modulo by zero
        // in the frame index below.
        if (elapsed >= DURATION_MS || frames.isEmpty()) {
            ended = true;
            if (callback != null) {
                callback.onAnimationEnd();
            }
            return;
        }
        float t = elapsed / (float) DURATION_MS;
        // Frames change every 120 ms: at 500 ms with three frames, the index is 4 % 3 = 1.
        Drawable frame = frames.get((int) (elapsed / FRAME_MS) % frames.size());
        // A drawable without an intrinsic size is drawn a quarter of the view wide and square.
        int w = frame.getIntrinsicWidth() > 0 ? frame.getIntrinsicWidth() : getWidth() / 4;
        int h = frame.getIntrinsicHeight() > 0 ? frame.getIntrinsicHeight() : w;
        float cx = getWidth() / 2f;
        if (track == 5) {
            // a sine-shaped curve across the screen
            cx += (float) Math.sin(t * Math.PI * 2) * getWidth() / 3f;
        }
        // The centre y runs from one frame height below the bottom at t 0 to one above the top at
        // t 1: on a 2000 px view with h 100, t 0.5 gives 2100 - 1100 = 1000.
        float cy = getHeight() + h - t * (getHeight() + 2 * h);
        frame.setBounds((int) (cx - w / 2f), (int) (cy - h / 2f), (int) (cx + w / 2f), (int) (cy + h / 2f));
        frame.draw(canvas);
        postInvalidateOnAnimation();
    }
}
