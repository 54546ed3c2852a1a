/*
 * Builds a button template whose header shows a fill wave and one of two text groups: a summary
 * group or a done group. Construction inflates the header container in low mode, fills it with the
 * header layout and keeps references to its texts and wave view. updateContent and showSummaryText
 * pick which group is visible, and setState colors the header background. setHeaderMode(1) hides
 * the header content and wave and starts an expand animation. Its end callback, onExpandEnd, shows
 * the content again, fades in the done group and reveals the wave.
 */
package com.tencent.qqpimsecure.plugin.processmanager.optimize.newui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.processmanager.common.ScreenUtil;

import java.util.List;

import app.message.ExpandAnimation;
import app.resources.ButtonItem;

import uilib.components.QLinearLayout;
import uilib.components.QRelativeLayout;
import uilib.components.QTextView;
import uilib.templates.ButtonTemplate;

public class ProcessOptimizeView extends ButtonTemplate implements Animation.AnimationListener, ExpandAnimation.ExpandListener {

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (callbackEnabled && listener != null) {
            AnimationDoneListener doneListener = listener;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onExpandEnd(ExpandAnimation animation) {
        // Child 0 is the header added by replaceHeader, hidden by setHeaderMode(1) while the
        // container expands.
        View child = headerContainer.getChildAt(0);
        if (child != null) {
            child.setVisibility(View.VISIBLE);
        }

        // The done group fades in over 600 ms only after the header has expanded, and the wave
        // view hidden in setHeaderMode(1) is shown again.
        fadeInAnimation = new AlphaAnimation(0f, 1f);
        fadeInAnimation.setDuration(600);
        fadeInAnimation.setAnimationListener(this);
        doneGroup.startAnimation(fadeInAnimation);
        
        waveView.setVisibility(View.VISIBLE);
    }

    public interface AnimationDoneListener {
    }

    // the onAnimationEnd callback is only played if true
    boolean callbackEnabled = true;

    /**
     * Assigned only in setHeaderMode(1).
     */
    ExpandAnimation headerAnimator;

    RelativeLayout headerContainer;
    QLinearLayout summaryGroup;
    QRelativeLayout doneGroup;
    QTextView titleText;
    QTextView subtitleText;
    QTextView valueText;
    QTextView summaryText;
    QTextView doneTitle;
    QTextView doneTitle1;// M
    QTextView doneTitle2;
    QTextView doneSummary;
    AlphaAnimation fadeInAnimation;
    View doneTextContainer;

    Poseidon waveView;
    
    AnimationDoneListener listener;

    public ProcessOptimizeView(Context context, String title, List<ButtonItem> btnList) {
        super(context, title, null, null, btnList);
        initViews();
    }

    private void initViews() {
        rootView.setBackgroundColor(ScreenUtil.getInstance().getColor(R.color.transparent));
        // Mode 2 must run before replaceHeader below, because it inflates headerContainer when it
        // is null.
        setHeaderMode(2);
        View header = ScreenUtil.getInstance().inflate(mContext, R.layout.layout_process_optimize_header, null);
        summaryGroup = (QLinearLayout) header.findViewById(R.id.group1);
        titleText = (QTextView) summaryGroup.findViewById(R.id.title);
        subtitleText = (QTextView) summaryGroup.findViewById(R.id.title1);
        valueText = (QTextView) summaryGroup.findViewById(R.id.title2);
        summaryText = (QTextView) summaryGroup.findViewById(R.id.summary);
        
        Typeface typeface = null;
        try {
            // If the font asset fails to load, the exception is printed and the texts keep their
            // default typeface.
            typeface = Typeface.createFromAsset(ScreenUtil.getInstance().getResources().getAssets(), "fonts/ROBOTO-THIN.TTF");
            titleText.setTypeface(typeface);
            subtitleText.setTypeface(typeface);
            valueText.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }

        doneGroup = (QRelativeLayout) header.findViewById(R.id.group2);
        doneTextContainer = header.findViewById(R.id.done_text_container);
        doneTitle = (QTextView) doneGroup.findViewById(R.id.done_title);
        doneTitle1 = (QTextView) doneGroup.findViewById(R.id.done_title1);
        doneTitle2 = (QTextView) doneGroup.findViewById(R.id.done_title2);
        doneSummary = (QTextView) doneGroup.findViewById(R.id.done_summary);

        // waveView is assigned only here, so setHeaderMode(1), which hides it, must not run before
        // initViews finishes.
        waveView = (Poseidon) header.findViewById(R.id.poseidon);

        replaceHeader(header);
    }
    
    @Override
    protected void onAttachContent(View contentView) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        // The content fills the space between the header and the button bar; these rules rely on
        // both views' ids.
        lp.addRule(RelativeLayout.BELOW, headerContainer.getId());
        lp.addRule(RelativeLayout.ABOVE, buttonBar.getId());
        super.onAttachContent(contentView);
        // Set after the super call, so these params are the ones left on contentView.
        contentView.setLayoutParams(lp);
    }

