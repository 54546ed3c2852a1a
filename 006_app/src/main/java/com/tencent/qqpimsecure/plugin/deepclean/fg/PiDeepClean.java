package com.tencent.qqpimsecure.plugin.deepclean.fg;

import android.app.Activity;
import android.os.Bundle;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import com.belvatro.security.R;

import com.tencent.qqpimsecure.plugin.deepclean.bg.PiDeepCleanUD;
import com.tencent.qqpimsecure.plugin.deepclean.fg.view.DeepCleanPage;
import com.tencent.qqpimsecure.plugin.deepclean.fg.view.RemindRubbishDialogView;
import com.tencent.qqpimsecure.plugin.deepclean.fg.view.RemindRubbishFrame;

import java.io.File;

import java.util.ArrayList;
import java.util.List;

import app.resources.SizeFormatter;
import app.resources.TaskRunner;
import tcs.RubbishManager;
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

    /**
     * todo 9502723 from PiDeepCleanUD: opens the leftover-rubbish prompt on the desktop. The main
     * page's health check (HealthHelper) asks 9502744 (the rubbish a scan finds now, "mqtP9Q"
     * bytes), 9502721 (how low the free space is: "unRbuQ" 0 to 3, 2 and 3 low, with the tip
     * "9Yj9kQ") and 9502725 (days since the last clean-up, "DkMobA"; counted from the install
     * before the first one).
     */
    @Override
    public int handleRequest(int from, Bundle in, Bundle out) {
        if (in == null || out == null) {
            return -4;
        }
        switch (in.getInt("todo")) {
            case PiDeepCleanUD.VIEW_REMIND_RUBBISH:
                sendEvent(PiDeepCleanUD.VIEW_REMIND_RUBBISH, in);
                return 0;
            case 9502744:
                RubbishManager.getInstance().scan(getScanRoots());
                out.putLong("mqtP9Q", RubbishManager.getInstance().totalSize());
                return 0;
            case 9502721: {
                StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
                long total = fs.getTotalBytes(), free = fs.getAvailableBytes();
                // free space under 5 %, 10 %, 20 % of the storage: levels 3, 2, 1
                int level = free * 20 < total ? 3 : free * 10 < total ? 2 : free * 5 < total ? 1 : 0;
                out.putInt("unRbuQ", level);
                out.putString("9Yj9kQ", getContext().getString(R.string.deep_clean_space_tip,
                        SizeFormatter.formatSize(free, false)));
                return 0;
            }
            case 9502725: {
                long since = prefs().getLong("last_clean", 0);
                if (since == 0) {
                    try {
                        since = getApplicationContext().getPackageManager()
                                .getPackageInfo(getApplicationContext().getPackageName(), 0).firstInstallTime;
                    } catch (PackageManager.NameNotFoundException e) {
                        since = System.currentTimeMillis();
                    }
                }
                out.putInt("DkMobA", (int) ((System.currentTimeMillis() - since) / (24L * 3600 * 1000)));
                return 0;
            }
            default:
                return -4;
        }
    }

    private SharedPreferences prefs() {
        return getApplicationContext().getSharedPreferences("deep_clean", Context.MODE_PRIVATE);
    }

    /** A clean-up of DeepCleanPage ended now. */
    public void onCleaned() {
        prefs().edit().putLong("last_clean", System.currentTimeMillis()).apply();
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
