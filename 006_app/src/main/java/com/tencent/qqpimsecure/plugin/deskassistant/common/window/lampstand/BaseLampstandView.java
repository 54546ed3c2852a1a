package com.tencent.qqpimsecure.plugin.deskassistant.common.window.lampstand;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.resources.RocketSkinLoader;

/**
 * Launch pad shown at the bottom of the screen while the rocket is dragged: a base image with a
 * flash above it and smoke that plays when the rocket is released on it. Subclasses give the skin
 * ids of the images (RocketSkinLoader ids of their skin table).
 */
public abstract class BaseLampstandView extends LinearLayout {

    public interface LampstandListener {
        /** The pad has finished (missed drop, interrupt or launch smoke played out). */
        void onDismiss();
    }

    protected final LampstandListener mListener;
    protected final RocketSkinLoader mRocketDataCenter;
    protected final FrameLayout mLean;
    protected final ImageView mBase;
    protected final ImageView mFlash;
    protected final ImageView mSmoke;
    private boolean flashActive;
    private boolean ready;

    public BaseLampstandView(Context context, LampstandListener listener, RocketSkinLoader data) {
        super(context);
        mListener = listener;
        mRocketDataCenter = data;
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        mLean = new FrameLayout(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        mFlash = new ImageView(context);
        mBase = new ImageView(context);
        mSmoke = new ImageView(context);
        column.addView(mFlash, new LinearLayout.LayoutParams(-2, -2));
        column.addView(mBase, new LinearLayout.LayoutParams(-2, -2));
        mLean.addView(column, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        mLean.addView(mSmoke, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        addView(mLean, new LinearLayout.LayoutParams(-2, -2));
        mRocketDataCenter.setImageSkin(mBase, getBaseSkinId());
        setFlash(false);
        mBase.setVisibility(View.INVISIBLE);
        mFlash.setVisibility(View.INVISIBLE);
        mSmoke.setVisibility(View.GONE);
    }

    /** Skin id of the pad image. */
    protected abstract int getBaseSkinId();

    /** Skin id of the flash above the pad, lit while the rocket is over the pad. */
    protected abstract int getFlashSkinId(boolean active);

    /** Skin id of the launch smoke. */
    protected abstract int getSmokeSkinId();

    /** Full-width overlay at the bottom of the screen that takes no touches. */
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        p.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        p.format = PixelFormat.RGBA_8888;
        p.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        p.y = getResources().getDisplayMetrics().heightPixels / 10;
        return p;
    }

    /** Screen area of the pad (flash and base) that the rocket must touch; null before layout. */
    public Rect getCollideRect() {
        Rect base = new Rect();
        Rect flash = new Rect();
        boolean b = mBase.getGlobalVisibleRect(base);
        boolean f = mFlash.getGlobalVisibleRect(flash);
        if (b && f) {
            base.union(flash);
        } else if (!b) {
            return f ? flash : null;
        }
        return base;
    }

    /** The rocket entered the bottom zone: the pad rises into view. */
    public void onReady() {
        if (ready) {
            return;
        }
        ready = true;
        mSmoke.setVisibility(View.GONE);
        mLean.clearAnimation();
        mBase.setVisibility(View.VISIBLE);
        TranslateAnimation rise = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        rise.setDuration(200);
        rise.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (ready) {
                    mFlash.setVisibility(View.VISIBLE);
                }
            }
        });
        mBase.startAnimation(rise);
    }

    /** The rocket left the bottom zone: the pad hides until it comes back. */
    public void onHangUp() {
        ready = false;
        mBase.clearAnimation();
        mBase.setVisibility(View.INVISIBLE);
        mFlash.setVisibility(View.INVISIBLE);
    }

    /** Lights the flash while the rocket is over the pad. */
    public void onRocketMove(boolean inRect, boolean hit) {
        if (inRect != flashActive) {
            setFlash(inRect);
        }
        if (ready && mFlash.getVisibility() != View.VISIBLE) {
            mFlash.setVisibility(View.VISIBLE);
        }
    }

    /** The rocket launched from the pad: smoke, then the pad fades and the window is dismissed. */
    public void onRocketUp() {
        ready = false;
        mSmoke.setVisibility(View.VISIBLE);
        mRocketDataCenter.setImageSkin(mSmoke, getSmokeSkinId());
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(1500);
        fade.setFillAfter(true);
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mFlash.setVisibility(View.GONE);
                mBase.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                stopAnimation();
            }
        });
        mLean.startAnimation(fade);
    }

    private void setFlash(boolean active) {
        flashActive = active;
        mRocketDataCenter.setImageSkin(mFlash, getFlashSkinId(active));
    }

    /** Hides every image and tells the listener, which removes the window. */
    public void stopAnimation() {
        ready = false;
        mLean.clearAnimation();
        mBase.clearAnimation();
        mBase.setVisibility(View.GONE);
        mFlash.setVisibility(View.GONE);
        mSmoke.setVisibility(View.GONE);
        if (mListener != null) {
            mListener.onDismiss();
        }
    }

    /** True when no image is visible, so their bitmaps may be recycled. */
    public boolean canRecycleDrawable() {
        return mBase.getVisibility() != View.VISIBLE && mFlash.getVisibility() != View.VISIBLE
                && mSmoke.getVisibility() != View.VISIBLE;
    }

    public void releaseDrawable() {
        mBase.setImageDrawable(null);
        mFlash.setImageDrawable(null);
        mSmoke.setImageDrawable(null);
    }
}
