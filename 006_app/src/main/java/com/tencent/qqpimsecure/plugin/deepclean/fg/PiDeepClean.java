package com.tencent.qqpimsecure.plugin.deepclean.fg;

import android.os.Bundle;
import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.ForegroundPlugin;
import meri.pluginsdk.PluginConstants;
import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginIntent;

/**
 * Foreground entry of deep clean (plugin 145), built by PluginRegistry.createPlugin. No caller
 * names a page id of this plugin yet; RemindRubbishFrame / RemindRubbishDialogView come in with
 * the plugin's pages.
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
