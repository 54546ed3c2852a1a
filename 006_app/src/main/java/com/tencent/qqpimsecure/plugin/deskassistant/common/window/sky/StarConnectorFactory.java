/*
 * Builds the SkyMode for a SkyItem and passes each new view the context, plugin context, resources
 * and listener set on this factory.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.common.window.sky;

import android.content.Context;
import android.content.res.Resources;

import meri.pluginsdk.PluginContext2;

/**
 * 星星视图工厂类
 */
public class StarConnectorFactory {

    protected SkyHost listener;
    protected Context mContext;
    protected Resources resources;
    protected PluginContext2 pluginContext;

    public void setContext(Context context) {
        mContext = context;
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

    /**
     * Any subPriority other than 0, 1 or 2 throws a RuntimeException. The factory's fields are
     * copied into each view when it is created, so later setter calls don't reach views already
     * built, and any field never set arrives as null.
     */
    public SkyMode createView(SkyItem star) {
        BaseSkyMode view;
        switch (star.subPriority) {
            case 0:
                view = new StarMode(star);
                break;
            case 1:
                view = new RedBagMode(star);
                break;
            case 2:
                view = new StarrySkyConnectController(star);
                break;
            default:
                throw new RuntimeException("unknown star: " + star.subPriority);
        }
        view.setContext(mContext);
        view.setPluginContext(pluginContext);
        view.setResources(resources);
        view.setListener(listener);
        return view;
    }
}
