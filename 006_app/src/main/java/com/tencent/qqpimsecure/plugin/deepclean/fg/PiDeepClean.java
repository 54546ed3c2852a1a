package com.tencent.qqpimsecure.plugin.deepclean.fg;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;

import com.tencent.qqpimsecure.plugin.deepclean.bg.PiDeepCleanUD;
import com.tencent.qqpimsecure.plugin.deepclean.fg.view.DeepCleanPage;
import com.tencent.qqpimsecure.plugin.deepclean.fg.view.RemindRubbishDialogView;
import com.tencent.qqpimsecure.plugin.deepclean.fg.view.RemindRubbishFrame;

import java.io.File;

import java.util.ArrayList;
import java.util.List;

import app.resources.TaskRunner;
import uilib.components.DesktopBaseView;
import meri.pluginsdk.ForegroundPlugin;
import meri.pluginsdk.PluginConstants;
import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginIntent;

/**
 * Foreground entry of deep clean (plugin 145), built by PluginRegistry.createPlugin. No caller
 * names a page id of this plugin but the tools launcher's default (id << 16) + 1: page 9502721
 * DeepCleanPage (scan and clean); its own ids for the rest: page 9502722 RemindRubbishFrame (hands
 * over to the space manager, plugin 171) and desktop view 9502723 RemindRubbishDialogView, the
 * leftover-rubbish prompt PiDeepCleanUD asks for after an app is uninstalled; "clean" deletes the
 * app's leftover folder.
 */
public class PiDeepClean extends ForegroundPlugin {
    private static PiDeepClean instance;

    public static PiDeepClean getInstance() {
        return instance;
    }

    /** Short name of getInstance used by CleanTask. */
    public static PiDeepClean aoH() {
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
        if (pageId == 9502721) {
            return new DeepCleanPage(activity);
        }
        if (pageId == 9502722) {
            return new RemindRubbishFrame(activity);
        }
        return super.createPage(pageId, activity);
    }

    @Override
    public DesktopBaseView createDesktopView(int viewId, Bundle extra, Activity activity) {
        if (viewId == PiDeepCleanUD.VIEW_REMIND_RUBBISH) {
            return new RemindRubbishDialogView(extra, activity, new RemindRubbishDialogView.OnRubbishHandledListener() {
                @Override
                public void onRubbishHandled(final String apkName, boolean clean) {
                    if (clean && apkName != null) {
                        ((TaskRunner) getContext().getService(4)).addTask(new Runnable() {
                            @Override
                            public void run() {
                                deleteTree(PiDeepCleanUD.leftoverDir(apkName));
                            }
                        }, "cleanLeftovers");
                    }
                }
            });
        }
        return super.createDesktopView(viewId, extra, activity);
    }

    /** todo 9502723 from PiDeepCleanUD: opens the leftover-rubbish prompt on the desktop. */
    @Override
    public int handleRequest(int from, Bundle in, Bundle out) {
        if (in == null || in.getInt("todo") != PiDeepCleanUD.VIEW_REMIND_RUBBISH) {
            return -4;
        }
        sendEvent(PiDeepCleanUD.VIEW_REMIND_RUBBISH, in);
        return 0;
    }

    static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }

    public PluginContext2 getPluginContext() {
        return getContext();
    }

    public PluginContext2 getServiceManager() {
        return getContext();
    }

    /** The roots the rubbish scan walks: the primary external storage. */
    public List<String> getScanRoots() {
        List<String> roots = new ArrayList<String>();
        roots.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        return roots;
    }

    public boolean isPluginAvailable(int pluginId) {
        return isLoaded(pluginId);
    }

    public boolean hasPlugin(int pluginId) {
        return isLoaded(pluginId);
    }

    public void invokePlugin(int pluginId, Bundle in, PluginConstants.ResultCallback callback) {
        sendRequestWithResult(pluginId, in, callback);
    }

    public void startPluginIntent(PluginIntent intent, boolean create) {
        startIntent(intent, create);
    }

    public void startPlugin(PluginIntent intent, boolean create) {
        startIntent(intent, create);
    }
}
