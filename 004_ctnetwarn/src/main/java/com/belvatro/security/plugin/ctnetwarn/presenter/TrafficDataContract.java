/*
 * Interface through which traffic-share data is stored and read: setters for per-app stats,
 * summaries and the B cards, and getters for the stats and three card lists.
 */
package com.belvatro.security.plugin.ctnetwarn.presenter;

import java.util.List;

import app.resources.ListItem;

import com.belvatro.security.plugin.ctnetwarn.fg.model.NetStats;
import com.belvatro.security.plugin.ctnetwarn.fg.model.SummaryStats;

/**
 * 流量占比交互MVP回调.
 */
public interface TrafficDataContract {

    void setNetItems(List<NetStats> items);

    void setSummaries(List<SummaryStats> items);

    void setCardsB(List<ListItem> cards);

    List<NetStats> getNetItems();

    List<ListItem> getCardsA();

    List<ListItem> getCardsB();

    List<ListItem> getCardsC();

}
