/*
 * Shows a short tip in an overlay window the height of the status bar, sliding it down, holding
 * it, then sliding it up and removing it. show adds the window and starts a message chain on a
 * main-looper Handler: MSG_COMING plays the entry, MSG_STAYED optionally starts the scan bar and
 * schedules MSG_HIDE after duration, and hide plays the exit, whose end posts MSG_REMOVE to remove
 * the window. The setters only store values, so they take effect at the next show. mShown tracks
 * whether the window is added and lets a repeated show extend the current tip instead of adding it
 * again.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.common.window.sky;

import android.os.Build;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.security.R;

import java.lang.reflect.Field;

import app.resources.PluginSingleton;

import uilib.components.QTranslateView;

/**
 * 状态栏提示框
 *
 */
public class StatusBarTipView extends LinearLayout {

    /**
     * Message codes for the display chain, in the order they are handled for one tip.
     */
    private static final int MSG_COMING = 1;
    private static final int MSG_STAYED = 2;
    private static final int MSG_HIDE = 3;
    private static final int MSG_REMOVE = 4;

    private Context mContext;
    private View tipView;  // 主布局
    private QTranslateView transView; // 扫描效果
    private ImageView iconView; // 图标
    private TextView contentText; // 内容文字

    private WindowManager windowManager;
    private WindowManager.LayoutParams mLayoutParams;

    private Resources resources;

    /**
     * True from addView in show until close removes the window; it stays true during the exit
     * animation.
     */
    private boolean mShown = false;
    /** 是否需要扫描效果 */
    private boolean scanAnimation = false;

    /** 指定状态栏 TIP 停留的时间 ms */
    private int duration = 2000;
    /** 背景色，为 0 时使用默认颜色 */
    private int bgColor = 0;
    private String text;

    public StatusBarTipView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    /** 设置 TIP 停留的时间，单位 ms */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** 设置需要扫描效果 */
    public void setScanAnimation(boolean scanAnimation) {
        this.scanAnimation = scanAnimation;
    }

    /** bgColor 传入自己的颜色，使用自定义 */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    /** 设置文字 */
    public void setText(String text) {
        this.text = text;
    }

    /** 获取状态栏高度 */
    private int getStatusBarHeight(Context context) {

        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());

            statusBarHeight = context.getResources().getDimensionPixelSize(x);

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return statusBarHeight;
    }

    /** 初始化布局组件 */
    private void initView() {
        resources = PluginSingleton.getInstance().getPluginResources();
        windowManager = (WindowManager) mContext.getSystemService(
                Context.WINDOW_SERVICE);

        // 设置布局参数
        mLayoutParams = new WindowManager.LayoutParams();
        // API 26 and later require TYPE_APPLICATION_OVERLAY for overlays; older releases use
        // TYPE_SYSTEM_OVERLAY.
        mLayoutParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        mLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        mLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // The window height equals the status bar, so the tip covers just that strip; it is 0 when
        // the lookup above fails.
        mLayoutParams.height = getStatusBarHeight(mContext);

        // 布局初始化
        tipView = PluginSingleton.getInstance().inflate(mContext, R.layout
                .layout_status_bar_tip_view, null);
        transView = (QTranslateView) PluginSingleton.findView(tipView,
                R.id.trans_view);
        // The scan bar starts hidden; show sets its visibility from scanAnimation on each call.
        transView.setVisibility(View.GONE);

        iconView = (ImageView) PluginSingleton.findView(tipView, R.id.icon_img);

        contentText = (TextView) PluginSingleton.findView(tipView, R.id.content_text);
        contentText.setTextColor(resources.getColor(R.color.white));

        addView(tipView);
    }

    /** 启动状态栏 TIP 提醒 */
    public void show() {
        contentText.setText(text);
        // A bgColor of 0 selects the default ninety-percent-black color, so a fully transparent
        // color cannot be chosen through setBgColor.
        tipView.setBackgroundColor(
                bgColor == 0 ? resources.getColor(R.color
                        .ninety_percent_black) : bgColor);

        transView.clearAnimation();
        transView.setVisibility(scanAnimation ? View.VISIBLE : View.GONE);

        // 上次还在展示，多延长时间就行了
        if (mShown) {
            // Dropping the pending MSG_HIDE and MSG_REMOVE and posting a new MSG_HIDE restarts the
            // stay timer, so the tip stays for duration ms after the latest call.
            mHandler.removeMessages(MSG_HIDE);
            mHandler.removeMessages(MSG_REMOVE);
            mHandler.sendEmptyMessageDelayed(MSG_HIDE, duration);
        } else { //显示之前没有悬浮框成功展示过，则创建之
            // The first show adds the window, then starts the entry through MSG_COMING rather than
            // calling animateIn directly.
            windowManager.addView(this, mLayoutParams);
            mShown = true;
            mHandler.sendEmptyMessage(MSG_COMING);
        }
    }

    /** 执行隐藏的动画 */
    public void hide() {
        // Does nothing if the window was never added or has already been closed.
        if (!mShown) return;

        // Slides the tip up by its own height over 400 ms, accelerating; fill-after keeps it out
        // of view until MSG_REMOVE closes the window.
        final Animation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(400);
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
                mHandler.sendEmptyMessage(MSG_REMOVE);
            }
        });

        transView.stopTranslateAnimation();
        tipView.startAnimation(animation);
    }

    /** 移除布局 */
    private void close() {
        // Removing the view and clearing mShown lets the next show add the window again.
        windowManager.removeView(this);
        mShown = false;
    }

    /** 提示框的出现动画 */
    private void animateIn() {
        final Animation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        // With the default duration of 2000 ms, a tip is on screen about 620 + 2000 + 400 = 3020
        // ms from the start of entry to removal.
        animation.setDuration(620);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mHandler.sendEmptyMessage(MSG_STAYED);
            }
        });
        tipView.startAnimation(animation);
    }

    /** 启动扫描 */
    private void startScan() {
        transView.setVisibility(View.VISIBLE);
        // The scan runs for the same length as the stay, so it spans the time until MSG_HIDE
        // fires.
        transView.setDuration(duration);
        transView.startTranslateAnimation();
    }

    /**
     * 悬浮框动画事件的处理
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Each case performs one stage and, through an animation end or a delayed message,
            // triggers the next: COMING, STAYED, HIDE, REMOVE.
            switch (msg.what) {
                case MSG_COMING:
                    animateIn();
                    break;
                case MSG_STAYED:
                    if (scanAnimation) {
                        startScan();
                    }
                    // The hide is timed from the end of the entry animation, not from the call to
                    // show.
                    mHandler.sendEmptyMessageDelayed(MSG_HIDE, duration);
                    break;
                case MSG_HIDE:
                    hide();
                    break;
                case MSG_REMOVE:
                    close();
                    break;
                default:
                    break;
            }
        }
    };

}
