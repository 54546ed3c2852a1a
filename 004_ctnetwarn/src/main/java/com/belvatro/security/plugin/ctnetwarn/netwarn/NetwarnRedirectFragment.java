package com.belvatro.security.plugin.ctnetwarn.netwarn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.framework.utils.SystemUtil;
import com.belvatro.security.plugin.ctnetwarn.data.NetwarnLogUtil;
import com.belvatro.security.plugin.ctnetwarn.data.NetwarnManager;
import com.belvatro.security.plugin.ctnetwarn.data.NetwarnSettings;
import com.belvatro.security.plugin.ctnetwarn.fg.base.BaseFragment;

import app.resources.StatReporter;

/**
 * 负责重定向
 */
public class NetwarnRedirectFragment extends BaseFragment {
    private boolean fromNotify = false;
    private boolean returnResult = false;
    public NetwarnRedirectFragment(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without an operator IMSI the page closes before reading the intent or calling
        // super.onCreate.
        if(SystemUtil.getTelOperatorsImsi(getActivity()) == null){
            getActivity().finish();
            return;
        }
        Intent intent = getActivity().getIntent();
        if(intent != null){
            // Opened from a notification: clear that entry's new mark and drop the global flag
            // once none remain.
            fromNotify = intent.getBooleanExtra("isFromNotify",false);
            if(fromNotify){
                long id = intent.getLongExtra("id",-1);
                NetwarnManager.getInstance().clearNew(id);
                if(NetwarnManager.getInstance().getNewCount() == 0){
                    NetwarnSettings.getInstance().setHasNew(false);
                }
                UHAnalytics.changeDataCount("wlyj_9");
                StatReporter.report(PiInstance.getPluginContext(502),383038,4);
            }else{
                // Only pages not opened from a notification can ask to return a result on back.
                returnResult = intent.getBooleanExtra("new",false);
            }
        }
        NetwarnLogUtil.onPageEnter();
        UHAnalytics.changeDataCount("wlyj_11");
        StatReporter.report(PiInstance.getPluginContext(502),383040,4);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onBackPressed() {
        // Set only when the opener passed new=true, so plain opens return no result.
        if(returnResult){
            PiInstance.getAFPInstance(502).setResult(Activity.RESULT_OK);
        }
        return super.onBackPressed();
    }
}
