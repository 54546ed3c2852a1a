/*
 * Turns a ScrollListView header into a pull-to-refresh indicator that shows an arrow, a title and
 * a last-refresh summary. The constructor inflates the header, attaches it to the list and
 * registers a scroll listener. That listener moves pullState from PRE to PULLING_ALL_EXCESS once
 * the pull reaches the refresh view height, and to LOADING on release, then calls
 * RefreshCallBack.onRefresh. The owner must call finishLoading afterwards to hide the header and
 * return to PRE; until then further scroll events are ignored.
 */
package com.belvatro.security.plugin.ctnetwarn.fg.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.security.plugin.ctnetwarn.R;

import com.belvatro.framework.utils.DateTimeUtil;

import uilib.components.QLoadingView;

public class RefreshHeaderView extends LinearLayout {

    /**
     * Only these three values are ever assigned to pullState; they need not be consecutive.
     */
    public static final int PRE = 0;
    public static final int PULLING_ALL_EXCESS = 3;
    public static final int LOADING = 4;

    private Context mContext;

    private LinearLayout headerLayout;
    public int mArrowImageViewState = 0; // 0 - down 1 - up

    private ImageView arrowImageView;
    private TextView mSummaryView;
    private TextView titleView;

    private RotateAnimation rotateUpAnimation;
    private RotateAnimation rotateDownAnimation;
    private QLoadingView loadingView;
    /**
     * Public and mutable, so code outside this class can change the state machine the scroll
     * listener relies on.
     */
    public int pullState;
    private PluginResUtil resUtil;
    private RefreshCallBack refreshCallBack;
    private ScrollListView listView;
    /**
     * Receives the list's scroll events; a negative scrollY means the list is dragged down past
     * its top.
     */
    private ScrollListView.ElasticityScrollerListener elasticityListener = new ScrollListView.ElasticityScrollerListener() {

        @Override
        public void onScroll(int scrollY, boolean bPushDown, boolean bPullDown,
                int pDownRefreshViewHeight) {
            // Events with scrollY above zero, or with bPushDown false, are ignored in every state.
            if (bPushDown && scrollY <= 0) {
                if (bPullDown) {
                    if (pullState == PRE) {
                        // Example with pDownRefreshViewHeight 100: scrollY -60 gives 60 < 100 and
                        // stays PRE, while scrollY -120 gives 120 and enters PULLING_ALL_EXCESS.
                        if (scrollY * -1 < pDownRefreshViewHeight) {
                            long fetchTime = 0;
                            if (refreshCallBack != null) {
                                fetchTime = refreshCallBack.getLastFetchTime();
                            }
                            // needScroll is false here, so the arrow is not rotated and the title
                            // stays R.string.netwarn_pull_title.
                            showArrow(false, false, fetchTime);
                        } else {
                            pullState = PULLING_ALL_EXCESS;
                            long fetchTime = 0;
                            if (refreshCallBack != null) {
                                fetchTime = refreshCallBack.getLastFetchTime();
                            }
                            // Rotates the arrow up once; the state guard in showArrow keeps later
                            // events from restarting the animation.
                            showArrow(true, true, fetchTime);
                        }
                    } else if (pullState == PULLING_ALL_EXCESS) {
                        // Dragging back under the threshold returns to PRE and rotates the arrow
                        // back down.
                        if (scrollY * -1 < pDownRefreshViewHeight) {
                            pullState = PRE;
                            long fetchTime = 0;
                            if (refreshCallBack != null) {
                                fetchTime = refreshCallBack.getLastFetchTime();
                            }
                            showArrow(false, true, fetchTime);
                        }
                    }
                } else {
                    // Release handling: with height 100, letting go at scrollY -90 starts loading.
                    // Letting go at -130 does nothing here, and only a later event at or under the
                    // height starts loading.
                    if (pullState == PULLING_ALL_EXCESS) {
                        if (scrollY * -1 <= pDownRefreshViewHeight) {
                            startLoading();
                            pullState = LOADING;
                            if (refreshCallBack != null) {
                                refreshCallBack.onRefresh();
                            }
                        }
                    }
                }

            }
        }
    };

    /**
     * Only FILL_PARENT, a deprecated constant, triggers the warning.
     */
    @SuppressWarnings("deprecation")
    public RefreshHeaderView(Context context, PluginResUtil pUtil, ScrollListView pListView) {
        super(context);
        this.mContext = context;
        this.resUtil = pUtil;
        listView = pListView;

        // Runs before the view is added to the list, so every child view and animation exists
        // before any scroll callback can arrive.
        initViews();

        // Wraps this view in a vertical container and adds that container, not this view, as the
        // list header.
        LinearLayout llayout = new LinearLayout(mContext);
        llayout.setOrientation(LinearLayout.VERTICAL);
        llayout.addView(this);
        listView.setDownPushRefresh(this);
        listView.addHeaderView(llayout);
        listView.setElasticityScrollerListener(elasticityListener);
    }

    public void setRefreshCallBack(RefreshCallBack callback) {
        refreshCallBack = callback;
    }

