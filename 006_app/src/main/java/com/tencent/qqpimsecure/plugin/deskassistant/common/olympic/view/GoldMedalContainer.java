/*
 * Builds a vertical stack with the medal ad view on top and, when the ad's pendant image loads, a
 * rope view beneath it that lowers the pendant on a line. The rope is fully configured before its
 * drop animation is posted 200 ms later. When its swing sequence ends, the rope is reset to its
 * starting length, but only in portrait orientation.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.common.olympic.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import app.resources.DensityUtil2;
import app.resources.ImageSaver;
import app.message.ResourceManager;
import app.message.GoldMedalAdModel;
import app.resources.PluginHolder;
import app.resources.StatReporter;

import uilib.components.QLinearLayout;

public class GoldMedalContainer extends QLinearLayout
{
    private final String TAG = "GoldMedalContainer";
    private GoldMedalView medalView;
    private int ropeLength = -1;
    private RopeAnimView ropeView = null;
    private ResourceManager themeManager = ResourceManager.getInstance();

    public GoldMedalContainer(Context context, GoldMedalAdModel adModel)
    {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        initContent(adModel);
    }

    private void initContent(GoldMedalAdModel adModel)
    {
        medalView = new GoldMedalView(mContext, adModel);
        medalView.setId(7677);
        this.addView(medalView);

        Drawable gifdrawable = null;
        // The pendant is required. With a null model or an image that fails to load, the container
        // holds only the medal view, gets no rope, and sends no display stat.
        if (adModel != null && ImageSaver.loadBitmapDrawable(adModel.pendantImage) != null)
        {
            gifdrawable = ImageSaver.loadBitmapDrawable(adModel.pendantImage);
        }
        if (gifdrawable == null)
        {
            return;
        }
        // This is 30 dp of rope in pixels; setHeight later adds the pendant's intrinsic height to
        // it to get the layout height.
        ropeLength = DensityUtil2.dip2px(mContext, 30.0F);
        ropeView = new RopeAnimView(mContext);
        ropeView.setGoldMedalAdModel(adModel);
        ropeView.setAnimState(1);
        ropeView.setPaintColor(Color.WHITE);
        // The view must be added before setDrawable and setHeight run, because setHeight writes
        // into getLayoutParams(), which stays null until a parent assigns parameters.
        this.addView(ropeView);
        // The same drawable serves as front and back, so the flip at the end of the swing shows
        // the pendant image on both faces.
        ropeView.setDrawable(gifdrawable, gifdrawable);
        ropeView.setHeight(ropeLength);
        ropeView.setStrokeWidth(DensityUtil2.dip2px(mContext, 1.0F));
        ropeView.setCallBack(new BaseAnimView.AnimCallback() {
            @Override
            public void onAnimEnd() {
                // Redraws the rope as a straight 30 dp line after the sequence ends; in landscape
                // the path is left as the last animation frame drew it.
                if (DensityUtil2.isScreenPortrait()) {
                    ropeView.changeRopeLength(ropeLength);
                }
            }
        });
        this.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                ropeView.startDropDownAnim();
            }
        }, 200);

        StatReporter.report(PluginHolder.getPluginInterface(),  264046 , 4);
    }
}
