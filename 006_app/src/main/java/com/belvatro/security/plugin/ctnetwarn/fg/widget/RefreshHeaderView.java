/*
 * Pull-to-refresh header for a ScrollListView. The constructor inflates the header layout, wraps
 * this view in a vertical LinearLayout that becomes the list header, and installs scrollListener.
 * Dragging past the list's threshold moves refreshState from PRE to PULLING_ALL_EXCESS and flips
 * the arrow, and dropping back below the threshold returns it to PRE. A scroll event without
 * waitingFinger while in PULLING_ALL_EXCESS starts the spinner, enters LOADING and calls
 * RefreshCallback.onRefresh. Drags are ignored in LOADING until finishLoading resets the header.
 */
package com.belvatro.security.plugin.ctnetwarn.fg.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.security.R;

import tcs.PluginDataManager;
import tcs.TimeUtils;

import uilib.components.QLoadingView;

public class RefreshHeaderView extends LinearLayout 
{

	private ScrollListView scrollListView;
	private LinearLayout headerContent;
	/**
	 * PRE (0) is the rest value for both refreshState and mArrowImageViewState; the arrow uses 1
	 * for its turned pose.
	 */
	public static final int PRE = 0;

	private ImageView arrowView;
	private QLoadingView loadingView;
	private TextView mTitleView;
	private TextView mSummaryView;

	/**
	 * 0 means the arrow is at rest and 1 means pullDownAnimation has turned it; showArrow only
	 * animates on a change between the two.
	 */
	public int mArrowImageViewState = 0;
	
	/**
	 * Holds PRE, PULLING_ALL_EXCESS or LOADING; the scroll listener sets it and finishLoading
	 * resets it.
	 */
	public int refreshState;
	public static final int PULLING_ALL_EXCESS = 3;
	public static final int LOADING = 4;

	private Context mContext;
	private PluginDataManager uiHelper;
	
	private RotateAnimation pullDownAnimation;
	private RotateAnimation releaseAnimation;

	/**
	 * Optional. When it is null, the shown last-refresh time is 0 and no refresh is requested.
	 */
	private RefreshCallback refreshCallback;
	
	public void setRefreshCallBack(RefreshCallback refreshCallback) {
		this.refreshCallback = refreshCallback;
	}

	public RefreshHeaderView(Context ctx, PluginDataManager uiHelper, ScrollListView scrollListView) 
	{
		super(ctx);
		this.mContext = ctx;
		this.uiHelper = uiHelper;
		this.scrollListView = scrollListView;
		initViews();

		 // The list header is this wrapper, not this view itself.
		 LinearLayout linearLayout = new LinearLayout(mContext);
		 linearLayout.setOrientation(LinearLayout.VERTICAL);
		 linearLayout.addView(this);

		this.scrollListView.setDownPushRefresh(this);
		this.scrollListView.addHeaderView(linearLayout);

		// scrollListener is a field initialiser, so it is already assigned when the constructor
		// body reaches this line.
		this.scrollListView.setElasticityScrollerListener(scrollListener);
	}

	private void initViews() 
	{
		// Inflated without a parent and added at full width and wrapped height; enterRefresh later
		// overrides that height.
		headerContent = (LinearLayout) uiHelper.inflate(
				this.mContext, R.layout.list_dropdown_refesh_header, null);
		LayoutParams lp = new LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		addView(headerContent, lp);

		arrowView = (ImageView) uiHelper.findView(headerContent, R.id.arrow_view);
		arrowView.setMinimumWidth(70);
		arrowView.setMinimumHeight(30);
		loadingView = (QLoadingView) uiHelper.findView(headerContent, R.id.progress_view);
		loadingView.setLoadingViewByType(2);
		mTitleView = (TextView) uiHelper.findView(headerContent, R.id.title_view);
		mSummaryView = (TextView) uiHelper.findView(headerContent, R.id.summary_view);

		mTitleView.setText(uiHelper.getString(R.string.down_refresh));

		// Turns the arrow from 0 to -180 degrees about its centre over 250 ms and keeps the end
		// pose; releaseAnimation turns it back from 180 to 0 over 100 ms.
		pullDownAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		pullDownAnimation.setInterpolator(new LinearInterpolator());
		pullDownAnimation.setDuration(250);
		pullDownAnimation.setFillAfter(true);

		releaseAnimation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		releaseAnimation.setInterpolator(new LinearInterpolator());
		releaseAnimation.setDuration(100);
		releaseAnimation.setFillAfter(true);

		mArrowImageViewState = PRE;
		refreshState = PRE;
		
	}
	
    public void showArrow(boolean needShowPullAnim, boolean isShowArrow, long lastFetchTime)
    {
        loadingView.setVisibility(View.INVISIBLE);
        loadingView.stopRotationAnimation();
        arrowView.setVisibility(View.VISIBLE);

        // The arrow animates only when its state changes. For example, a true needShowPullAnim
        // with state PRE plays pullDownAnimation and sets 1, and a second true call then does
        // nothing.
        if(isShowArrow)
        {
            if (needShowPullAnim && mArrowImageViewState == PRE)
            {
                arrowView.clearAnimation();
                arrowView.startAnimation(pullDownAnimation);
                mArrowImageViewState = 1;
            }
            else if (!needShowPullAnim && mArrowImageViewState == 1)
            {
                arrowView.clearAnimation();
                arrowView.startAnimation(releaseAnimation);
                mArrowImageViewState = PRE;
            }
        }
        // Title and summary are refreshed on every call, even when no animation plays.
        updateTitleAndSummary(lastFetchTime, needShowPullAnim, isShowArrow);
    }

