/*
 * Fills the log page for one package: load sets the view title to pkg, asks NetwarnDao.getDetails
 * for the summaries of loadTshare, stores them in the sink, wraps each in a ContentItem as the B
 * cards and calls showList. When no rows come back, neither the sink nor the list is updated.
 */
package com.belvatro.security.plugin.ctnetwarn.presenter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.resources.ListItem;

import com.belvatro.security.plugin.ctnetwarn.data.NetwarnDao;
import com.belvatro.security.plugin.ctnetwarn.fg.model.SummaryStats;
import com.belvatro.security.plugin.ctnetwarn.netlog.ContentItem;
import com.belvatro.security.plugin.ctnetwarn.netlog.LogPageView;

/**
 * 流量占比交互MVP.
 */
public class TrafficLoader implements LoadCallback {

    private NetwarnDao repository;
    private LogPageView view;
    private TrafficDataContract sink;

    public TrafficLoader(NetwarnDao repository, LogPageView view,
                         TrafficDataContract sink) {
        this.repository = repository;
        this.view = view;
        this.sink = sink;
    }

    @Override
    public void load(Context context, long loadTshare, String pkg) {
        if (view != null)
            view.setTitle(pkg);
        if (repository != null) {
            List<SummaryStats> items = repository.getDetails(loadTshare);
            // An empty result leaves the sink's summaries and cards as they were and the list is
            // not shown.
            if (sink != null && items.size() > 0) {
                sink.setSummaries(items);

                if (view != null && items != null && items.size() > 0) {
                    // One ContentItem per summary, in the DAO's order; setCardsB replaces the card
                    // list before showList, so the view reads the new cards.
                    List<ListItem> results = new ArrayList<>();
                    for (SummaryStats i : items) {
                        results.add(new ContentItem(i));
                    }
                    sink.setCardsB(results);
                    view.showList();
                }

            }
        }
    }
}
