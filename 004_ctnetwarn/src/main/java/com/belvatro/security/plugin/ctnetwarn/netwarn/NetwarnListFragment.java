package com.belvatro.security.plugin.ctnetwarn.netwarn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.security.plugin.ctnetwarn.R;
import com.belvatro.security.plugin.ctnetwarn.data.NetwarnModel;
import com.belvatro.security.plugin.ctnetwarn.data.NetwarnRecord;
import com.belvatro.security.plugin.ctnetwarn.data.NetwarnSettings;
import com.belvatro.security.plugin.ctnetwarn.fg.PiCtNetwarn;
import com.belvatro.security.plugin.ctnetwarn.fg.presenter.NetwarnDataSource;
import com.belvatro.security.plugin.ctnetwarn.fg.presenter.NetwarnDataSourceImpl;
import com.belvatro.security.plugin.ctnetwarn.fg.presenter.NetwarnListPresenter;
import com.belvatro.security.plugin.ctnetwarn.fg.widget.RefreshHeaderView;
import com.belvatro.security.plugin.ctnetwarn.fg.widget.ScrollListView;

import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.PluginIntent;

import tcs.MenuItem;
import app.resources.StatReporter;

import uilib.components.QTextView;
import uilib.frame.BasePage;
import uilib.frame.BaseTemplate;
import uilib.templates.TitleTemplate;

/**
 * 网络预警列表fragment
 */
public class NetwarnListFragment extends BasePage  implements  NetwarnListView{

    private NetwarnRecord model;
    private NetwarnDataSource dataSource;
    private NetwarnListPresenter presenter;
    private ScrollListView listView;
    private NetwarnListAdapter adapter;
    private QTextView countView;
    private RefreshHeaderView refreshHeader;
    public NetwarnListFragment(Context context) {
        super(context, R.layout.a);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        countView = (QTextView) PluginResUtil.findPageView(this,R.id.b);
        listView = (ScrollListView) PluginResUtil.findPageView(this,R.id.c);

        model = new NetwarnModel();
        dataSource = new NetwarnDataSourceImpl(getActivity());
        // The presenter shares dataSource, which showList and refresh read from.
        presenter = new NetwarnListPresenter(this,model,dataSource);
        refreshHeader = new RefreshHeaderView(getActivity(), PiCtNetwarn.getPluginRes(), listView);
        refreshHeader.setRefreshCallBack(new RefreshHeaderView.RefreshCallBack() {
            @Override
            public long getLastRefreshTime() {
                return getLastFetchTime();
            }

            @Override
            public void onRefresh() {
                UHAnalytics.changeDataCount("wlyj_2");
                StatReporter.report(PiInstance.getPluginContext(502),383031,4);
                if(presenter != null){
                    //下拉刷新
                    presenter.pullRefresh(mContext);
                }
            }
        });
        // Initial load, then event bus registration; onDestroy unregisters.
        presenter.loadData(getActivity());
        presenter.regToEventBus();
        UHAnalytics.changeDataCount("wlyj_1");
        StatReporter.report(PiInstance.getPluginContext(502),383030,4);
    }

    @Override
    public BaseTemplate createTemplate() {
        MenuItem item = new MenuItem(PiCtNetwarn.getPluginRes().getString(R.string.m), 19, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //统计
                UHAnalytics.changeDataCount("wlyj_12");
                StatReporter.report(PiInstance.getPluginContext(502),383041,4);
                PluginIntent intent = new PluginIntent(8716289);
                PiCtNetwarn.getInstance().start(intent,false);
            }
        });
        List<MenuItem> menus = new ArrayList<MenuItem>();
        menus.add(item);
        return new TitleTemplate(this.mContext, PiCtNetwarn.getPluginRes().getString(R.string.e), menus);
    }

    @Override
    public void onDestroy() {
        // presenter is null when onCreate never ran.
        if(presenter != null){
            presenter.unRegFromEventBus();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 comes from rows opened while marked new; the list reloads whatever the
        // result code.
        if(requestCode == 100){
            //从详情页返回后刷新列表
            presenter.reloadData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void hideList() {
        listView.setVisibility(View.GONE);
    }

    @Override
    public void showList() {
        NetwarnListItemViewFactory factory = new NetwarnListItemViewFactory(getActivity());
        // Replaces the adapter on each call with the data source's current warning items.
        adapter = new NetwarnListAdapter(getActivity(), dataSource.getWarnItems(),factory);
        if(listView != null){
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void startRefresh() {
        if(listView != null){
            // Refresh mode starts on the list first, then the header is positioned using the
            // list's header height.
            listView.enterRefresh();
            int skip = listView.getHeadheight(refreshHeader);
            refreshHeader.enterRefresh(skip);
            refreshHeader.updateLastFetchTime(getLastFetchTime());
        }

    }

    @Override
    public void finishRefresh() {
        refreshHeader.finishLoading();
    }

    @Override
    public void refresh() {
        // Before showList has run there is no adapter, so nothing updates.
        if(adapter != null){
            adapter.updateData(dataSource.getWarnItems());
        }
    }

    @Override
    public void setCount(int count) {
        if(countView != null){
            // Zero still shows the count; a negative count hides it.
            if(count >= 0){
                countView.setVisibility(View.VISIBLE);
                countView.setText(String.format(PiCtNetwarn.getPluginRes().getString(R.string.k),count));
            }else{
                countView.setVisibility(View.GONE);
            }
        }
    }

    public long getLastFetchTime(){
        long time = NetwarnSettings.getInstance().getLastUpdateTime();
        // 0 means no update was ever saved, so the current time is shown instead.
        if(time == 0){
            time = System.currentTimeMillis();
        }
        return time;
    }
}
