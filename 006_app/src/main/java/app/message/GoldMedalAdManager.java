package app.message;

import java.util.ArrayList;

import app.resources.AdRequester;

/**
 * Tells the ad plugin (261, through AdRequester) that a medal-pendant ad was shown or tapped.
 * A model without an ad id is not reported.
 */
public class GoldMedalAdManager {
    private static GoldMedalAdManager instance;

    public static synchronized GoldMedalAdManager getInstance() {
        if (instance == null) {
            instance = new GoldMedalAdManager();
        }
        return instance;
    }

    public void onAdShow(GoldMedalAdModel model) {
        if (model == null || model.adId == null) {
            return;
        }
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(model.adId);
        AdRequester.getInstance().requestAdsWithKeys(ids, null);
    }

    public void onAdClick(GoldMedalAdModel model) {
        if (model == null || model.adId == null) {
            return;
        }
        AdRequester.getInstance().sendAdEvent(model.adId);
    }
}
