/*
 * Lays out one recommended app as an icon, a title and subtitle, and a button, with an optional ad
 * tip and a divider below. It then fills that row from the first ad that AdvertiseView delivers.
 * initView must run before ads arrive, because showAds hides the view while the title view is
 * still null.
 */
package com.tencent.qqpimsecure.plugin.commontools.view.ad;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.qqpimsecure.model.SoftAdItem;

import java.util.List;

import uilib.components.QButton;
import uilib.components.QTextView;

/**
 * One recommended app in a row: icon, name, description and a button. The public fields set its
 * look before initView builds it.
 */
public class SingleSoftwareRecommandView extends AdvertiseView {
    public boolean mIsShowTitlebar = true;
    public int mIconSize = 40;
    public boolean mIsShowAdTips;
    public int mMarginBetweenIconAndText = 8;
    public int mButtonType = 1;
    public String mTitleViewType = "c_black";
    public String mSubTitleViewType = "e_gray";
    public boolean mIsLongDivision;

    private ImageView iconView;
    private QTextView titleView;
    private QTextView subTitleView;
    private QButton button;
    private QTextView adTipsView;

    public SingleSoftwareRecommandView(Context context) {
        super(context);
    }

    /** Builds the row from the fields. */
    public void initView(Context context) {
        // Clears earlier children, so calling initView again after changing the fields rebuilds
        // the row instead of stacking a second one.
        removeAllViews();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setPadding(dp(16), dp(8), dp(16), dp(8));
        iconView = new ImageView(context);
        // Sizes are in dp; the default 40 becomes 120 px at density 3 (40 × 3 + 0.5, truncated).
        LayoutParams iconLp = new LayoutParams(dp(mIconSize), dp(mIconSize));
        iconLp.rightMargin = dp(mMarginBetweenIconAndText);
        row.addView(iconView, iconLp);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new QTextView(context, mTitleViewType);
        subTitleView = new QTextView(context, mSubTitleViewType);
        texts.addView(titleView);
        texts.addView(subTitleView);
        // Zero width with weight 1 lets the text column take all the space left between the icon
        // and the button.
        row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        button = new QButton(context, mButtonType);
        row.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        adTipsView = new QTextView(context, mSubTitleViewType);
        adTipsView.setVisibility(mIsShowAdTips ? VISIBLE : GONE);
        addView(adTipsView);
        View division = new View(context);
        division.setBackgroundColor(0xffe5e5e5);
        LayoutParams lineLp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        // A long divider spans the full width; otherwise it starts 16 dp in, lined up with the
        // row's left padding.
        lineLp.leftMargin = mIsLongDivision ? 0 : dp(16);
        addView(division, lineLp);
    }

    @Override
    protected void showAds(List<SoftAdItem> ads) {
        // Also hides the view when initView has not run yet, since the views it would fill do not
        // exist.
        if (ads == null || ads.isEmpty() || titleView == null) {
            setVisibility(GONE);
            return;
        }
        // Only the first ad is shown; the rest of the list is ignored.
        SoftAdItem ad = ads.get(0);
        titleView.setText(ad.title);
        subTitleView.setText(ad.description);
        button.setText(ad.buttonText);
        // The icon loads asynchronously, and only when an image loader has been set; without one,
        // the icon stays empty.
        loadIcon(ad.iconUrl, iconView);
        setVisibility(VISIBLE);
    }
}
