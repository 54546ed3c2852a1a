package com.tencent.server.base;

import android.app.Activity;

import com.tencent.server.fore.BasePiActivity;
import com.tencent.server.fore.DeskTopActivity;

import java.util.ArrayList;

import meri.pluginsdk.PluginContext2;

import app.resources.ActivityHost;
import app.resources.ActivityProvider;

import uilib.frame.FrameContext;
import uilib.frame.PageView;

/**
 * Service 2 of the UI side: the stack of plugin page activities, each kept with its view id
 * (pivid = pluginId << 16 | page), the page and plugin now in front, and the desktop activity.
 * The "index" of the stack is the view id of its top entry.
 */
public class ActivityStack implements ActivityProvider, ActivityHost {
    /** 119 << 16 | 1: plugin 119's main page. */
    private static final int MAIN_VIEW_ID = 7798785;

    private final ArrayList<Entry> entries = new ArrayList<>();
    private Activity topActivity;
    private DeskTopActivity deskActivity;
    private PageView currentPage;
    private int currentViewId = -1;
    private PluginContext2 currentPlugin;
    private ClassLoader pluginClassLoader;
    private boolean launched;

    private static final class Entry {
        final int viewId;
        final Activity activity;

        Entry(int viewId, Activity activity) {
            this.viewId = viewId;
            this.activity = activity;
        }
    }

    /** The view a launch opens when it names none: the main page. */
    public static int getDefaultViewId() {
        return MAIN_VIEW_ID;
    }

    public static int getMainViewId() {
        return MAIN_VIEW_ID;
    }

    public synchronized void pushActivity(int viewId, BasePiActivity activity) {
        entries.add(new Entry(viewId, activity));
        launched = true;
    }

    public synchronized void removeActivity(BasePiActivity activity) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (entries.get(i).activity == activity) {
                entries.remove(i);
            }
        }
        if (topActivity == activity) {
            topActivity = entries.isEmpty() ? null : entries.get(entries.size() - 1).activity;
        }
    }

    public synchronized boolean hasActivities() {
        return !entries.isEmpty();
    }

    public synchronized Activity getTopActivity() {
        return topActivity;
    }

    public synchronized void setTopActivity(BasePiActivity activity) {
        topActivity = activity;
    }

    /** The activity in front: the desktop activity while it is attached, else the top page. */
    @Override
    public synchronized Activity getCurrentActivity() {
        if (deskActivity != null) {
            return deskActivity;
        }
        if (topActivity != null) {
            return topActivity;
        }
        return entries.isEmpty() ? null : entries.get(entries.size() - 1).activity;
    }

    public synchronized Activity getCurrentActivityOrNull() {
        return deskActivity;
    }

    public synchronized Activity findActivity(int viewId) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (entries.get(i).viewId == viewId) {
                return entries.get(i).activity;
            }
        }
        return null;
    }

    /** View id of the top entry, 0 when the stack is empty. */
    public synchronized int getCurrentIndex() {
        return entries.isEmpty() ? 0 : entries.get(entries.size() - 1).viewId;
    }

    /** Moves the entry of viewId to the top. */
    public synchronized void setCurrentIndex(int viewId) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (entries.get(i).viewId == viewId) {
                Entry e = entries.remove(i);
                entries.add(e);
                topActivity = e.activity;
                return;
            }
        }
    }

    /** Finishes and drops every entry above the topmost one of viewId. */
    public void removeActivityAbove(int viewId) {
        ArrayList<Activity> above = new ArrayList<>();
        synchronized (this) {
            int i = entries.size() - 1;
            while (i >= 0 && entries.get(i).viewId != viewId) {
                above.add(entries.remove(i).activity);
                i--;
            }
            if (i >= 0) {
                topActivity = entries.get(i).activity;
            }
        }
        for (Activity a : above) {
            a.finish();
        }
    }

    /** Finishes every page except the entries of viewId. */
    public void keepOnly(int viewId) {
        ArrayList<Activity> others = new ArrayList<>();
        synchronized (this) {
            for (int i = entries.size() - 1; i >= 0; i--) {
                if (entries.get(i).viewId != viewId) {
                    others.add(entries.remove(i).activity);
                }
            }
            topActivity = entries.isEmpty() ? null : entries.get(entries.size() - 1).activity;
        }
        for (Activity a : others) {
            a.finish();
        }
    }

    /** Finishes every page activity. */
    public void clearActivities() {
        ArrayList<Activity> all = new ArrayList<>();
        synchronized (this) {
            for (Entry e : entries) {
                all.add(e.activity);
            }
            entries.clear();
            topActivity = null;
        }
        for (Activity a : all) {
            a.finish();
        }
    }

    /** Clears the page stack before a single-instance page opens. */
    public void clearForSingleInstance() {
        clearActivities();
    }

    /** Page activities and the desktop activity. */
    public void clearAll() {
        clearActivities();
        Activity desk;
        synchronized (this) {
            desk = deskActivity;
            deskActivity = null;
        }
        if (desk != null) {
            desk.finish();
        }
    }

    public void finishAll() {
        clearAll();
    }

    /** Finishes every page but those of viewId (the main page on a restart). */
    public void finishAllExcept(int viewId) {
        keepOnly(viewId);
    }

    public synchronized void resetLaunchState() {
        launched = false;
    }

    public synchronized int getCurrentViewId() {
        return currentViewId;
    }

    public synchronized void setCurrentPage(int viewId, PageView page) {
        currentViewId = viewId;
        currentPage = page;
    }

    /** The page in front, as the frame context the plugins ask about. */
    @Override
    public synchronized FrameContext getFrameContext() {
        return currentPage;
    }

    public synchronized void setCurrentPlugin(PluginContext2 plugin) {
        currentPlugin = plugin;
        if (plugin != null) {
            pluginClassLoader = plugin.getClassLoader();
        }
    }

    public synchronized void registerPlugin(PluginContext2 plugin) {
        setCurrentPlugin(plugin);
    }

    /** The context of the plugin in front. */
    public synchronized PluginContext2 getPluginHost() {
        return currentPlugin;
    }

    public synchronized PluginContext2 getTopPlugin() {
        return currentPlugin;
    }

    public synchronized int getTopPluginId() {
        return currentPlugin != null ? currentPlugin.pluginId : -1;
    }

    public synchronized ClassLoader getPluginClassLoader() {
        return pluginClassLoader;
    }

    public synchronized void applyClassLoader(ClassLoader loader) {
        pluginClassLoader = loader;
    }

    public synchronized void attachActivity(DeskTopActivity activity) {
        deskActivity = activity;
    }

    public synchronized void detachActivity(DeskTopActivity activity) {
        if (deskActivity == activity) {
            deskActivity = null;
        }
    }

    public synchronized void updateActivity(DeskTopActivity activity) {
        deskActivity = activity;
    }
}
