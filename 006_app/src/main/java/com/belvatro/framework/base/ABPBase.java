/*
 * Base for plugin objects that extend a. In a(pc) it registers pc with PiInstance under pluginId,
 * runs the superclass step and then calls initResUtil. onDestroy drops the resource helper before
 * the superclass teardown.
 */
package com.belvatro.framework.base;

import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.framework.preference.CommonPreference;

import meri.pluginsdk.a;
import meri.pluginsdk.l;

public abstract class ABPBase extends a {

    protected PluginResUtil mResUtil;// 加载插件资源

    public PluginResUtil getResUtil() {
        return mResUtil;
    }

    @Override
    public void a(l pc) {
        PiInstance.updatePiEntity(pluginId, pc);
        super.a(pc);
        // getResUtil returns null unless the subclass's initResUtil assigns mResUtil, and it
        // returns null again after onDestroy.
        initResUtil();
    }
    
    @Override
    public void onDestroy() throws Exception {
        mResUtil = null;
        super.onDestroy();
    }

    public CommonPreference getPreference(String fileName) {
        return PiInstance.getPreference(pluginId, fileName);
    }

    protected abstract void initResUtil();
}
