package com.belvatro.security.plugin.ctnumberquery.fg;

import android.app.Activity;
import android.os.Bundle;

import com.belvatro.framework.base.AFPBase;
import com.belvatro.security.plugin.ctnumberquery.location.NumberQueryPage;

import meri.pluginsdk.PiUnloadState;
import meri.pluginsdk.PluginLoader;

import uilib.frame.BasePage;

public class PiCtNumberQuery extends AFPBase {
    private static PiCtNumberQuery instance;
    
    @Override
    public void onCreate(PluginLoader context) {
        instance = this;
        super.onCreate(context);
    }
    
    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
    }

    @Override
    public void onLoad(PluginLoader context, boolean lightweightOnly) {
        super.onLoad(context, lightweightOnly);
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }

    public PiUnloadState getUnloadState() {
        return new PiUnloadState(0);
    }
    
    public BasePage createPage(int pageId, Activity activity) {
        BasePage page = null;
        switch (pageId) {
        case 33161217:
            page = new NumberQueryPage(activity);
            break;
        }
        return page;
    }
    
    @Override
    public int handleAction(int action, Bundle args, Bundle bundle) {
        return super.handleAction(action, args, bundle);
    }
}
