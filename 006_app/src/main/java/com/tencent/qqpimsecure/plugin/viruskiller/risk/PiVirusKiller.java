package com.tencent.qqpimsecure.plugin.viruskiller.risk;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.qqpimsecure.plugin.viruskiller.fg.apklink.ApkLinkActions;
import com.tencent.qqpimsecure.plugin.viruskiller.fg.apklink.ApkLinkDetailView;
import com.tencent.qqpimsecure.plugin.viruskiller.fg.apklink.ScanApkLinkConfirmView;
import com.tencent.qqpimsecure.plugin.viruskiller.fg.apklink.ScanApkLinkView;
import com.tencent.qqpimsecure.plugin.viruskiller.fg.view.ScanDetailPage;
import com.tencent.qqpimsecure.plugin.viruskiller.fg.view.VirusDetailPage;
import com.tencent.qqpimsecure.plugin.viruskiller.fg.view.VirusIsolationView;
import com.tencent.qqpimsecure.plugin.viruskiller.fg.view.VirusKillerSettingsView;
import com.tencent.qqpimsecure.plugin.viruskiller.fg.view.VirusReportPage;
import com.tencent.qqpimsecure.plugin.viruskiller.fg.view.ShowRiskAppsView;
import com.tencent.qqpimsecure.plugin.viruskiller.fg.view.VirusScanPage;
import com.tencent.qqpimsecure.plugin.viruskiller.fg.view.VirusTrustView;

import java.util.List;

import meri.pluginsdk.ForegroundPlugin;
import meri.pluginsdk.PiUnloadState;
import meri.pluginsdk.PluginConstants;
import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginIntent;

import app.resources.VirusKillerController;
import app.resources.VirusScanHelper;

import uilib.components.DesktopBaseView;
import uilib.frame.PageView;

/**
 * Foreground entry of the virus killer (plugin 133), built by PluginRegistry.createPlugin. The
 * scan classes report their state here; a change of the stored records (isolation, trust, a
 * handled risk, new scan results) is passed to recordChangeListener, the open isolation/trust list.
 * Pages (createPage): VirusScanPage 8716289, VirusDetailPage 8716290, VirusReportPage 8720384,
 * ShowRiskAppsView 8720385, VirusIsolationView 8720386, ScanApkLinkView 8720387, ApkLinkDetailView
 * 8720388, ScanDetailPage 8720389, VirusTrustView 8720390, VirusKillerSettingsView 8781823 (0x85ffff,
 * the settings row of the main SettingsPage).
 * Desktop view (createDesktopView): ScanApkLinkConfirmView 8716547.
 * Request (handleRequest): todo 8720399 from the host's SafeDownloadActivity, an APK link to check.
 */
public class PiVirusKiller extends ForegroundPlugin {
    private static PiVirusKiller instance;

    /** Told when the stored virus records change. */
    public interface RecordChangeListener {
        void onRecordChanged(String path);
    }

    public static RecordChangeListener recordChangeListener;

    /** True while a scan or kill task runs; the plugin is not unloaded meanwhile. */
    private volatile boolean scanning;

    public static PiVirusKiller getInstance() {
        return instance;
    }

    @Override
    public void attach(PluginContext2 context, boolean isServer) {
        super.attach(context, isServer);
        instance = this;
        VirusScanHelper.setPluginContext(this);
        VirusKillerController.getInstance().attach(context);
    }

    @Override
    public void attach(PluginContext2 context) {
        super.attach(context);
        instance = this;
        VirusScanHelper.setPluginContext(this);
        VirusKillerController.getInstance().attach(context);
    }

    @Override
    public PageView createPage(int pageId, Activity activity) {
        switch (pageId) {
            case 8716289:
                return new VirusScanPage(activity);
            case 8716290:
                return new VirusDetailPage(activity);
            case 8720384:
                return new VirusReportPage(activity);
            case 8720385:
                return new ShowRiskAppsView(activity);
            case 8720386:
                return new VirusIsolationView(activity);
            case 8720387:
                return new ScanApkLinkView(activity);
            case 8720388:
                return new ApkLinkDetailView(activity);
            case 8720389:
                return new ScanDetailPage(activity);
            case 8720390:
                return new VirusTrustView(activity);
            case 8781823:
                return new VirusKillerSettingsView(activity);
            default:
                return super.createPage(pageId, activity);
        }
    }

