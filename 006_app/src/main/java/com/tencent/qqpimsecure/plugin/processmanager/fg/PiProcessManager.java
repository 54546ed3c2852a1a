/*
 * Keeps the last attached instance in a static so helpers such as ScreenUtil can reach the plugin
 * context. It builds the release page for its one known page id and answers a single request id
 * with the running-app list. Other page ids go to the superclass, other requests return -4, and
 * missing bundles return -3.
 */
package com.tencent.qqpimsecure.plugin.processmanager.fg;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.qqpimsecure.plugin.processmanager.common.RunningProcesses;
import com.tencent.qqpimsecure.plugin.processmanager.optimize.newui.ProcessReleasePage;

import meri.pluginsdk.ForegroundPlugin;
import meri.pluginsdk.PluginContext2;

/**
 * Foreground entry of the process manager (plugin 147), built by PluginRegistry.createPlugin.
 * Page 9633797 (opened by the main plugin's HealthHelper) is the release-memory page
 * ProcessReleasePage; request 9633830 answers the running apps under "YDhaiw".
 */
public class PiProcessManager extends ForegroundPlugin {
    /**
     * Null until one of the attach overloads runs, so readers must handle null.
     */
    private static PiProcessManager instance;

    public static PiProcessManager getInstance() {
        return instance;
    }

    @Override
    public void attach(PluginContext2 context, boolean isServer) {
        super.attach(context, isServer);
        instance = this;
    }

    @Override
    public void attach(PluginContext2 context) {
        super.attach(context);
        instance = this;
    }

    @Override
    public uilib.frame.PageView createPage(int pageId, Activity activity) {
        if (pageId == 9633797) {
            return new ProcessReleasePage(activity);
        }
        return super.createPage(pageId, activity);
    }

    @Override
    public int handleRequest(int from, Bundle in, Bundle out) {
        if (in == null || out == null) {
            return -3;
        }
        if (in.getInt("todo") == 9633830) {
            // The list is gathered synchronously on the calling thread and stored in out as a
            // parcelable list.
            out.putParcelableArrayList("YDhaiw", RunningProcesses.list(getApplicationContext()));
            return 0;
        }
        return -4;
    }

    public PluginContext2 getPluginContext() {
        return getContext();
    }
}
