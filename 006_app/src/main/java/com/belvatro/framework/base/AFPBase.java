/*
 * Base for plugin objects that extend b. In a(pc) it registers pc with PiInstance, runs the
 * superclass step, sets a recorder for UHAnalytics, and creates and binds its own PluginResUtil.
 * It then initializes both request helpers with getContext() and SslUtileExt with kH(). onDestroy
 * clears the helper, so getResUtil returns null after teardown.
 */
package com.belvatro.framework.base;

import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.framework.network.RequestManager;
import com.belvatro.framework.network.RequestUtil;
import com.belvatro.framework.preference.CommonPreference;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.framework.userhabit.UHRecorderFactory;
import com.belvatro.framework.utils.SslUtileExt;

import meri.pluginsdk.b;
import meri.pluginsdk.l;

public abstract class AFPBase extends b {

    private PluginResUtil mResUtil;// 加载插件资源

    @Override
    public void a(l pc) {

        // Registering before super.a(pc) means PiInstance lookups made during the superclass step
        // already find pc.
        PiInstance.updatePiEntity(pluginId, pc);
        super.a(pc);

        UHAnalytics.setRecorder(UHRecorderFactory.createFGRecorder(this));
        mResUtil = new PluginResUtil();
        // Binding right after creation meets PluginResUtil's rule that b(pc) runs before any
        // resource call.
        mResUtil.b(pc);

        RequestManager.Init(getContext());
        RequestUtil.Init(getContext());

        SslUtileExt.getInstance().Init(kH());

    }
    
    @Override
    public void onDestroy() throws Exception {
        mResUtil = null;
        super.onDestroy();
    }

    public PluginResUtil getResUtil() {
        return mResUtil;
    }

    public CommonPreference getPreference(String fileName) {
        return PiInstance.getPreference(pluginId, fileName);
    }
}
