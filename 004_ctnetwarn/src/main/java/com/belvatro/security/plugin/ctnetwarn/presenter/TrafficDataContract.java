package com.belvatro.security.plugin.ctnetwarn.presenter;

import java.util.List;

import app.resources.aow;

import com.belvatro.security.plugin.ctnetwarn.fg.model.NetStats;
import com.belvatro.security.plugin.ctnetwarn.fg.model.SummaryStats;

/**
 * 流量占比交互MVP回调.
 */
public interface TrafficDataContract {

    void setNetItems(List<NetStats> items);

    void setSummaries(List<SummaryStats> items);

    void setCardsB(List<aow> cards);

    List<NetStats> getNetItems();

    List<aow> getCardsA();

    List<aow> getCardsB();

    List<aow> getCardsC();

}
