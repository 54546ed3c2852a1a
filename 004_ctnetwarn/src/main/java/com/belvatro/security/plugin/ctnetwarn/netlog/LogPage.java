/*
 * Shows the detail list for one warning record. onCreate finishes the activity when no operator
 * IMSI is available. Otherwise it builds a NetwarnRepository, a TrafficDataStore and a
 * TrafficLoader, which gets this page as its LogPageView, reads the record id and time label from
 * the launch intent, and asks the loader to load them. setTitle and showList fill the screen, and
 * showList renders store.getCardsB() with ContentItemFactory. Pressing back returns RESULT_OK when
 * the page was opened with the "new" extra.
 */
package com.belvatro.security.plugin.ctnetwarn.netlog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.framework.mvp.IMvpPresenter;
import com.belvatro.framework.mvp.IMvpView;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.framework.utils.SystemUtil;
import com.belvatro.security.plugin.ctnetwarn.R;
import com.belvatro.security.plugin.ctnetwarn.data.NetwarnDao;
import com.belvatro.security.plugin.ctnetwarn.data.NetwarnNotifier;
import com.belvatro.security.plugin.ctnetwarn.data.NetwarnRepository;
import com.belvatro.security.plugin.ctnetwarn.presenter.TrafficDataContract;
import com.belvatro.security.plugin.ctnetwarn.presenter.TrafficDataStore;
import com.belvatro.security.plugin.ctnetwarn.presenter.TrafficLoader;
import com.belvatro.security.plugin.ctnetwarn.presenter.LoadCallback;

import app.resources.StatReporter;

import uilib.components.QTextView;
import uilib.components.list.ItemListAdapter;
import uilib.components.list.QListView;
import uilib.frame.BaseTemplate;
import uilib.templates.TitleTemplate;

public class LogPage<V extends IMvpView, P extends IMvpPresenter> extends uilib.frame.BasePage implements LogPageView {
    private QTextView titleView;
    private QListView listView;
    private ItemListAdapter adapter;
    private NetwarnDao repository;
    private TrafficDataContract store;
    private LoadCallback loader;
    /**
     * True when the intent's "isFromNotify" extra is set; that choice decides where the time label
     * and the read marking come from.
     */
    private boolean fromNotify = false;
    /**
     * Set only on the list path from the "new" extra, and read in onBackPressed.
     */
    private boolean needResult = false;

    public LogPage(Context context) {
        super(context, R.layout.netwarn_log_page);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no IMSI the activity is finished before any view or loader field is assigned.
        if (SystemUtil.getTelOperatorsImsi(getActivity()) == null) {
            getActivity().finish();
            return;
        }
        titleView = (QTextView) PluginResUtil.findView(this, R.id.d);
        listView = (QListView) PluginResUtil.findView(this, R.id.e);
        repository = new NetwarnRepository();
        store = new TrafficDataStore(getActivity());
        loader = new TrafficLoader(repository, this, store);
        
        Intent i = getActivity().getIntent();
        // Without an intent the loader exists but load is never called, so the list stays empty.
        if (i == null) {
            return;
        }
        // A missing id becomes -1 and is passed on as is.
        long id = i.getLongExtra("id", -1);
        String time = null;

        fromNotify = i.getBooleanExtra("isFromNotify", false);
        if (fromNotify) {
            // On the notification path the label is built from the "beginTime" and "endTime"
            // extras, each -1 when missing.
            long beginTime = i.getLongExtra("beginTime", -1);
            long endTime = i.getLongExtra("endTime", -1);
            time = NetwarnNotifier.formatTimeRange(getActivity(), beginTime, endTime);
            // The record is marked read before the new count is checked, so the count no longer
            // includes it and the "have new" flag is cleared only when nothing unread remains.
            com.belvatro.security.plugin.ctnetwarn.data.NetwarnDatabase.getInstance().markAsRead(id);
            if (com.belvatro.security.plugin.ctnetwarn.data.NetwarnDatabase.getInstance().getNewCount() == 0) {
                com.belvatro.security.plugin.ctnetwarn.data.NetwarnPrefs.getInstance().setHaveNew(false);
            }
            UHAnalytics.changeDataCount("wlyj_10");
            StatReporter.sendWithType(PiInstance.getPluginContext(502), 383039, 4);
        } else {
            // On the list path the caller sends a time label already formatted, as LogItemHolder
            // does.
            time = i.getStringExtra("time");
            needResult = i.getBooleanExtra("new", false);
        }

        // Both launch paths cancel the notification before loading.
        NetwarnNotifier.cancelNotification();
        loader.load(getActivity(), id, time);
    }

    public BaseTemplate createTemplate() {
        return new TitleTemplate(mContext, "网络拦截日志");
    }

    @Override
    public boolean onBackPressed() {
        // The result is set on the AFP instance before the base back handling runs.
        if (needResult) {
            PiInstance.getAFPInstance(502).setResult(Activity.RESULT_OK);
        }
        return super.onBackPressed();
    }

    @Override
    public void setTitle(String title) {
        // A null or empty title keeps the current title text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }
    
    @Override
    public void showList() {
        ContentItemFactory factory = new ContentItemFactory(getActivity());
        adapter = new ItemListAdapter(getActivity(), store.getCardsB(), factory);
        listView.setAdapter(adapter);
    }
}
