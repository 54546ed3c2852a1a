/*
 * Lazily created singleton that hands the process manager its Resources. It uses the plugin's
 * context once PiProcessManager is attached and the application context otherwise, so lookups made
 * before attach still resolve.
 */
package com.tencent.qqpimsecure.plugin.processmanager.common;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqpimsecure.plugin.processmanager.fg.PiProcessManager;

import meri.pluginsdk.PluginBase;

/** Resources of the process manager plugin (host resources while the plugin is not attached). */
public class ScreenUtil {
    private static ScreenUtil instance;

    public static synchronized ScreenUtil getInstance() {
        if (instance == null) {
            instance = new ScreenUtil();
        }
        return instance;
    }

    public Resources getResources() {
        PiProcessManager pi = PiProcessManager.getInstance();
        // Checked on every call, so the source switches to the plugin resources as soon as an
        // instance with a context exists.
        return pi != null && pi.getPluginContext() != null ? pi.getPluginContext().getResources()
                : PluginBase.getApplicationContext().getResources();
    }

    public int getColor(int id) {
        return getResources().getColor(id);
    }

    public String getString(int id) {
        return getResources().getString(id);
    }

    public View inflate(Context ctx, int layout, ViewGroup root) {
        // Attaches to root only when one is given. A null root returns the inflated view
        // unattached.
        return LayoutInflater.from(ctx).inflate(layout, root, root != null);
    }
}
