package com.tencent.qqpimsecure.plugin.main.card;

import android.util.SparseArray;
import android.view.View;

/** The card views of the main page by card id, kept while the page lives (recycle drops them). */
public final class CardViewCache {
    private static final SparseArray<View> sViews = new SparseArray<View>();

    private CardViewCache() {
    }

    public static View get(int cardId) {
        return sViews.get(cardId);
    }

    public static void put(int cardId, View view) {
        sViews.put(cardId, view);
    }

    public static void recycle() {
        sViews.clear();
    }
}
