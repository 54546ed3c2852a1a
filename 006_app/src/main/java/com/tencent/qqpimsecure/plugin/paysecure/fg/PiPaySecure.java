/*
 * Builds the payment-security pages and desktop views and relays payment-environment scan progress
 * to pages as events. onFirstLoad loads SafeApkDao and sets the static isReady flag. Both
 * onFirstLoad and attach post a message to a main-looper handler that registers a receiver for
 * three package codes. attach stores this object in a static field, which handleEvent and
 * openSecureDialog reach through getInstance to start intents; onDestroy clears it. handleRequest
 * runs handleCommand and falls back to handleQuery on -9, and scan commands attach a ScanCallback
 * to PayEnvironmentManager whose events become Bundles sent to the requesting view.
 */
package com.tencent.qqpimsecure.plugin.paysecure.fg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.dao.SafeApkDao;
import com.tencent.qqpimsecure.plugin.paysecure.fg.view.PayRiskScanShowerView;
import com.tencent.qqpimsecure.plugin.paysecure.fg.view.PaySecureDetectingView;
import com.tencent.qqpimsecure.plugin.paysecure.fg.view.PaySecureFolderView2;
import com.tencent.qqpimsecure.plugin.paysecure.fg.view.PaySecureMainView;
import com.tencent.qqpimsecure.plugin.paysecure.fg.view.PaySecurePayIndemnityIntroView;
import com.tencent.qqpimsecure.plugin.paysecure.fg.view.PaySecureReportView;
import com.tencent.qqpimsecure.plugin.paysecure.fg.view.PaySecureRiskListView;

import meri.pluginsdk.ForegroundPlugin;
import meri.pluginsdk.PiUnloadState;
import meri.pluginsdk.PluginEvent;
import meri.pluginsdk.PluginEventHandler;
import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginIntent;

import app.resources.MessageCodes;
import app.resources.StatReporter;
import tcs.SafeHandler;
import tcs.WifiUtil;
import tcs.ResourceUtil;
import tcs.LayoutConfig;
import tcs.PaySecureConfig;
import tcs.PaySecureConfigManager;
import tcs.ScanManager;
import tcs.ScanCallback;
import tcs.PayEnvironmentManager;

import uilib.components.DesktopBaseView;
import uilib.components.QDesktopDialogView;
import uilib.frame.BasePage;

public class PiPaySecure extends ForegroundPlugin {

    /**
     * Set in attach and cleared in onDestroy. Code that calls getInstance().startIntent needs
     * attach to have run first.
     */
    protected static PiPaySecure instance;

    /**
     * Static, so it outlives a single plugin object. It becomes true once onFirstLoad has loaded
     * SafeApkDao, and attach reads it.
     */
    protected static boolean isReady = false;

    public static void setInstance(PiPaySecure instance) {
        PiPaySecure.instance = instance;
    }

    public static PiPaySecure getInstance() {
        return instance;
    }

    /**
     * Bound to the main looper, so registerListeners always runs on the main thread, whichever
     * thread posted the message.
     */
    protected Handler mHandler = new SafeHandler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 comes from onFirstLoad and message 2 from attach, and both lead to
                // registerListeners. Any other code is ignored.
                case 1:
                    // falls through to register the listeners
                case 2:
                    registerListeners();
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Registered for three package codes but takes no action on them.
     */
    protected MessageCodes.IntentReceiver messageListener = new MessageCodes.IntentReceiver() {

        @Override
        public void onReceive(int what, Intent param) {
            // nothing to do
        }
    };

