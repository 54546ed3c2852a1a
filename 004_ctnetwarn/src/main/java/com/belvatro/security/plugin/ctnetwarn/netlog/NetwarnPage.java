/*
 * Main warning list page. onCreate wires a NetwarnRepository, a TrafficDataStore and a
 * NetwarnPresenter that gets this page as its NetwarnPageView. It sets up a pull-to-refresh header
 * that forwards refreshes to presenter.scheduleRefresh, then starts the presenter and registers it
 * on the event bus; onDestroy undoes the registration. The presenter drives the screen through the
 * view methods: showList builds an adapter over store.getCardsA() with LogItemFactory, refresh
 * swaps in the store's current data, startRefresh and finishLoading drive the header, and setCount
 * shows or hides the count line. Returning with request code 100 reloads the presenter.
 */
package com.belvatro.security.plugin.ctnetwarn.netlog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.security.plugin.ctnetwarn.R;
import com.belvatro.security.plugin.ctnetwarn.data.NetwarnDao;
import com.belvatro.security.plugin.ctnetwarn.data.NetwarnPrefs;
import com.belvatro.security.plugin.ctnetwarn.data.NetwarnRepository;
import com.belvatro.security.plugin.ctnetwarn.fg.PiCtNetwarn;
import com.belvatro.security.plugin.ctnetwarn.presenter.NetwarnPresenter;
import com.belvatro.security.plugin.ctnetwarn.presenter.TrafficDataContract;
import com.belvatro.security.plugin.ctnetwarn.presenter.TrafficDataStore;
import com.belvatro.security.plugin.ctnetwarn.fg.widget.RefreshHeaderView;
import com.belvatro.security.plugin.ctnetwarn.fg.widget.ScrollListView;

import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.PluginIntent;

import app.resources.ButtonItem;
import app.resources.StatReporter;

import uilib.components.QTextView;
import uilib.components.list.ItemListAdapter;
import uilib.frame.BaseTemplate;
import uilib.templates.TitleTemplate;

public class NetwarnPage extends uilib.frame.BasePage implements NetwarnPageView {
    private QTextView countView;
    private ScrollListView listView;
    private NetwarnDao repository;
    private TrafficDataContract store;
    /**
     * Stays null until showList runs, and refresh checks for that.
     */
    private ItemListAdapter adapter;
    private NetwarnPresenter presenter;
    private RefreshHeaderView headerView;

    public NetwarnPage(Context context) {
        super(context, R.layout.netwarn_page);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        countView = (QTextView) PluginResUtil.findView(this, R.id.b);
        listView = (ScrollListView) PluginResUtil.findView(this, R.id.c);
        repository = new NetwarnRepository();
        store = new TrafficDataStore(getActivity());
        presenter = new NetwarnPresenter(this, repository, store);

        // The header is tied to listView, and its callback both handles refreshes and supplies the
        // last-fetch time shown in the header.
        headerView = new RefreshHeaderView(getActivity(), PiCtNetwarn.getPluginResUtil(), listView);
        headerView.setRefreshCallBack(new RefreshHeaderView.RefreshCallBack() {
            @Override
            public void onRefresh() {
              UHAnalytics.changeDataCount("wlyj_2");
              StatReporter.sendWithType(PiInstance.getPluginContext(502), 383031, 4);
              // presenter is assigned before this callback is created, so after onCreate the check
              // always passes.
              if (presenter != null) {
                  presenter.scheduleRefresh(mContext);
              }
            }

            @Override
            public long getLastFetchTime() {
                return getLastRefreshTime();
            }
        });
        // start is called before the event-bus registration, and onDestroy removes that
        // registration.
        presenter.start(getActivity());
        presenter.regToEventBus();

        UHAnalytics.changeDataCount("wlyj_1");
        StatReporter.sendWithType(PiInstance.getPluginContext(502), 383030, 4);
    }

    public BaseTemplate createTemplate() {
        // Adds one menu button to the title bar; a click reports a counter and starts another
        // plugin page without a request code, so it does not trigger the reload in
        // onActivityResult.
        ButtonItem menuButtonItem = new ButtonItem(
                PiCtNetwarn.getPluginResUtil().getString(R.string.netwarn_menu), 19, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UHAnalytics.changeDataCount("wlyj_12");
                StatReporter.sendWithType(PiInstance.getPluginContext(502), 383041, 4);
                PluginIntent intent = new PluginIntent(8716289);
                PiCtNetwarn.getInstance().startIntent(intent, false);
            }
        });
        List<ButtonItem> buttons = new ArrayList<ButtonItem>();
        buttons.add(menuButtonItem);
        String title = PiCtNetwarn.getPluginResUtil().getString(R.string.netwarn_title);
        return new TitleTemplate(mContext, title, buttons);
    }

    @Override
    public void onDestroy() {
        // The presenter is unregistered before the base teardown runs.
        if (presenter != null) {
            presenter.unRegFromEventBus();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 is the one LogItemHolder uses for unread records, and the reload
        // happens whatever the resultCode.
        if (requestCode == 100) {
            presenter.reload();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void hideList() {
        listView.setVisibility(View.GONE);
    }

    @Override
    public void showList() {
        // Each call creates a new adapter over store.getCardsA(), which later refresh calls reuse.
        LogItemFactory factory = new LogItemFactory(getActivity());
        adapter = new ItemListAdapter(getActivity(), store.getCardsA(), factory);
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void startRefresh() {
        if (listView != null) {
            // The list enters its refresh state first, so the head height it reports can position
            // the header, and then the header's last-fetch label is updated.
            listView.enterRefresh();
            int pos = listView.getHeadheight(headerView);
            headerView.enterRefresh(pos);
            headerView.updateLastFetchTime(getLastRefreshTime());
        }
    }

    @Override
    public void finishLoading() {
        headerView.finishLoading();
    }

    @Override
    public void refresh() {
        // Before showList has built an adapter this does nothing.
        if (adapter != null) {
            adapter.setData(store.getCardsA());
        }
    }

    @Override
    public void setCount(int count) {
        if (countView != null) {
            // A count of 0 or more is shown through the netwarn_protect_days format, for example 3
            // gives that text with 3 filled in; a negative count such as -1 hides the line.
            if (count >= 0) {
                countView.setVisibility(View.VISIBLE);
                countView.setText(String.format(PiCtNetwarn.getPluginResUtil().getString(R.string.netwarn_protect_days),
                        Integer.valueOf(count)));
            } else {
                countView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * A stored time of 0 means no pull-down time has been saved, so the current time is returned
     * and the header shows now.
     */
    public long getLastRefreshTime() {
        long time = NetwarnPrefs.getInstance().getPullDownRefreshTime();
        if (time == 0) {
            return System.currentTimeMillis();
        }
        return time;
    }
}
