/*
 * Wraps one inflated guide layout as a full-width overlay window. The window is anchored at the
 * top-left of the screen and shows the text given at construction together with a close button.
 * show and dismiss add and remove the view through the WindowManager. The shown flag makes
 * repeated calls do nothing, so the view is never added twice or removed while detached.
 */
package com.tencent.qqpimsecure.ui.activity.xiaomi;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.server.base.QQSecureApplication;

import app.resources.ResourceIds;

public class GuideFloatWindow {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private LinearLayout contentView;
    /**
     * True exactly while contentView is attached to the WindowManager.
     */
    private boolean shown = false;

    public GuideFloatWindow(String text) {
        Context ctx = QQSecureApplication.getContext();
        windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

        // Not focusable, so key input and touches outside the window still reach what lies
        // beneath; the translucent format keeps any transparency in the layout.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Inflated without a parent because the WindowManager, not a view tree, hosts it.
        contentView = (LinearLayout) LayoutInflater
                .from(ctx).inflate(ResourceIds.LayoutRes.guide_xiaomi, null);
        TextView textView = (TextView) contentView.findViewById(ResourceIds.ViewIds.guide_xiaomi_window_text);
        textView.setText(text);

        ImageView closeBtn = (ImageView) contentView.findViewById(ResourceIds.ViewIds.guide_xiaomi_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //用户点击，关闭时只关闭一次
                dismiss();
            }
        });
    }

    public void show() {
        if (!shown) {
            shown = true;
            windowManager.addView(contentView, layoutParams);
        }
    }

    /**
     * Once shown is false, repeated calls do nothing, for example a tap on the close button after
     * a timeout has already dismissed the window.
     */
    public void dismiss() {
        if (shown) {
            shown = false;
            windowManager.removeView(contentView);
        }
    }

    public boolean isShowing() {
        return shown;
    }
}
