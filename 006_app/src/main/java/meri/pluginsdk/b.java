package meri.pluginsdk;

import android.os.Bundle;

import android.app.Activity;

import uilib.frame.PageView;

/**
 * One-letter name of ForegroundPlugin, the base of AFPBase. The host attaches through
 * attach(PluginContext2) and asks for pages through createPage; here they are routed to the
 * one-letter forms a(l) and a(int, Activity) that the ct plugins override.
 */
public abstract class b extends ForegroundPlugin {

    @Override
    public void attach(PluginContext2 pc) {
        a(pc);
    }

    public void a(l pc) {
        super.attach((PluginContext2) pc);
    }

    /** One-letter createFrame: the page for view id pivid, or null. */
    public Object a(int pivid, Activity activity) {
        return null;
    }

    @Override
    public PageView createPage(int pivid, Activity activity) {
        Object page = a(pivid, activity);
        if (page instanceof PageView) {
            return (PageView) page;
        }
        return super.createPage(pivid, activity);
    }

    /** Short name of sendRequest(pluginId, data, reply), used by UHRecorderFG. */
    public final int d(int pluginId, Bundle data, Bundle reply) {
        return sendRequest(pluginId, data, reply);
    }
}