    // 初始化视图
    private void initViews() {

        // The inflated layout is the part whose height enterRefresh changes later.
        headerLayout = (LinearLayout) resUtil.inflate(mContext, R.layout.netwarn_refresh_header, null);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        addView(headerLayout, layoutParams);

        arrowImageView = (ImageView) PluginResUtil.findView(headerLayout, R.id.j);
        arrowImageView.setMinimumWidth(70);
        arrowImageView.setMinimumHeight(30);

        loadingView = (QLoadingView) PluginResUtil.findView(headerLayout, R.id.k);
        loadingView.setLoadingViewByType(2);
        titleView = (TextView) PluginResUtil.findView(headerLayout, R.id.h);
        mSummaryView = (TextView) PluginResUtil.findView(headerLayout, R.id.i);

        titleView.setText(resUtil.getString(R.string.netwarn_pull_title));

        // Turns the arrow from 0 to -180 degrees about its centre over 250 ms; setFillAfter keeps
        // the final angle after it ends.
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        rotateUpAnimation.setDuration(250);
        rotateUpAnimation.setFillAfter(true);

        // The reverse turn runs from 180 back to 0 degrees and is faster, at 100 ms.
        rotateDownAnimation = new RotateAnimation(180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setInterpolator(new LinearInterpolator());
        rotateDownAnimation.setDuration(100);
        rotateDownAnimation.setFillAfter(true);

        mArrowImageViewState = 0;
        pullState = PRE;
    }

    /**
     * Always hides the spinner and shows the arrow, whatever the flags. The arrow only rotates
     * when needScroll is true and the direction differs from mArrowImageViewState.
     */
    public void showArrow(boolean showUpArrow, boolean needScroll, long mLastFetchTime) {
        loadingView.setVisibility(View.INVISIBLE);
        loadingView.stopRotationAnimation();

        arrowImageView.setVisibility(View.VISIBLE);
        if (needScroll) {
            if (showUpArrow && mArrowImageViewState == 0) {
                arrowImageView.clearAnimation();
                arrowImageView.startAnimation(rotateUpAnimation);
                mArrowImageViewState = 1;
            } else if (!showUpArrow && mArrowImageViewState == 1) {
                arrowImageView.clearAnimation();
                arrowImageView.startAnimation(rotateDownAnimation);
                mArrowImageViewState = 0;
            }
        }
        updateStatus(mLastFetchTime, showUpArrow, needScroll);
    }

    /**
     * Swaps the arrow for the spinning loading view; pullState is left for the caller to set.
     */
    public void startLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startRotationAnimation();

        arrowImageView.clearAnimation();
        arrowImageView.setVisibility(View.INVISIBLE);

        titleView.setText(resUtil.getString(R.string.netwarn_loading));
    }

    /**
     * Negative sizes are clamped, so -20 becomes a height of 0 rather than an invalid layout
     * height.
     */
    public void enterRefresh(int pixels) {
        if (pixels < 0) {
            pixels = 0;
        }

        // Relies on headerLayout having LinearLayout.LayoutParams, which addView in initViews
        // supplied.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerLayout
                .getLayoutParams();
        layoutParams.height = pixels;
        headerLayout.setLayoutParams(layoutParams);

        startLoading();
    }

    /**
     * Resets the arrow state, image and title and sets pullState to PRE, so the next pull starts a
     * fresh cycle.
     */
    public void finishLoading() {
        listView.dismissPushDownRefreshView();
        arrowImageView.clearAnimation();
        arrowImageView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        loadingView.stopRotationAnimation();

        mArrowImageViewState = 0;
        arrowImageView.setImageDrawable(resUtil.getDrawable(R.drawable.netwarn_arrow));
        titleView.setText(resUtil.getString(R.string.netwarn_pull_title));
        pullState = RefreshHeaderView.PRE;
    }

    /**
     * Called only from showArrow, so the title and the summary are refreshed together on each
     * scroll step.
     */
    private void updateStatus(long mLastFetchTime, boolean showUpArrow, boolean needScroll) {

        // Either flag selects R.string.netwarn_release_title. Only a call with both false shows R.string.netwarn_pull_title.
        if (showUpArrow || needScroll) {
            titleView.setText(resUtil.getString(R.string.netwarn_release_title));
        } else {
            titleView.setText(resUtil.getString(R.string.netwarn_pull_title));
        }
        String oldValue = resUtil.getString(R.string.netwarn_last_refresh);

        String value = "";
        // -1 means no fetch time: only the label is shown. Any other value is appended after a
        // colon, as formatted by DateTimeUtil.formatTime.
        if (mLastFetchTime == -1) {
            value = oldValue;
        } else {
            value = oldValue + ":" + DateTimeUtil.formatTime(mLastFetchTime);
        }
        mSummaryView.setText(value);
    }

    /**
     * Refreshes only the summary line; the title, arrow and pullState are left untouched.
     */
    public void updateLastFetchTime(long mLastFetchTime) {
        String oldValue = resUtil.getString(R.string.netwarn_last_refresh);

        String value = "";
        if (mLastFetchTime == -1) {
            value = oldValue;
        } else {
            value = oldValue + ":" + DateTimeUtil.formatTime(mLastFetchTime);
        }
        mSummaryView.setText(value);
    }

    /**
     * getLastFetchTime is queried on scroll steps before the threshold is crossed or on a step
     * back under it, and onRefresh once per drag when loading begins.
     */
    public static interface RefreshCallBack {
        public long getLastFetchTime();

        public void onRefresh();
    }
}