    public void replaceHeader(View header) {
        // Clearing first keeps the new header as child 0, the child that setHeaderMode and
        // onExpandEnd hide and show.
        headerContainer.removeAllViews();
        headerContainer.addView(header, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * 1: full header height, expanded from the low height with animation; 2: low header height
     */
    public void setHeaderMode(int headerMode) {
        // Lazily inflated, so the first call, from initViews, creates it.
        if (headerContainer == null) {
            headerContainer = (RelativeLayout) ScreenUtil.getInstance().inflate(mContext, R.layout.layout_state_template_process_header, null );
        }
        int headerHeight = -1;
        if (headerMode == 1) {
            headerHeight = ScreenUtil.getInstance().getResources().getDimensionPixelSize(R.dimen.processmanager_template_header_height);
        } else if (headerMode == 2) {
            headerHeight = ScreenUtil.getInstance().getResources().getDimensionPixelSize(R.dimen.processmanager_template_header_height_low);
        } else {
            // Any mode other than 1 or 2 leaves the layout unchanged.
            return;
        }
        // Removing and then re-adding at index 0 applies the new height and keeps the header
        // first; on the first call removeView does nothing, since the container is not yet a
        // child.
        contentContainer.removeView(headerContainer);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        contentContainer.addView(headerContainer, 0, lp);
        
        if (headerMode == 1) {
            View child = headerContainer.getChildAt(0);
            if (child != null) {
                child.setVisibility(View.GONE);
            }
            int fromHeight = ScreenUtil.getInstance().getResources().getDimensionPixelSize(R.dimen.processmanager_template_header_height_low);
            int toHeight = ScreenUtil.getInstance().getResources().getDimensionPixelSize(R.dimen.processmanager_template_header_height);
            // Given the low and full heights and 600; setExpandListener(this) registers
            // onExpandEnd, which shows the header content when the expansion ends.
            headerAnimator = new ExpandAnimation(headerContainer, fromHeight, toHeight, 600, false);
            DecelerateInterpolator interpolator = new DecelerateInterpolator(1.3f);
            headerAnimator.setInterpolator(interpolator);
            headerAnimator.setExpandListener(this);
            headerAnimator.startExpand();
            // hide wave view
            waveView.setVisibility(View.INVISIBLE);
        }
    }

    public void setState(int level) {
        // Levels 0 to 3 choose a background color; any other value leaves the background
        // unchanged.
        switch (level) {
            case 0:
                headerContainer.setBackgroundColor(ScreenUtil.getInstance().getColor(R.color.process_state_normal_bg));
                break;
            case 1:
                headerContainer.setBackgroundColor(ScreenUtil.getInstance().getColor(R.color.process_state_good_bg));
                break;
            case 2:
                headerContainer.setBackgroundColor(ScreenUtil.getInstance().getColor(R.color.process_state_warning_bg));
                break;
            case 3:
                headerContainer.setBackgroundColor(ScreenUtil.getInstance().getColor(R.color.process_state_danger_bg));
                break;
            default:
                break;
        }
    }

    public void updateContent(int level, String title, String msg, String value, String tip) {
        // Levels 1 and 10 show the done group with the state-1 color; every other level shows the
        // summary group.
        switch (level) {
            case 1:
                setState(level);
                doneGroup.setVisibility(View.VISIBLE);
                doneTitle.setTextSize(50);
                doneTitle.setText(title);
                doneSummary.setText(tip);
                doneTitle1.setText("M");
                doneTitle2.setText(ScreenUtil.getInstance().getString(R.string.release_done));
                summaryGroup.setVisibility(View.INVISIBLE);
                break;
            case 10:
                setState(1);
                doneGroup.setVisibility(View.VISIBLE);
                doneTitle.setText(title);
                doneSummary.setText(tip);
                // Nothing in this class sets these two views visible again.
                doneTitle1.setVisibility(View.GONE);
                doneTitle2.setVisibility(View.GONE);
                summaryGroup.setVisibility(View.INVISIBLE);
                break;
            default:
                // Example: level 5 shows the summary group but keeps the previous background,
                // since setState ignores it.
                setState(level);
                summaryGroup.setVisibility(View.VISIBLE);
                titleText.setText(title);
                subtitleText.setText(msg);
                valueText.setText(value);
                summaryText.setText(tip);
                doneGroup.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Same as the default branch of updateContent, without changing the background color.
     */
    public void showSummaryText(String title, String msg, String value, String tip) {
        summaryGroup.setVisibility(View.VISIBLE);
        titleText.setText(title);
        subtitleText.setText(msg);
        valueText.setText(value);
        summaryText.setText(tip);
        doneGroup.setVisibility(View.GONE);
    }

    public void applyDoneWaveColor() {
        // Switches the wave to the done color and alpha; the change shows on the wave's next draw.
        waveView.setDoneColor();
    }

    public void setWaveLevel(int percentage) {
        // A percentage from 0 to 100 sets the fill as a share of the wave view's height; setLevel
        // rebuilds the paths and posts a redraw.
        waveView.setLevel(percentage);
    }
}
