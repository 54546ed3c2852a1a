/*
 * Lists ads as stacked text lines, each a title with the subtitle below it when there is one. Ads
 * come from two sources: software ads through showAds, and plain ads through onIpcAdsLoaded. The
 * listener handed out by loadListener forwards both kinds of callback into this view. Each
 * delivery removes every existing line, so whichever source delivers last decides what is shown.
 * The view hides itself whenever a delivery leaves no lines.
 */
package com.tencent.qqpimsecure.plugin.commontools.view.ad.commonad;

import android.content.Context;
import android.widget.TextView;

import com.tencent.qqpimsecure.model.AdIpcData;
import com.tencent.qqpimsecure.model.SoftAdItem;
import com.tencent.qqpimsecure.plugin.commontools.view.ad.AdvertiseView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the position's ads, one line each (title and subtitle). Besides software ads it takes
 * the plain ads the ad plugin sends (IpcAdListener).
 */
public class ComAdvertiseView extends AdvertiseView {

    /** Receives plain (non-software) ads of a position. */
    public interface IpcAdListener extends app.resources.AdRequestManager.AdLoadListener {
        void onIpcAdsLoaded(ArrayList<AdIpcData> ads);
    }

    /**
     * Kept in a field so loadListener returns the same instance every time; onRequestStarted
     * deliberately does nothing.
     */
    private final IpcAdListener listener = new IpcAdListener() {
        @Override
        public void onAdsLoaded(List<SoftAdItem> ads) {
            // Software ads go through this view's inherited onAdsLoaded.
            ComAdvertiseView.this.onAdsLoaded(ads);
        }

        @Override
        public void onRequestStarted() {
        }

        @Override
        public void onIpcAdsLoaded(ArrayList<AdIpcData> ads) {
            ComAdvertiseView.this.onIpcAdsLoaded(ads);
        }
    };

    public ComAdvertiseView(Context context) {
        super(context);
    }

    @Override
    protected app.resources.AdRequestManager.AdLoadListener loadListener() {
        return listener;
    }

    @Override
    protected void showAds(List<SoftAdItem> ads) {
        // Removes all children, including lines from an earlier plain-ad delivery.
        removeAllViews();
        if (ads != null) {
            for (SoftAdItem ad : ads) {
                addLine(ad.title, ad.description);
            }
        }
        // A null or empty list leaves no children, so the view becomes GONE.
        setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
    }

    public void onIpcAdsLoaded(final ArrayList<AdIpcData> ads) {
        // Posting moves the rebuild onto the view's UI thread, so this method may be called from
        // any thread; the list is final so the runnable can read it.
        post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                if (ads != null) {
                    for (AdIpcData ad : ads) {
                        addLine(ad.title, ad.subtitle);
                    }
                }
                setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
            }
        });
    }

    private void addLine(String title, String subtitle) {
        TextView line = new TextView(getContext());
        line.setPadding(dp(16), dp(8), dp(16), dp(8));
        // A null or empty subtitle shows only the title, e.g. ("Game", "") gives "Game", and
        // ("Game", "Free") gives "Game" and "Free" on two lines.
        line.setText(subtitle == null || subtitle.length() == 0 ? title : title + "\n" + subtitle);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
