/*
 * Header row for a ScrollListView that turns pull-down gestures into a refresh. The list reports
 * scroll distance through the elasticity listener, which drives a small state machine in
 * mPullState (PRE, PULLING_ALL_EXCESS, LOADING). While the user pulls, showArrow rotates the arrow
 * and sets the title and last-refresh summary; on release past the threshold, startLoading swaps
 * the arrow for a spinning loading view. The owner must call finishLoading when its refresh is
 * done, which hides the header and returns the state to PRE. The optional RefreshCallback only
 * supplies the last fetch time for the summary line.
 */
package com.belvatro.security.plugin.ctsecurity.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.security.R;

import com.belvatro.security.plugin.ctnetwarn.fg.widget.ScrollListView;

import tcs.TimeUtil;

import uilib.components.QLoadingView;

/**
 * 下拉刷新的view
 */
public class RefreshHeaderView extends LinearLayout {

    private Context mContext;
    private PluginResUtil mPluginResUtil;
    private ScrollListView mListView;


    private RotateAnimation mRotateUpAnimation;

    private RotateAnimation mRotateDownAnimation;

    /**
     * Records which way the last rotation left the arrow, so showArrow animates only on a real
     * change of direction; finishLoading resets it to 0.
     */
    public int mArrowImageViewState = 0; // "0" is down . "1" is up

    /**
     * Values of mPullState: PRE is idle or pulled less than the threshold, PULLING_ALL_EXCESS is
     * pulled to at least the threshold, and LOADING lasts from release until finishLoading.
     */
    public static final int PULLING_ALL_EXCESS = 3;
    public static final int LOADING = 4;
    public static final int PRE = 0;
    public int mPullState;

    private ImageView mArrowImageView;
    private QLoadingView mLoadingView;
    private TextView mTitleView;
    private TextView mSummaryView;
    private LinearLayout mHeaderLayout;
    private RefreshCallback mRefreshCallBack;

    /**
     * initViews must run before the header is handed to the list, because the elasticity listener
     * registered at the end touches the arrow, title and loading views.
     */
    public RefreshHeaderView(Context context, PluginResUtil pluginResUtil, ScrollListView listView) {
        super(context);
        mContext = context;
        mPluginResUtil = pluginResUtil;
        mListView = listView;
        initViews();

        // The header is wrapped in a vertical container, and that container, not this view, is
        // added as the list header.
        LinearLayout authTipContentView = new LinearLayout(mContext);
        authTipContentView.setOrientation(LinearLayout.VERTICAL);
        authTipContentView.addView(this);
        mListView.setDownPushRefresh(this);
        mListView.addHeaderView(authTipContentView);
        mListView.setElasticityScrollerListener(mElasticityListener);
    }

    public void setRefreshCallBack(RefreshCallback callback) {
        mRefreshCallBack = callback;
    }

    private void initViews() {
        // Inflated through PluginResUtil; it fills the width and wraps its height until
        // enterRefresh gives it an explicit height.
        mHeaderLayout = (LinearLayout) mPluginResUtil.inflate(mContext, R.layout.list_dropdown_refesh_header, null);
        LayoutParams lps = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lps.gravity = Gravity.CENTER;
        addView(mHeaderLayout, lps);

        mArrowImageView = (ImageView) PluginResUtil.findView(mHeaderLayout, R.id.arrow_view);
        mArrowImageView.setMinimumWidth(70);
        mArrowImageView.setMinimumHeight(30);
        mLoadingView = (QLoadingView) PluginResUtil.findView(mHeaderLayout, R.id.progress_view);
        mLoadingView.setLoadingViewByType(2);
        mTitleView = (TextView) PluginResUtil.findView(mHeaderLayout, R.id.title_view);
        mSummaryView = (TextView) PluginResUtil.findView(mHeaderLayout, R.id.summary_view);

        mTitleView.setText(mPluginResUtil.getString(R.string.down_refresh));

        // Down-to-up flip: rotates from 0 to -180 degrees about the centre over 250 ms, and
        // setFillAfter keeps the arrow at its end angle afterwards.
        mRotateUpAnimation = new RotateAnimation(0f, -180f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mRotateUpAnimation.setInterpolator(new LinearInterpolator());
        mRotateUpAnimation.setDuration(250);
        mRotateUpAnimation.setFillAfter(true);

        // Up-to-down flip: turns from 180 back to 0 over a quicker 100 ms, also held at its end
        // angle.
        mRotateDownAnimation = new RotateAnimation(180f, 0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mRotateDownAnimation.setInterpolator(new LinearInterpolator());
        mRotateDownAnimation.setDuration(100);
        mRotateDownAnimation.setFillAfter(true);

        mArrowImageViewState = 0; // down 向下
        mPullState = PRE;
    }
    
    /**
     * Shows the arrow in place of the loading view. When needImageChangeAnimation is true, the
     * arrow rotates only if isUp differs from mArrowImageViewState, so two calls with isUp true
     * start the up rotation once. The text is updated either way.
     */
    public void showArrow(boolean isUp, boolean needImageChangeAnimation, long lastFetchTime) {
        mLoadingView.setVisibility(View.INVISIBLE);
        mLoadingView.stopRotationAnimation();
        mArrowImageView.setVisibility(View.VISIBLE);

        if (needImageChangeAnimation) {
            if (isUp && mArrowImageViewState == 0) { // down->up
                mArrowImageView.clearAnimation();
                mArrowImageView.startAnimation(mRotateUpAnimation);
                mArrowImageViewState = 1;
            } else if (!isUp && mArrowImageViewState == 1) { // up->down
                mArrowImageView.clearAnimation();
                mArrowImageView.startAnimation(mRotateDownAnimation);
                mArrowImageViewState = 0;
            }
        }

        updateStatusText(lastFetchTime, isUp, needImageChangeAnimation);
    }

    public void startLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.startRotationAnimation();
        mArrowImageView.clearAnimation();
        mArrowImageView.setVisibility(View.INVISIBLE);
        mTitleView.setText(mPluginResUtil.getString(R.string.now_refreshing));
    }

    /**
     * Clamps a negative distance to 0, so -15 gives a zero-height header, then shows the loading
     * state; mPullState is left unchanged here.
     */
    public void enterRefresh(int pushDis) {
        if (pushDis < 0) {
            pushDis = 0;
        }
        LayoutParams lps = (LayoutParams) mHeaderLayout.getLayoutParams();
        lps.height = pushDis;
        mHeaderLayout.setLayoutParams(lps);
        startLoading();
    }

    /**
     * Call once the refresh ends. It asks the list to hide the header, resets the arrow to its
     * down state and refresh icon, and restores the pull-down title. It also sets mPullState to
     * PRE so the next pull is tracked again.
     */
    public void finishLoading() {
        mListView.dismissPushDownRefreshView();
        mArrowImageView.clearAnimation();
        mArrowImageView.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.INVISIBLE);
        mLoadingView.stopRotationAnimation();
        mArrowImageViewState = 0;
        mArrowImageView.setImageDrawable(mPluginResUtil.getDrawable(R.drawable.icon_refresh));
        mTitleView.setText(mPluginResUtil.getString(R.string.down_refresh));

        mPullState = PRE;
    }

