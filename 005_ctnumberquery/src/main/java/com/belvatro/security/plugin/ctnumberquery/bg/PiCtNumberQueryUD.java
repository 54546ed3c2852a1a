/*
 * Keeps the most recent instance in a static field, set only after the base class has handled the
 * context call. It also supplies a PluginResUtil that is initialised from a base-class value.
 */
package com.belvatro.security.plugin.ctnumberquery.bg;

import com.belvatro.framework.base.ABPBase;
import com.belvatro.framework.common.PluginResUtil;

import meri.pluginsdk.l;

public class PiCtNumberQueryUD extends ABPBase {
    
    private static PiCtNumberQueryUD instance;

    @Override
    public void a(l context) {
        super.a(context);
        instance = this;
    }
    
    protected void initResUtil() {
        mResUtil = new PluginResUtil();
        mResUtil.init(kH());
    }
}
