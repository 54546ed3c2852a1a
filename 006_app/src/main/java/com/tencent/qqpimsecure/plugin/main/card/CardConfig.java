package com.tencent.qqpimsecure.plugin.main.card;

import com.tencent.qqpimsecure.plugin.main.PiMain;

import app.resources.PrefsStore;
import app.resources.ProviderRegistry;

/** Card settings kept in the "CardConfig" preferences: order, pinned positions and flags. */
public class CardConfig {
    private static CardConfig sInstance;
    private final PrefsStore prefs;

    private CardConfig() {
        ProviderRegistry registry = (ProviderRegistry) PiMain.getInstance().getContext().getService(9);
        prefs = registry.getPreferences("CardConfig");
    }

    public static synchronized CardConfig getInstance() {
        if (sInstance == null) {
            sInstance = new CardConfig();
        }
        return sInstance;
    }

    /** "161|171|183", or "" when none was saved. */
    public String getCardOrder() {
        return prefs.getString("card_order", "");
    }

    public void setCardOrder(String order) {
        prefs.putString("card_order", order);
    }

    /** "[id-pos]|[id-pos]" */
    public String getCardPositions() {
        return prefs.getString("card_positions", "");
    }

    public void setCardPositions(String positions) {
        prefs.putString("card_positions", positions);
    }

    public boolean isNeedReportCards() {
        return prefs.getBoolean("need_report_cards", true);
    }

    public void setNeedReportCards(boolean need) {
        prefs.putBoolean("need_report_cards", need);
    }

    public boolean isDefaultCardAdded() {
        return prefs.getBoolean("default_card_added", false);
    }

    public void setDefaultCardAdded(boolean added) {
        prefs.putBoolean("default_card_added", added);
    }
}
