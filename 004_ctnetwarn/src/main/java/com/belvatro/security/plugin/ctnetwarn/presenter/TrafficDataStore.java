/*
 * In-memory TrafficDataContract: every list starts empty, and the setters replace the list
 * reference without copying, so caller and store share the same list objects. Lists without a
 * setter, A and C, are filled through the references their getters return.
 */
package com.belvatro.security.plugin.ctnetwarn.presenter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.resources.ListItem;

import com.belvatro.security.plugin.ctnetwarn.fg.model.NetStats;
import com.belvatro.security.plugin.ctnetwarn.fg.model.SummaryStats;

/**
 * 流量占比交互数据类.
 */

public class TrafficDataStore implements TrafficDataContract {
    private Context mContext;

    private List<NetStats> netItems = new ArrayList<NetStats>();
    private List<SummaryStats> summaries = new ArrayList<SummaryStats>();
    private List<ListItem> cardsA = new ArrayList<>();
    private List<ListItem> cardsB = new ArrayList<>();
    /**
     * Public as well as returned by getCardsC, so callers can change it either way.
     */
    public List<ListItem> cardsC = new ArrayList<>();

    public TrafficDataStore(Context ctx) {
        mContext = ctx;
    }

    @Override
    public List<NetStats> getNetItems() {
        return netItems;
    }

    @Override
    public void setNetItems(List<NetStats> items) {
        // A null argument is stored as is, and getNetItems then returns null.
        this.netItems = items;
    }

    @Override
    public List<ListItem> getCardsC() {
        return cardsC;
    }

    @Override
    public void setSummaries(List<SummaryStats> items) {
        // This class has no getter for summaries; the list is only kept here.
        summaries = items;
    }

    @Override
    public List<ListItem> getCardsA() {
        return cardsA;
    }

    @Override
    public List<ListItem> getCardsB() {
        return cardsB;
    }

    @Override
    public void setCardsB(List<ListItem> cards) {
        cardsB = cards;
    }

}