    @Override
    public void onFirstLoad(PluginContext2 param, boolean create) {
        super.onFirstLoad(param, create);

        SafeApkDao safeApkDao = SafeApkDao.getInstance();
        // SafeApkDao is prepared and loaded before isReady is set, so attach sees true only after
        // that data exists.
        safeApkDao.prepare();
        safeApkDao.load();
        isReady = true;
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void attach(PluginContext2 param) {
        super.attach(param);
        setInstance(this);
        ResourceUtil.getInstance().init(param);
        PaySecureConfig.init(this);
        LayoutConfig.init();
        // Protection is switched on here only when onFirstLoad has already completed and Wi-Fi is
        // connected.
        if (isReady) {
            if (WifiUtil.isWifiConnected()) {
                PaySecureConfig.getInstance().setEnabled(true);
                // the results of these calls are not used
                ResourceUtil.getInstance();
                getHostContext();
            }
        }
        // Listener registration is handed to the main-looper handler instead of being done inline.
        mHandler.sendEmptyMessage(2);
    }

    protected void registerListeners() {

        MessageCodes dispatcher = (MessageCodes) getPluginContext().getService(8);
        dispatcher.registerListener(1007, messageListener);
        dispatcher.registerListener(1008, messageListener);
        dispatcher.registerListener(1006, messageListener);
    }

    @Override
    public PiUnloadState getUnloadState() {
        return new PiUnloadState(-1);
    }

    @Override
    public void onDestroy() throws Exception {
        // Resources are released, the receiver is unregistered and the static instance is cleared
        // before super.onDestroy.
        ResourceUtil.release();
        MessageCodes dispatcher = (MessageCodes) getPluginContext().getService(8);
        dispatcher.unregisterListener(messageListener);
        instance = null;

        super.onDestroy();
    }

    @Override
    public BasePage createPage(int viewType, Activity activity) {
        BasePage viewRef = null;
        switch (viewType) {
            case 11862017:
                if (PayEnvironmentManager.getInstance().isCompatible() || !PaySecureConfig.getInstance().isEnabled()) {
                    viewRef = new PaySecureMainView(activity);
                } else {
                    viewRef = new PaySecureReportView(activity);
                }
                break;
            case 11862019:
                viewRef = new PaySecureRiskListView(activity);
                break;
            case 11863018:
                viewRef = new PaySecureDetectingView(activity);
                break;
            case 11863020:
                viewRef = new PaySecureReportView(activity);
                break;
            case 11863019:
                viewRef = new PaySecurePayIndemnityIntroView(activity);
                break;
        }
        return viewRef;
    }

    /** Host requests: commands first, then queries (-9 from a command means not a command). */
    @Override
    public int handleRequest(int action, Bundle params, Bundle result) {
        // Other results, including -3 for a null bundle, are returned unchanged.
        int ret = handleCommand(action, params, result);
        return ret == -9 ? handleQuery(params, result) : ret;
    }

    /** Registers a handler on another plugin; its requests go there and the answers come back. */
    public void registerListener(int pluginId, int type, PluginEventHandler handler) {
        // The handler is bound to this plugin and the target id before op 65537 is sent.
        // Unregistering sends op 65538 with the same handler.
        handler.bind(this, pluginId);
        sendCallbackOp(pluginId, 65537, handler);
    }

    public void unregisterListener(int pluginId, int type, PluginEventHandler handler) {
        sendCallbackOp(pluginId, 65538, handler);
    }

    /** Sends a scan update to the page that asked for it. */
    protected void dispatchEventToPage(int viewId, Bundle update, Bundle reply) {
        // The target view id is written into the bundle and is also the id the event is sent to.
        update.putInt("view.id", viewId);
        sendEvent(viewId, update);
    }

    public int handleQuery(Bundle params, Bundle result) {
        if (params == null || result == null) {
            return -3;
        }
        int resultCode = 0;
        int todo = params.getInt("todo");
        switch (todo) {
            case 11863020: {
                PayRiskScanShowerView rsv = new PayRiskScanShowerView(getHostContext());
                rsv.show();
                break;
            }
            default:
                resultCode = -9;
                break;
        }
        return resultCode;
    }

    public int dispatchEvent(int fatherViewId, PluginEvent event) {
        // Always passes action 1, which is the branch of handleEvent that opens pages.
        return handleEvent(fatherViewId, 1, event);
    }

    public int handleCommand(int fatherViewId, Bundle params, Bundle result) {
        if (params == null || result == null) {
            return -3;
        }
        int resultCode = 0;
        int todo = params.getInt("todo");
        switch (todo) {
            case 8720390: {
                PayEnvironmentManager.getInstance().handleConfig(params);
                break;
            }
            case 11862021: {
                // The page to update defaults to fatherViewId when the bundle has no explicit view
                // id.
                int viewId = params.getInt("LrLV/A", fatherViewId);
                boolean isSecure = params.getBoolean("LrKVpw");
                ScanCallback callback = new ScanCallback() {

                    @Override
                    public void onStart() {
                        Bundle update = new Bundle();
                        update.putInt("todo", 11862020);
                        update.putInt("yhT3vw",
                                1);
                        dispatchEventToPage(viewId, update, new Bundle());
                    }

                    @Override
                    public void onResult(ScanManager.State state) {

                    }

                    @Override
                    public void onProgress(int num) {
                        Bundle update = new Bundle();
                        update.putInt("todo", 11862020);
                        update.putInt("yhT3vw",
                                4);
                        update.putInt("jMshrw", num);
                        dispatchEventToPage(viewId, update, new Bundle());
                    }

                    @Override
                    public void onFinish() {
                        // Both finish and error detach this callback from the manager before
                        // sending the final update, so no later scan reaches this page.
                        PayEnvironmentManager.getInstance().removeCallback(this);
                        Bundle update = new Bundle();
                        update.putInt("todo", 11862020);
                        update.putInt("yhT3vw",
                                3);
                        dispatchEventToPage(viewId, update, new Bundle());
                    }

                    @Override
                    public void onError(int error) {
                        PayEnvironmentManager.getInstance().removeCallback(this);
                        Bundle update = new Bundle();
                        update.putInt("todo", 11862020);
                        update.putInt("yhT3vw",
                                2);
                        update.putInt("554M5g", error);
                        dispatchEventToPage(viewId, update, new Bundle());
                    }

                };
                // When "LrKVpw" is true, a scan is started from the manager's current state.
                // Otherwise the callback is only added, and no scan is started here.
                if (isSecure) {
                    ScanManager.State state = PayEnvironmentManager.getInstance().getState();
                    PayEnvironmentManager.getInstance().startScan(callback, state);
                    break;
                }

                PayEnvironmentManager.getInstance().addCallback(callback);
                break;
            }
            case 11862022: {
                boolean isActive = params.getBoolean("LrKVpw");
                // true resumes the scan and false calls cancleScan.
                if (isActive) {
                    PayEnvironmentManager.getInstance().resumeScan();
                } else {
                    PayEnvironmentManager.getInstance().cancleScan();
                }
                break;
            }

            default:
                resultCode = -9;
                break;
        }
        return resultCode;
    }

    public int handleEvent(int fatherViewId, int action, PluginEvent baseEvent) {

        // Action 2 accepts type 11862018 without doing anything, and action 1 opens a page for
        // that type. An unknown type under either action gives -9, and an unknown action gives 0.
        int type = baseEvent.getType();
        int result = 0;

        switch (action) {
            case 2: {
                switch (type) {
                    case 11862018: {
                        break;
                    }
                    default: {
                        result = -9;
                        break;
                    }
                }
                break;
            }
            case 1: {
                switch (type) {
                    case 11862018:
                        // With protection off, the main page opens without running detect.
                        if (!PaySecureConfigManager.getConfig().isEnabled()) {
                            PluginIntent intent = new PluginIntent(11862017);
                            getInstance().startIntent(intent, false);
                            // The event's handler receives an empty Message after the page intent
                            // is started, in both branches.
                            baseEvent.handleMessage(Message.obtain());
                            break;
                        }
                        // detect runs before isCompatible is read. A compatible environment opens
                        // 11862017 and any other opens 11863020.
                        PayEnvironmentManager.getInstance().detect();
                        int viewID = 11862017;
                        if (!PayEnvironmentManager.getInstance().isCompatible()) {
                            viewID = 11863020;
                        }
                        PluginIntent intent = new PluginIntent(viewID);
                        getInstance().startIntent(intent, false);
                        baseEvent.handleMessage(Message.obtain());
                        break;
                    default: {
                        result = -9;
                        break;
                    }

                }
                break;
            }
            default: {
                result = 0;
                break;
            }
        }
        return result;
    }

    protected void openSecureDialog(boolean includeProFlow, boolean delay) {
        // Opens page 11862017 as show type 1, with the two flags from the arguments and a third
        // extra that is always true.
        PluginIntent intent = new PluginIntent(11862017);
        intent.setShowType(1);
        intent.putExtra("JreN", includeProFlow);
        intent.putExtra("j+B3MA", delay);
        intent.putExtra("6Fqzhg", true);
        getInstance().startIntent(intent, false);
    }

    @Override
    public DesktopBaseView createDesktopView(int viewId, Bundle args, final Activity activity) {
        DesktopBaseView viewRef = null;
        switch (viewId) {
            case 11863018: {
                if (!PaySecureConfigManager.getConfig().isEnabled()) {
                    openSecureDialog(true, false);
                } else {
                    viewRef = new PaySecureFolderView2(args, activity);
                }
                break;
            }
            case 11863019: {
                QDesktopDialogView dv = new QDesktopDialogView(args, activity);
                dv.setTitle(ResourceUtil.getInstance().getString(R.string.pay_risk_title));
                dv.setMessage(ResourceUtil.getInstance().getString(R.string.pay_risk_msg_wifi_risk));
                // The ignore button closes the activity and reports 28826. The other button closes
                // it, turns Wi-Fi off and reports 28827.
                dv.setPositiveButton(ResourceUtil.getInstance().getString(R.string.ignore), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        activity.finish();
                        StatReporter
                            .report(
                                28826);
                    }
                });
                dv.setNegativeButton(ResourceUtil.getInstance().getString(R.string.disconnect_wifi_now), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        activity.finish();
                        WifiUtil.setWifiEnabled(activity, false);
                        StatReporter
                            .report(
                                28827);
                    }

                });
                viewRef = dv;
                break;
            }
        }
        return viewRef;
    }
}
