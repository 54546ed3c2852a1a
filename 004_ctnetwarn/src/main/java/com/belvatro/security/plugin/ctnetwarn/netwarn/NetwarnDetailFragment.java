package com.belvatro.security.plugin.ctnetwarn.netwarn;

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
import com.belvatro.security.plugin.ctnetwarn.data.NetwarnLogUtil;
import com.belvatro.security.plugin.ctnetwarn.data.NetwarnManager;
import com.belvatro.security.plugin.ctnetwarn.data.NetwarnModel;
import com.belvatro.security.plugin.ctnetwarn.data.NetwarnRecord;
import com.belvatro.security.plugin.ctnetwarn.data.NetwarnSettings;
import com.belvatro.security.plugin.ctnetwarn.fg.presenter.NetwarnDataSource;
import com.belvatro.security.plugin.ctnetwarn.fg.presenter.NetwarnDataSourceImpl;
import com.belvatro.security.plugin.ctnetwarn.fg.presenter.NetwarnDetailPresenter;
import com.belvatro.security.plugin.ctnetwarn.fg.presenter.NetwarnPresenter;

import app.resources.StatReporter;

import uilib.components.QTextView;
import uilib.components.list.ItemListAdapter;
import uilib.components.list.QListView;
import uilib.frame.BasePage;
import uilib.frame.BaseTemplate;
import uilib.templates.TitleTemplate;

/**
 * 预警详情
 */
public class NetwarnDetailFragment<V extends  IMvpView, P extends IMvpPresenter> extends BasePage implements NetwarnDetailView{
    private NetwarnRecord model;
    private NetwarnDetailPresenter presenter;
    private NetwarnDataSource dataSource;
    private QTextView titleView;
    private QListView listView;
    private ItemListAdapter adapter;
    private boolean fromNotify = false;
    private boolean returnResult = false;

    public NetwarnDetailFragment(Context context) {
        super(context, R.layout.b);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs before the IMSI check, so the base page is set up even when the
        // activity then finishes.
        super.onCreate(savedInstanceState);
        // No operator IMSI: close the page; none of the fields below get initialized.
        if(SystemUtil.getTelOperatorsImsi(getActivity()) == null){
            getActivity().finish();
            return;
        }
        titleView = (QTextView) PluginResUtil.findPageView(this,R.id.d);
        listView = (QListView) PluginResUtil.findPageView(this,R.id.e);
        model = new NetwarnModel();
        dataSource = new NetwarnDataSourceImpl(getActivity());
        // The presenter gets this page as its view and shares dataSource, which showList reads
        // from.
        presenter = new NetwarnPresenter(model,this, dataSource);

        Intent intent = getActivity().getIntent();
        if(intent != null){
            // A missing id defaults to -1 and is still passed to clearNew and loadDetail.
            long id = intent.getLongExtra("id",-1);
            String time = null;
            fromNotify = intent.getBooleanExtra("isFromNotify",false);
            // From a notification the time text is built from the begin and end extras; otherwise
            // the opener passes it ready-made as time.
            if(fromNotify){
                // Missing begin or end times arrive as -1.
                long beginTime = intent.getLongExtra("beginTime",-1);
                long endTime = intent.getLongExtra("endTime",-1);
                time = NetwarnLogUtil.formatTimeRange(getActivity(),beginTime,endTime);
                NetwarnManager.getInstance().clearNew(id);
                if(NetwarnManager.getInstance().getNewCount() == 0){
                    NetwarnSettings.getInstance().setHasNew(false);
                }
                UHAnalytics.changeDataCount("wlyj_10");
                StatReporter.report(PiInstance.getPluginContext(502),383039,4);
            }else{
                time = intent.getStringExtra("time");
                // Only list opens can request a result; notification opens never set it.
                returnResult = intent.getBooleanExtra("new",false);
            }
            // Nothing is logged or loaded when the activity has no intent.
            NetwarnLogUtil.onPageEnter();
            presenter.loadDetail(getActivity(),id,time);
        }
    }

    @Override
    public BaseTemplate createTemplate() {
        return new TitleTemplate(this.mContext, "网络拦截日志");
    }

    @Override
    public boolean onBackPressed() {
        if(returnResult){
            //通知列表进行刷新
            PiInstance.getAFPInstance(501).setResult(Activity.RESULT_OK);
        }
        return super.onBackPressed();
    }

    @Override
    public void setTitle(String title) {
        // An empty title keeps the current text.
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
    }

    @Override
    public void showList() {
        NetwarnItemViewFactory factory = new NetwarnItemViewFactory(getActivity());
        // Builds a new adapter on each call from the data source's current detail items.
        adapter = new ItemListAdapter(getActivity(), dataSource.getDetailItems(),factory);
        listView.setAdapter(adapter);
    }
}
