/*
 * Desktop view wrapping the lay_lottery_enter layout; callers place a content view inside its
 * dialog_content_layout1. Only the private constructor, reached through getContentView, inflates
 * the layout and sets the layout fields. The two public constructors just store the context.
 */
package com.belvatro.security.plugin.ctsecurity.fg.ads.net800.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belvatro.security.R;

import uilib.components.DesktopBaseView;
import uilib.components.QLinearLayout;
import uilib.frame.ResUtil;

public class LotteryView extends DesktopBaseView {
    private QLinearLayout rootLayout;
    private QLinearLayout dialogContentLayout;
    private Context mContext;
    
    public LotteryView(Bundle argv, Activity context) {
        this(argv, context, false);
    }

    /**
     * No layout is inflated on this path, so rootLayout and dialogContentLayout stay null, and
     * setContentView needs an instance made by getContentView.
     */
    public LotteryView(Bundle argv, Activity context, boolean forcePortrait) {
        super(argv, context);
        mContext = context;
    }
    
    private LotteryView(Context context) {
        super(context);
        mContext = context;
        inflateLayout(context);
    }
    
    private void inflateLayout(Context context) {
        rootLayout = (QLinearLayout) ResUtil.inflate(context, R.layout.lay_lottery_enter, null);
        dialogContentLayout = (QLinearLayout) rootLayout.findViewById(R.id.dialog_content_layout1);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The root fills the view's width and wraps its own height.
        addView(rootLayout, layoutParams);
    }
    
    /**
     * 
     * 创建View
     * 
     */
    public static LotteryView getContentView(Context context) {
        LotteryView view = new LotteryView(context);
        return view;
    }
    
    public void setContentView(View child) {
        if (child != null) {
            // Removing first means that passing the same child again moves it to the end instead
            // of attaching it twice; a null child is ignored.
            dialogContentLayout.removeView(child);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            dialogContentLayout.addView(child, layoutParams);
        }
    }
}
