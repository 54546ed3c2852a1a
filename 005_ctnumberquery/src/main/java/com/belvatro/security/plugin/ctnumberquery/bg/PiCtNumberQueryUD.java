package com.belvatro.security.plugin.ctnumberquery.bg;

import com.belvatro.framework.base.ABPBase;
import com.belvatro.framework.common.PluginResUtil;

import meri.pluginsdk.PluginLoader;

public class PiCtNumberQueryUD extends ABPBase {
    
    private static PiCtNumberQueryUD instance;

    @Override
    public void onCreate(PluginLoader context) {
        super.onCreate(context);
        instance = this;
    }
    
    protected void initResUtil() {
        mResUtil = new PluginResUtil();
        mResUtil.init(getLoader());
    }
}