    private void updateStatusText(long lastFetchTime, boolean isUp, boolean needImageChangeAnimation) {
        // The title is open_refresh when isUp or needImageChangeAnimation is true, and
        // down_refresh otherwise.
        if (isUp || needImageChangeAnimation) {
            mTitleView.setText(mPluginResUtil.getString(R.string.open_refresh));
        } else {
            mTitleView.setText(mPluginResUtil.getString(R.string.down_refresh));
        }

        String text = mPluginResUtil.getString(R.string.last_refresh);
        // -1 means no time is known and leaves only the label; any other value, including the 0
        // used when no callback is set, is appended after a colon through TimeUtil.formatTime.
        if (lastFetchTime != -1) {
            text += ":";
            text += TimeUtil.formatTime(lastFetchTime);
        }
        mSummaryView.setText(text);
    }
    
    /**
     * Refreshes only the summary line, with the same -1 rule as updateStatusText, and leaves the
     * title and arrow alone.
     */
    public void updateLastFetchTime(long lastFetchTime){
        String text = mPluginResUtil.getString(R.string.last_refresh);
        if (lastFetchTime != -1) {
            text += ":";
            text += TimeUtil.formatTime(lastFetchTime);
        }
        mSummaryView.setText(text);
    }

    private ScrollListView.ElasticityScrollerListener mElasticityListener = new ScrollListView.ElasticityScrollerListener() {

        @Override
        public void onScroll(int scrollY, boolean canScroll, boolean isPullDownView, int topPaddingMin) {
            // Only pulls past the top matter: scrollY must be 0 or negative, so y = -scrollY is
            // the pulled distance; scrollY -120 gives y 120.
            if (canScroll && scrollY <= 0) {
                int y = -scrollY;
                // While the finger is still pulling with topPaddingMin 100, y 120 moves PRE to
                // PULLING_ALL_EXCESS and flips the arrow up; dropping back to y 80 returns to PRE
                // and flips it down.
                if (isPullDownView) {
                    if (mPullState == PRE) { // 第一次显示
                        // Below the threshold in PRE the arrow stays down without animation; a
                        // missing callback gives a lastFetchTime of 0.
                        if (y < topPaddingMin) {
                            long lastFetchTime = 0;
                            if (mRefreshCallBack != null) {
                                lastFetchTime = mRefreshCallBack.getLastFetchTime();
                            }
                            showArrow(false, false, lastFetchTime);
                        } else {
                            mPullState = PULLING_ALL_EXCESS;
                            long lastFetchTime = 0;
                            if (mRefreshCallBack != null) {
                                lastFetchTime = mRefreshCallBack.getLastFetchTime();
                            }
                            showArrow(true, true, lastFetchTime);
                        }
                    } else if (mPullState == PULLING_ALL_EXCESS) {
                        if (y < topPaddingMin) {
                            mPullState = PRE;
                            long lastFetchTime = 0;
                            if (mRefreshCallBack != null) {
                                lastFetchTime = mRefreshCallBack.getLastFetchTime();
                            }
                            showArrow(false, true, lastFetchTime);
                        }
                    }
                } else { // not down push refresh
                    // On release the refresh starts only if the pull had passed the threshold. In
                    // LOADING no branch here matches, so further scrolls are ignored until
                    // finishLoading.
                    if (mPullState == PULLING_ALL_EXCESS && y <= topPaddingMin) {
                        startLoading();
                        mPullState = LOADING;
                        if (mRefreshCallBack != null) {
                            RefreshHeaderView.RefreshCallback callBack = mRefreshCallBack;
                        }
                    }
                }
            }

        }

    };

    /**
     * Optional source for the last fetch time shown in the summary; returning -1 hides the time.
     */
    public static interface RefreshCallback { // 可选监听
        public long getLastFetchTime();
    }
}
