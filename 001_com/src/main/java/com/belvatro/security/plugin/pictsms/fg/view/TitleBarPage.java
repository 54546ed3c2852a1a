/*
 * Page template that inflates a title bar with a title, an optional subtitle and left and right
 * image buttons, puts it at the top of a PageView root, and places attached content below it. The
 * constructor normalizes its inputs: a null title becomes "", a null subtitle hides the subtitle
 * view, and the right button is visible only when resRight is non-null. When attached to an
 * activity, the left button finishes that activity unless setLeftClickListener was called. A
 * listener set through setLeftClickListener wins whether it is set before or after attachment.
 */
package com.belvatro.security.plugin.pictsms.fg.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.security.plugin.ctsubnumber.R;

import uilib.templates.PageView;

public class TitleBarPage extends uilib.frame.BaseTemplate {

    private TextView titleView;
    private TextView subtitleView;
    protected LinearLayout titleLayout;
    protected PageView pageView;
    private FrameLayout contentFrame;
    private ImageView leftButton;
    private ImageView rightButton;
    private String subtitle;
    private boolean hasCustomLeftClick;
    /**
     * Current title text, kept in step with titleView by the constructor and setTitleText.
     */
    private String dqA;
    /**
     * Handed to pageView in onAttachActivity, but only when non-null.
     */
    private PageView.DrawCallBackListener dqB;

    public TitleBarPage(Context context, String title, String subtitle, String resRight, View.OnClickListener rightClickListener) {
        super(context);
        // The cast requires the base template's rootView to be a PageView.
        pageView = (PageView) rootView;
        title = title == null ? "" : title;
        dqA = title;
        this.subtitle = subtitle;
        pageView.setBackgroundColor(PiInstance.getResUtil(503).gQ(R.color.l));

        titleLayout = (LinearLayout) PiInstance.getResUtil(503).inflate(context, R.layout.b, null);
        pageView.addView(titleLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        titleView = (TextView) titleLayout.findViewById(R.id.j);
        titleView.setText(dqA);
        contentFrame = (FrameLayout) titleLayout.findViewById(R.id.l);
        subtitleView = (TextView) titleLayout.findViewById(R.id.k);
        if (subtitle == null) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setText(subtitle);
        }
        leftButton = (ImageView) titleLayout.findViewById(R.id.i);
        rightButton = (ImageView) titleLayout.findViewById(R.id.m);
        rightButton.setOnClickListener(rightClickListener);
        // Only whether resRight is null matters; its content is never read.
        updateRightVisibility(resRight);
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        if (this.subtitle == null) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(this.subtitle);
        }
    }

    public void setSubtitleVisible(boolean show) {
        subtitleView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setRightIcon(Drawable drawable) {
        this.rightButton.setImageDrawable(drawable);
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the button keeps its space and the title does not
     * shift. The visibility is written only when it actually changes.
     */
    public void setRightVisible(boolean visibility) {
        if (visibility) {
            if (rightButton.getVisibility() != View.VISIBLE) {
                rightButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (rightButton.getVisibility() != View.INVISIBLE) {
                rightButton.setVisibility(View.INVISIBLE);
            }

        }
    }

    public void setTitleText(String mainTitle) {
        dqA = mainTitle;
        titleView.setText(mainTitle);
    }

    @Deprecated
    public void updateRightVisibility(String resRight) {
        setRightVisible(resRight != null);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        hasCustomLeftClick = true;
        leftButton.setOnClickListener(listener);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    // Places the content view below the title bar
    protected void onAttachContent(View view) {
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The inflated title layout needs an id for this rule to place the content under it.
        param.addRule(RelativeLayout.BELOW, titleLayout.getId());
        pageView.addView(view, param);
    }

    protected void onAttachActivity(final Activity a) {
        bindDefaultBack(a);
        if (null != dqB) {
            pageView.setDrawCallBackListener(dqB);
        }
    }

    /**
     * Skipped when a custom listener was set, so the default never overwrites it.
     */
    private void bindDefaultBack(final Activity a) {
        if (!hasCustomLeftClick) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    a.finish();
                }
            });
        }
    }

    /**
     * Returns the PageView root built in the constructor.
     */
    protected View Zu() {
        return pageView;
    }
}