    @Override
    public DesktopBaseView createDesktopView(int viewId, Bundle extra, Activity source) {
        if (viewId == 8716547) {
            return new ScanApkLinkConfirmView(extra, source);
        }
        return super.createDesktopView(viewId, extra, source);
    }

    /**
     * Todo 8720399: the APK link ("+0YYjA") is checked on page 8720387, which shows the verdict;
     * a link from the app's own web page ("LrLV/A") is an inner request. 0: taken.
     */
    @Override
    public int handleRequest(int sourceId, Bundle in, Bundle out) {
        if (in.getInt("todo") == 8720399) {
            ApkLinkActions.sendApkLinkIntent(in.getString("+0YYjA"), !in.getBoolean("LrLV/A"));
        }
        return 0;
    }

    @Override
    public PiUnloadState getUnloadState() {
        return scanning ? new PiUnloadState(-1) : super.getUnloadState();
    }

    private static void recordsChanged() {
        RecordChangeListener listener = recordChangeListener;
        if (listener != null) {
            listener.onRecordChanged(null);
        }
    }

    public void notifyRecordsChanged() {
        recordsChanged();
    }

    public void notifyRiskChanged() {
        recordsChanged();
    }

    public void notifyRiskHandled() {
        recordsChanged();
    }

    public void refreshRiskState() {
        recordsChanged();
    }

    public void onScanStart() {
        scanning = true;
    }

    /** viruses is null while the scan goes on and the found list at its end. */
    public void onScanFinished(int progress, List<?> viruses, int scanFlag) {
        if (viruses != null) {
            recordsChanged();
        }
    }

    public void onScanResultsReady() {
        scanning = false;
    }

    public void refreshVirusState() {
        scanning = false;
    }

    public void updateVirusAppTypes(List<?> records) {
        recordsChanged();
    }

    public void onTaskProgress(int taskType, int type, int progress, String packageName) {
        scanning = true;
    }

    public void onTaskFinished(int taskType, int code) {
        scanning = false;
    }

    public void onTaskStateChanged(int taskType, int state) {
        scanning = true;
    }

    public PluginContext2 getPluginContext() {
        return getContext();
    }

    public PluginContext2 getServiceManager() {
        return getContext();
    }

    public PluginContext2 getPluginHost() {
        return getContext();
    }

    public boolean eo(int pluginId) {
        return isLoaded(pluginId);
    }

    public boolean isPluginInstalled(int pluginId) {
        return isLoaded(pluginId);
    }

    public boolean isPluginReady(int pluginId) {
        return isLoaded(pluginId);
    }

    public int c(int pluginId, Bundle in, Bundle out) {
        return sendRequest(pluginId, in, out);
    }

    public int d(int pluginId, Bundle in, Bundle out) {
        return sendRequest(pluginId, in, out);
    }

    public void b(int pluginId, Bundle in, PluginConstants.ResultCallback callback) {
        sendRequestWithResult(pluginId, in, callback);
    }

    public void invokePluginCall(int pluginId, Bundle in, PluginConstants.ResultCallback callback) {
        sendRequestWithResult(pluginId, in, callback);
    }

    /** Shows desktop view viewId with the bundle. */
    public void sendMessage(int viewId, Bundle data) {
        sendEvent(viewId, data);
    }

    public void a(PluginIntent intent, boolean create) {
        startIntent(intent, create);
    }

    public void a(PluginIntent intent, int requestCode, boolean create) {
        startIntent(intent, requestCode, create);
    }

    public void launch(PluginIntent intent, boolean create) {
        startIntent(intent, create);
    }

    public void launchIntent(PluginIntent intent, boolean create) {
        startIntent(intent, create);
    }

    public void startActivity(PluginIntent intent, boolean create) {
        startIntent(intent, create);
    }

    public void startPluginIntent(PluginIntent intent, boolean create) {
        startIntent(intent, create);
    }

    public void startActivityForResult(PluginIntent intent, int requestCode, boolean create) {
        startIntent(intent, requestCode, create);
    }

    public void startPluginForResult(PluginIntent intent, int requestCode, boolean create) {
        startIntent(intent, requestCode, create);
    }
}
