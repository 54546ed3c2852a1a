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

    /** One-letter startIntent: opens the page the intent names. */
    public void a(PluginIntent intent, boolean create) {
        startIntent(intent, create);
    }

    /** startIntent under the name the account pages use. */
    public void startPage(PluginIntent intent, boolean create) {
        startIntent(intent, create);
    }

    /** startIntent under the name the netwarn list uses. */
    public void start(PluginIntent intent, boolean create) {
        startIntent(intent, create);
    }

    /** startIntent with a request code for the result, under the name the netwarn list uses. */
    public void startForResult(PluginIntent intent, int requestCode, boolean create) {
        startIntent(intent, requestCode, create);
    }

    /** Short name of sendRequest(pluginId, data, reply), used by UHRecorderFG. */
    public final int d(int pluginId, Bundle data, Bundle reply) {
        return sendRequest(pluginId, data, reply);
    }
}
