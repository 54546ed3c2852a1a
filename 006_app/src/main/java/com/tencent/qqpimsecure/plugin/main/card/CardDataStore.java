package com.tencent.qqpimsecure.plugin.main.card;

import android.os.Bundle;
import android.text.TextUtils;

import app.resources.PluginCardRow;

/**
 * Live texts that other plugins send for their card (todo 7799053): a new summary and action
 * line and a tip badge, shown on the card without being stored.
 */
public class CardDataStore {
    private static CardDataStore sInstance;

    public static synchronized CardDataStore getInstance() {
        if (sInstance == null) {
            sInstance = new CardDataStore();
        }
        return sInstance;
    }

    /**
     * Keys as for an added card: "S9Bgqg" id, "6y2phw" summary, "VEaCBQ" action text, "jrYWgg"
     * tip type, "Ni7KzQ" tip drawable. Returns false when no card with that id is shown.
     */
    public boolean handleBundle(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        CardManager manager = CardManager.getInstance();
        PluginCardRow row = manager.findCard(bundle.getInt("S9Bgqg"));
        if (row == null) {
            return false;
        }
        String summary = bundle.getString("6y2phw");
        String action = bundle.getString("VEaCBQ");
        if (!TextUtils.isEmpty(summary)) {
            row.runningSummary = summary;
        }
        if (!TextUtils.isEmpty(action)) {
            row.runningActionText = action;
        }
        if (bundle.containsKey("jrYWgg")) {
            row.tipsType = bundle.getInt("jrYWgg");
            row.tipsResId = bundle.getInt("Ni7KzQ", -1);
            row.tipsDrawable = manager.getCardDrawable(161, row.id, row.tipsResId, row.tipsType);
        }
        row.notifyChanged();
        return true;
    }
}
