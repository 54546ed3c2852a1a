/*
 * Shows the medal ad as a frame with a fixed background and, when the model's medal image loads, a
 * child view painted with that image. The image also forces the height: exactly its intrinsic
 * height, or 48 dp when there is no image. A tap anywhere on the frame reports an ad click and
 * closes the expanded overlay.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.common.olympic.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.deskassistant.fg.window.expanded.ExpandedOverlay;

import app.resources.DensityUtil2;
import app.resources.ImageSaver;
import app.message.ResourceManager;
import app.message.GoldMedalAdManager;
import app.message.GoldMedalAdModel;

public class GoldMedalView extends FrameLayout implements View.OnClickListener
{
    private Context mContext;
    private ResourceManager themeManager;
    private GoldMedalAdModel adModel;
    private View medalIcon;
    private Drawable medalDrawable;

    public GoldMedalView(Context context, GoldMedalAdModel adModel)
    {
        super(context);
        mContext = context;
        themeManager = ResourceManager.getInstance();
        this.setOnClickListener(this);
        this.adModel = adModel;
        initView();
    }

    private void initView()
    {
        // A null model leaves medalDrawable null, which selects the 48 dp height in onMeasure.
        if (adModel != null) {
            medalDrawable = ImageSaver.loadBitmapDrawable(adModel.medalImage);
        }

        this.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(R.drawable.gold_medal_bg));
        if (medalDrawable != null)
        {
            medalIcon = new View(mContext);
            medalIcon.setBackgroundDrawable(medalDrawable);
            addView(medalIcon);

            // The show is reported only when the image loaded, so a frame holding just the
            // background is never counted as a display.
            GoldMedalAdManager.getInstance().onAdShow(adModel);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec)
    {
        // Only the height spec is replaced; the width spec from the parent passes through
        // unchanged.
        if (medalDrawable == null) {
            heightSpec = MeasureSpec.makeMeasureSpec(DensityUtil2.dip2px(mContext, 48), MeasureSpec.EXACTLY);
            super.onMeasure(widthSpec, heightSpec);
        }
        else
        {
            heightSpec = MeasureSpec.makeMeasureSpec(medalDrawable.getIntrinsicHeight(), MeasureSpec.EXACTLY);
            super.onMeasure(widthSpec, heightSpec);
        }

    }

    @Override
    public void onClick(View view)
    {
        GoldMedalAdManager.getInstance().onAdClick(adModel);
        ExpandedOverlay.getInstance().dismiss(true);
    }
}
