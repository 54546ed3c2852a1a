package com.tencent.qqpimsecure.plugin.processmanager.fg;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.tencent.qqpimsecure.model.RunningProcessEntity;

import com.tencent.qqpimsecure.plugin.processmanager.common.RunningProcesses;
import com.tencent.qqpimsecure.plugin.processmanager.optimize.newui.ProcessReleasePage;

import java.util.List;

import meri.pluginsdk.ForegroundPlugin;
import meri.pluginsdk.PluginCallback;
import meri.pluginsdk.PluginContext2;

/**
 * Foreground entry of the process manager (plugin 147), built by PluginRegistry.createPlugin.
 * Page 9633797 (opened by the main plugin's HealthHelper) is the release-memory page
 * ProcessReleasePage; request 9633830 answers the running apps under "YDhaiw"; the rocket's
 * speed-up (9633815) ends them.
 */
public class PiProcessManager extends ForegroundPlugin {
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
            out.putParcelableArrayList("YDhaiw", RunningProcesses.list(getApplicationContext()));
            return 0;
        }
        return -4;
    }

    /**
     * The desk assistant's rocket registers its callback with todo 9633815 (65537): the
     * background apps are ended and the callback hears 9633793 with their count
     * ("key_clean_pkg_count") and the memory they held ("key_can_release_ram_size"), or 9633795
     * when none was running.
     */
    @Override
    public int dispatchRequest(int from, int op, PluginCallback callback) {
        Bundle request = callback != null ? callback.getBundle() : null;
        if (op != 65537 || request == null || request.getInt("todo") != 9633815) {
            return super.dispatchRequest(from, op, callback);
        }
        List<RunningProcessEntity> running = RunningProcesses.list(getApplicationContext());
        Bundle data = new Bundle();
        data.putInt("key_clean_pkg_count", running.size());
        data.putLong("key_can_release_ram_size", RunningProcesses.release(getApplicationContext(), running));
        Message msg = Message.obtain();
        msg.what = running.isEmpty() ? 9633795 : 9633793;
        msg.setData(data);
        callback.handleMessage(msg);
        return 0;
    }

    public PluginContext2 getPluginContext() {
        return getContext();
    }
}
