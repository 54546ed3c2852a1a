/*
 * Shows a full-screen overlay window holding a starry background image scaled to the screen width,
 * and slides that image down on entry and back up on exit. show and hide add and remove the
 * window, while changeState plays the animations; both paths write the same state field, where 0
 * means not added. Each animation reports its end to the SkyListener, with 1 after entering and 2
 * after leaving. Every animation start is posted to the main looper.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.common.window.sky;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.belvatro.security.R;

import app.resources.DeviceInfo4;
import app.resources.LooperHandler;
import app.resources.PluginSingleton;

import uilib.components.QView;

/**
 * 星空背景浮层
 * <p/>
 * 管理动画播放，显示和退出时的动画效果是相反的
 */
public class StarryBgView extends LinearLayout {

    /** 当前状态，0 表示未显示 */
    private int state = 0;

    private Context mContext;
    private WindowManager windowManager;

    private Rect screenRect;
    /** 背景图 */
    private QView bgView;
    private LinearLayout.LayoutParams bgLayoutParams;

    private float screenWidth;
    private float scaledHeight;

    /** 窗体布局参数 */
    private WindowManager.LayoutParams mLayoutParams;

    private LooperHandler handler;

    private Resources resources;

    private SkyListener listener;

    /**
     * StarryBgView 构造方法
     *
     * @param context  Context
     * @param listener SkyListener
     */
    public StarryBgView(Context context, SkyListener listener) {
        super(context);
        mContext = context;
        this.listener = listener;
        initView();
    }

    /** 初始化 View */
    private void initView() {
        resources = PluginSingleton.getInstance().getPluginResources();
        windowManager = (WindowManager) mContext.getSystemService(
                Context.WINDOW_SERVICE);
        screenRect = DeviceInfo4.getScreenRect(mContext);

        handler = new LooperHandler(Looper.getMainLooper());

        // 设置布局参数
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the window below, and allowed to extend past
        // the screen bounds.
        mLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // API 26 and later require TYPE_APPLICATION_OVERLAY for windows drawn over other apps;
        // older releases use TYPE_PHONE.
        mLayoutParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        mLayoutParams.width = screenRect.width();
        mLayoutParams.height = screenRect.height();
        if (Build.VERSION.SDK_INT >= 11) {
            mLayoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        }

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // 设置背景图片
        bgView = new QView(mContext);
        Drawable drawable = resources.getDrawable(R.drawable.starry_sky);
        bgView.setBackgroundDrawable(drawable);

        // 按屏幕宽度等比缩放背景图
        screenWidth = screenRect.width();
        float picHeight = drawable.getIntrinsicHeight();
        float picWidth = drawable.getIntrinsicWidth();
        // Keeps the image's aspect ratio: a 720 by 480 image on a 1080-pixel-wide screen gives
        // 1080 / 720 * 480 = 720 pixels of height.
        scaledHeight = (screenWidth / picWidth) * picHeight;

        bgLayoutParams = new LinearLayout.LayoutParams((int) screenWidth,
                (int) scaledHeight);
        addView(bgView, bgLayoutParams);
    }


    /**
     * Adds the window only when state is 0 and sets state to 1, so a second call without hide does
     * not add the view twice.
     */
    public void show() {
        if (state == 0) {
            state = 1;
            windowManager.addView(this, mLayoutParams);
        }
    }

    /**
     * Removes the window for any nonzero state and resets it to 0, so repeated calls are ignored.
     */
    public void hide() {
        if (state != 0) {
            state = 0;
            windowManager.removeView(this);
        }
    }

    /** 入场的动画效果 */
    private void animateIn() {
        // Starts one own height above its place and slides down to rest over 200 ms; fill-after
        // keeps the final position.
        final Animation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(200);
        animation.setFillAfter(true);

        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                listener.onStateChanged(1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Posted to the main looper so the animation starts on that thread whichever thread calls
        // changeState.
        handler.post(new Runnable() {

            @Override
            public void run() {
                bgView.startAnimation(animation);
            }
        });
    }

    /** 退出动画效果 */
    private void animateOut() {
        // Mirror of the entry animation: slides from its resting place to one own height above, so
        // the image ends out of view.
        final Animation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
        animation.setDuration(200);
        animation.setFillAfter(true);

        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                listener.onStateChanged(2);
            }
        });

        handler.post(new Runnable() {

            @Override
            public void run() {
                bgView.startAnimation(animation);
            }
        });
    }

    /** 切换状态的时候，触发动画效果 */
    public void changeState(int state) {
        // Entering (1) always plays the entry animation, while leaving (2) animates only when the
        // current state is 1. Any value is then stored, so a change from 2 to 2 or from 0 to 2
        // plays nothing.
        if (state == 1) {
            animateIn();
        }

        if (this.state == 1 && state == 2) {
            animateOut();
        }

        this.state = state;
    }
}
