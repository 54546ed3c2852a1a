package com.tencent.qqpimsecure.plugin.commontools.view.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.qqpimsecure.model.AdRequestData;
import com.tencent.qqpimsecure.model.IconTask;
import com.tencent.qqpimsecure.model.ImageRequest;
import com.tencent.qqpimsecure.model.SoftAdItem;
import com.tencent.qqpimsecure.service.IconCache2;
import com.tencent.qqpimsecure.service.ImageCallbacks;

import java.util.List;

import app.resources.AdRequestManager;

/**
 * A view that shows the ads of one position: setAdRequestData registers it with AdRequestManager
 * and asks for the ads, which arrive in showAds. Hidden until it has something to show.
 */
public abstract class AdvertiseView extends LinearLayout implements AdRequestManager.AdLoadListener {
    protected AdRequestData adRequestData;
    protected IconCache2 imageLoader;

    public AdvertiseView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    public void setAdRequestData(AdRequestData data) {
        if (adRequestData != null) {
            AdRequestManager.getInstance().unregisterListener(adRequestData, loadListener());
        }
        adRequestData = data;
        if (data != null) {
            AdRequestManager.getInstance().registerListener(loadListener(), data);
            AdRequestManager.getInstance().requestAd(data);
        }
    }

    /** The listener registered for the position's ads; the view itself unless a subclass needs more. */
    protected AdRequestManager.AdLoadListener loadListener() {
        return this;
    }

    public void setImageLoaderService(IconCache2 loader) {
        imageLoader = loader;
    }

    @Override
    public void onRequestStarted() {
    }

    @Override
    public void onAdsLoaded(final List<SoftAdItem> ads) {
        post(new Runnable() {
            @Override
            public void run() {
                showAds(ads);
            }
        });
    }

    /** Shows the ads (on the UI thread); an empty list hides the view. */
    protected abstract void showAds(List<SoftAdItem> ads);

    /** Loads the icon at url into the image view through the image loader, when one is set. */
    protected void loadIcon(String url, final ImageView target) {
        if (imageLoader == null || TextUtils.isEmpty(url)) {
            return;
        }
        ImageRequest request = new ImageRequest();
        request.setKey(url);
        request.setUrl(url);
        request.setType(2);
        request.setCallback(new ImageCallbacks.ImageCallback() {
            @Override
            public void onLoaded(IconTask task) {
                Drawable d = ((ImageRequest) task).getDrawable();
                if (d != null) {
                    target.setImageDrawable(d);
                }
            }
        });
        imageLoader.enqueue(request);
    }

    protected int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
