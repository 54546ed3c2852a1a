/*
 * A transparent header panel, inflated from XML, that shows a title, a summary and an optional ad
 * line with tips, and lets callers toggle its background image. Its child views are looked up once
 * in onFinishInflate. Until then the fields are null, so setTitle, setSummary, setAd and
 * setAdClickListener need inflation to be complete. setAd sets the visibility of the ad panel and
 * of the tips line separately, each depending only on whether its own text is null.
 */
package com.tencent.qqpimsecure.plugin.paysecure.fg.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvatro.security.R;

import tcs.ResourceUtil;

import uilib.components.QTextView;

public class MainViewHeaderNew extends RelativeLayout{
    public final String TITLE_NORMAL_STYLE = "F_Keyboard_Number_Default";
    public final String SUMMARY_TITLE_STYLE = "F_B_Showcase_Subtitle";
    protected static final String TAG = "PaySecureMainViewHeaderNew";
    protected Context mContext;
    protected ImageView mBgPanel;
    protected QTextView mTitleView;
    protected QTextView mSummaryView1;
    protected ViewGroup mAdPanel;
    protected QTextView mAdTextView;
    protected QTextView mAdTipsView;
    
    public MainViewHeaderNew(Context context) {
        super(context);
        mContext = context;
        setBackgroundColor(Color.TRANSPARENT);
    }
    
    public MainViewHeaderNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        // Children exist only once inflation is done, so the lookups wait for this callback.
        initUILayout();
    }
    
    protected void initUILayout(){
        mBgPanel = (ImageView)ResourceUtil.findView(this, R.id.bg_panel);
        mTitleView = (QTextView)ResourceUtil.findView(this, R.id.title_view);
        mSummaryView1 = (QTextView)ResourceUtil.findView(this, R.id.summary_view);
        
        mAdPanel = (ViewGroup)ResourceUtil.findView(this, R.id.ad_panel);
        mAdTextView = (QTextView)ResourceUtil.findView(this, R.id.ad_title_view);
        mAdTipsView = (QTextView)ResourceUtil.findView(this, R.id.ad_tips_view);
    }
    
    /**
     * Only this setter checks for null, so it does nothing when bg_panel was not found or
     * inflation has not finished.
     */
    public void setBgPanelVisibility(int visibility) {
        if(mBgPanel != null){
            mBgPanel.setVisibility(visibility);
        }
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }
    
    public void setSummary(CharSequence summary){
        mSummaryView1.setText(summary);
    }
    
    public void setAd(CharSequence adContent){
        // Shorthand that also hides the tips line, because the tips are passed as null.
        setAd(adContent, null);
    }
    
    /**
     * A null adContent hides the ad panel and leaves the old text in the ad title view. A null
     * adTips hides only the tips line. An empty string is not null, so it shows the panel or line
     * with no text.
     */
    public void setAd(CharSequence adContent, CharSequence adTips){
        if(adContent == null){
            mAdPanel.setVisibility(View.GONE);
        }else{
            mAdPanel.setVisibility(View.VISIBLE);
            mAdTextView.setText(adContent);
        }
        if(adTips == null){
            mAdTipsView.setVisibility(View.GONE);
        }else{
            mAdTipsView.setVisibility(View.VISIBLE);
            mAdTipsView.setText(adTips);
        }
    }
    
    /**
     * Only the ad title view receives the click, not the whole panel or the tips line.
     */
    public void setAdClickListener(View.OnClickListener onClickListener){
        mAdTextView.setClickable(true);
        mAdTextView.setOnClickListener(onClickListener);
    }
    
}