    public void startLoading() 
    {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startRotationAnimation();
        arrowView.clearAnimation();
        arrowView.setVisibility(View.INVISIBLE);
        mTitleView.setText(uiHelper.getString(R.string.now_refreshing));
    }

    public void enterRefresh(int headerHeight) 
    {
        // Negative heights clamp to 0, and the height goes on the inner content, not on this view.
        if (headerHeight < 0)
            headerHeight = 0;

        // The cast holds because initViews added headerContent to this LinearLayout with
        // LinearLayout params.
        LinearLayout.LayoutParams layoutPara = (LinearLayout.LayoutParams)headerContent.getLayoutParams();

        layoutPara.height = headerHeight;
        headerContent.setLayoutParams(layoutPara);

        startLoading();
    }

    public void finishLoading() 
	{
        // Hides the arrow and spinner, restores the arrow image and title, and resets both states
        // to PRE so the next pull can trigger again.
        scrollListView.dismissPushDownRefreshView();
        arrowView.clearAnimation();
        arrowView.setVisibility(View.INVISIBLE);

        loadingView.setVisibility(View.INVISIBLE);
        loadingView.stopRotationAnimation();
        mArrowImageViewState = 0;
        arrowView.setImageDrawable(uiHelper.getDrawable(R.drawable.icon_refresh));
        mTitleView.setText(uiHelper.getString(R.string.down_refresh));
        refreshState = PRE;
    }

    private void updateTitleAndSummary(long lastFetchTime, boolean needShowPullAnim, boolean isShowArrow)
    {
        // The title is down_refresh only when both flags are false. A call of showArrow(false,
        // true, t) after dropping back below the threshold still shows open_refresh.
        if (!isShowArrow && !needShowPullAnim)
        {
            mTitleView.setText(uiHelper.getString(R.string.down_refresh));
        }
        else
        {
            mTitleView.setText(uiHelper.getString(R.string.open_refresh));
        }
        String string = uiHelper.getString(R.string.last_refresh);
        // -1 means no time is known and leaves the summary as the bare label. The listener passes
        // 0 when no callback is set, and 0 is still formatted.
        if (lastFetchTime != -1)
        {
            string += ":";
            string += TimeUtils.format(lastFetchTime);
        }
        mSummaryView.setText(string);
    }

    /**
     * Same summary rule as updateTitleAndSummary, without changing the title.
     */
    public void updateLastFetchTime(long lastFetchTime)
    {
        String string = uiHelper.getString(R.string.last_refresh);
        if (lastFetchTime != -1)
        {
            string += ":";
            string += TimeUtils.format(lastFetchTime);
        }
        mSummaryView.setText(string);
    }

    // 根据下拉距离切换刷新状态
    private ScrollListView.ElasticityScrollerListener scrollListener = new ScrollListView.ElasticityScrollerListener() {
        @Override
        public void onScroll(int scrollUpDelta, boolean isScrollDown, boolean waitingFinger, int lenthMaxForNormRefresh) {
            long lastFetchTime;
            // Only downward scrolls with a non-positive delta are handled; negating turns a delta
            // of -120 into a pull distance of 120.
            if (!isScrollDown || scrollUpDelta > 0)
                return;
            scrollUpDelta = scrollUpDelta * -1;
            // With a threshold of 100, a pull of 120 moves PRE to PULLING_ALL_EXCESS and plays the
            // pull animation, and a later pull of 80 returns to PRE and plays the release
            // animation.
            if (waitingFinger)
            {
                if (refreshState == PRE)
                {
                	if(scrollUpDelta < lenthMaxForNormRefresh)
                	{
                    	lastFetchTime = 0;
                    	if(refreshCallback != null)
                    		lastFetchTime = refreshCallback.getLastRefreshTime();
                		 // Below the threshold in PRE, isShowArrow is false, so only the text
                		 // updates and no animation runs.
                		 showArrow(false, false, lastFetchTime);
                	}
                	else
                    {
                    	refreshState = PULLING_ALL_EXCESS;
                        lastFetchTime = 0;
                    	if(refreshCallback != null)
                    		lastFetchTime = refreshCallback.getLastRefreshTime();
                		 showArrow(true, true, lastFetchTime);
                    }
                }
                else if (refreshState == PULLING_ALL_EXCESS && scrollUpDelta < lenthMaxForNormRefresh)
                {
                	refreshState = PRE;
                	lastFetchTime = 0;
                	if(refreshCallback != null)
                		lastFetchTime = refreshCallback.getLastRefreshTime();
            		 showArrow(false, true, lastFetchTime);
                }
            }
            else
            {
                // Loading starts only from PULLING_ALL_EXCESS with a distance at or under the
                // threshold. The state becomes LOADING before onRefresh, so events during the
                // callback are ignored.
                if (refreshState == PULLING_ALL_EXCESS &&  scrollUpDelta <= lenthMaxForNormRefresh)
                {
                    startLoading();
                    refreshState = LOADING;
                    if(refreshCallback != null)
                        refreshCallback.onRefresh();
                }
            }

        }
    };
    
    /**
     * onRefresh fires once for each transition into LOADING; getLastRefreshTime feeds the summary,
     * where -1 means no time.
     */
    public interface RefreshCallback {
		public void onRefresh();
    	public long getLastRefreshTime();
	}

}
