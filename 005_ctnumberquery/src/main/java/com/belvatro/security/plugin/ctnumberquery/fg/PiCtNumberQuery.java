/*
 * Builds the plugin's pages from numeric ids: only 33161217 yields a NumberQueryPage, and every
 * other id yields null. The remaining lifecycle and request overrides pass straight through to
 * AFPBase. getUnloadState always reports PiUnloadState(0). The static instance is assigned before
 * the base class handles the context call, so it is already set while that call runs.
 */
package com.belvatro.security.plugin.ctnumberquery.fg;

import android.app.Activity;
import android.os.Bundle;

import com.belvatro.framework.base.AFPBase;
import com.belvatro.security.plugin.ctnumberquery.location.NumberQueryPage;

import meri.pluginsdk.PiUnloadState;
import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.l;

import uilib.frame.BasePage;

public class PiCtNumberQuery extends AFPBase {
    private static PiCtNumberQuery instance;
    
    @Override
    public void a(l context) {
        instance = this;
        super.a(context);
    }
    
    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
    }

    @Override
    public void onFirstLoad(PluginContext2 context, boolean lightweightOnly) {
        super.onFirstLoad(context, lightweightOnly);
    }
    
    @Override
    public void onUnload() {
        super.onUnload();
    }

    public PiUnloadState getUnloadState() {
        return new PiUnloadState(0);
    }
    
    /**
     * Callers get null for any id other than 33161217 and must handle a missing page.
     */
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
    public int handleRequest(int action, Bundle args, Bundle bundle) {
        return super.handleRequest(action, args, bundle);
    }
}
