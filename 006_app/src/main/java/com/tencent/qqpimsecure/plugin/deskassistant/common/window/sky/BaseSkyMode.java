/*
 * Abstract base for the sky views. It holds the SkyItem given at construction, plus a host
 * context, plugin context, resources and SkyHost listener. Each of those four is filled in by a
 * setter after construction, so subclass constructors cannot rely on them.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.common.window.sky;

import android.content.Context;
import android.content.res.Resources;

import meri.pluginsdk.PluginContext2;

/**
 * 星星视图基类
 */
public abstract class BaseSkyMode implements SkyMode {

    protected SkyHost listener;
    protected Context mContext;
    // 星星数据
    protected SkyItem star;
    protected Resources resources;
    protected PluginContext2 pluginContext;

    public BaseSkyMode(SkyItem star) {
        this.star = star;
    }

    public void setContext(Context host) {
        mContext = host;
    }

    public void setPluginContext(PluginContext2 pluginContext) {
        this.pluginContext = pluginContext;
    }

    public void setResources(Resources resources) {
        this.resources = resources;
    }

    public void setListener(SkyHost listener) {
        this.listener = listener;
    }
}
