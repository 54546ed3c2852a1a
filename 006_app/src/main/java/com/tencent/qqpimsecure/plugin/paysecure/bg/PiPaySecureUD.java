/*
 * Keeps payment-protection state and a scan controller in step with package, task and intent
 * events from the host, and answers host requests about risk and protection. attach builds the
 * config, a ScanManagerImpl and the ScanController that wraps it, registers one receiver for five
 * message codes and a Conch listener, and queues a first refresh. onDestroy undoes both
 * registrations. handleRequest tries handleCommand first and falls back to handleQuery only when
 * the command switch returns -4. Each Conch push for the four listed command IDs parses a
 * RiskResponse, accepts only 0 or 1, sets one on/off flag in the config and reports the outcome
 * back.
 */
package com.tencent.qqpimsecure.plugin.paysecure.bg;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.BackgroundPlugin;
import meri.pluginsdk.PluginContext2;
import meri.service.ConchService;

import app.resources.MessageCodes;
import tcs.ProtoHelper;
import tcs.PaySecureNotifier;
import tcs.PaySecureUtil;
import tcs.RiskResponse;
import tcs.ScanManager;
import tcs.ScanManagerImpl;
import tcs.PaySecureConfig;
import tcs.PaySecureConfigManager;
import tcs.SecureWindowHelper;
import app.resources.StatReporter;
import app.resources.TaskRunner;

import pelmelix.common.module.qscanner.QScanResultEntity;

public class PiPaySecureUD extends BackgroundPlugin {
    protected static String TAG = "PaySecurePiPaySecureUD";

    /**
     * Created in attach and null before it, which is why handleCommand and handleRiskCheck test
     * them for null. scanController wraps this same scanner instance.
     */
    protected ScanManager riskScanner;
    protected ScanController scanController;
    protected PaySecureConfig mPaySecureConfigDao;

    /**
     * One receiver serves all five codes registered in attach and branches on the code. Codes 1006
     * and 1007 are both treated as an added package, and the package name is read from the "pkgnm"
     * extra.
     */
    protected MessageCodes.IntentReceiver messageListener = new MessageCodes.IntentReceiver() {

        @Override
        public void onReceive(int what, Intent param) {
            switch (what) {
                case 1006:
                case 1007: {
                    String pkg = param.getStringExtra("pkgnm");
                    scanController.onPackageAdded(pkg);
                    break;
                }
                case 1008: {
                    String pkg = param.getStringExtra("pkgnm");
                    scanController.onPackageRemoved(pkg);
                    break;
                }
                case 1029: {
                    // A null or empty task list ends handling here, before the top task is looked
                    // up.
                    ArrayList<ActivityManager.RunningTaskInfo> tasks = param.getParcelableArrayListExtra("inflst");
                    if (tasks == null || tasks.size() == 0) {
                        return;
                    }
                    // onTopAppChanged fires only when the current top package also appears as the
                    // top activity of a task in the list, and at most once. Example: list [A, B]
                    // with B on top skips A, matches B, reports B and leaves the loop.
                    ActivityManager.RunningTaskInfo topTask = SecureWindowHelper.getTopTask(getApplicationContext());
                    if (topTask == null) {
                        return;
                    }
                    final String topPkg = topTask.topActivity.getPackageName();
                    for (ActivityManager.RunningTaskInfo info : tasks) {
                        if (info == null
                                || info.topActivity == null
                                || info.topActivity.getPackageName() == null
                                || !info.topActivity.getPackageName().equals(topPkg)) {
                            continue;
                        }
                        scanController.onTopAppChanged(topPkg);
                        break;
                    }
                    break;
                }
                case 1028: {
                    scanController.onIntent(param);
                    break;
                }
            }
        }
    };

    @Override
    public void onFirstLoad(PluginContext2 param, boolean create) {
        super.onFirstLoad(param, create);

        // init config
        PaySecureConfig.init(this);
        // The unprotected notice is sent only when protection is off and the risk-blocked flag is
        // also off.
        if (!PaySecureConfig.getInstance().isEnabled()
                && !PaySecureConfig.getInstance().isRiskBlocked()) {
            PaySecureNotifier.notifyUnprotected(getPluginContext());
        }
    }

    @Override
    public void attach(PluginContext2 param) {
        super.attach(param);

        //init config
        PaySecureConfig.init(this);
        // The config is initialised here as well as in onFirstLoad. The config object is taken
        // after init and kept, so later reads in handleCommand and handleRiskCheck use this
        // instance.
        mPaySecureConfigDao = PaySecureConfigManager.getConfig();
        riskScanner = new ScanManagerImpl(this);
        scanController = new ScanController(this, riskScanner);

        //register listeners;
        MessageCodes dispatcher = (MessageCodes) getPluginContext().getService(8);
        dispatcher.registerListener(1007, messageListener);
        dispatcher.registerListener(1006, messageListener);
        dispatcher.registerListener(1008, messageListener);
        dispatcher.registerListener(1029, messageListener);
        dispatcher.registerListener(1028, messageListener);

        //registerConchCommands
        registerConchCommands();

        ((TaskRunner) getPluginContext().getService(4)).execute(
                new Runnable() {
                    @Override
                    public void run() {
                        // The first refresh is queued on the TaskRunner from service 4 rather than
                        // called inline. The 11862024 command queues the same refresh.
                        scanController.refresh();
                    }
                }, null);

    }

    @Override
    public void onDestroy() throws Exception {
        // Listener and Conch registrations are removed before super.onDestroy runs.
        MessageCodes dispatcher = (MessageCodes) getPluginContext().getService(8);
        dispatcher.unregisterListener(messageListener);

        // unregister conch commands
        unregisterConchCommands();

        super.onDestroy();
    }

    /** Host requests: commands first, then queries (-4 from a command means not a command). */
    @Override
    public int handleRequest(int action, Bundle params, Bundle result) {
        // Any other return value, including -3 for a null bundle, is passed back unchanged.
        int ret = handleCommand(action, params, result);
        return ret == -4 ? handleQuery(params, result) : ret;
    }

    public int handleCommand(int action, Bundle params, Bundle result) {
        if (params == null || result == null) {
            return -3;
        }

        int todo = params.getInt("todo");
        switch (todo) {
            //kick event
            case 18: {
                // Acts only for pending intent id 666777 while protection is off, the risk-blocked
                // flag is off and the controller exists. Returns 0 whether or not anything
                // changed.
                if (params.getInt("pendding_intent_id") == 666777
                        && !PaySecureConfig.getInstance().isEnabled()
                        && !PaySecureConfig.getInstance().isRiskBlocked()
                        && scanController != null) {
                    List<QScanResultEntity> safeList = scanController.getScanResults();
                    // Requires at least one scan result and a risky scanner state. Only then is
                    // protection switched on and marked detected, after which the notice and the
                    // stat report go out.
                    if (riskScanner != null && safeList != null && safeList.size() > 0) {
                        ScanManager.State state = riskScanner.getState();
                        if (state != null && state.isRisky) {
                            PaySecureConfig.getInstance().setEnabled(true);
                            PaySecureConfig.getInstance().setDetected(true);
                            PaySecureNotifier.notifyRiskFound(getPluginContext());
                            StatReporter
                                    .report(
                                            260226);
                        }
                    }
                }
                return 0;
            }

            case 11862024: {
                ((TaskRunner) getPluginContext().getService(4)).execute(
                        new Runnable() {
                            @Override
                            public void run() {
                               scanController.refresh();
                            }
                        }, null);
                return 0;
            }

            //check risk
            case 11862019: {
                handleRiskCheck(params, result);
                return 0;
            }

            //check protect state
            case 11862017: {
                // Reads the config object kept from attach rather than
                // PaySecureConfig.getInstance().
                result.putBoolean("D7IgDg",
                        mPaySecureConfigDao.isEnabled());
                return 0;
            }

            case 11862023: {
                result.putInt("/FDgfA",
                        PaySecureUtil.queryStatus(this));
                return 0;
            }
            default:
                return -4;

        }
    }

    /**
     * No null check is needed on this path, because handleRequest calls it only after
     * handleCommand returned -4, and that happens only once its own null check has passed.
     */
    public int handleQuery(Bundle params, Bundle result) {

        int todo = params.getInt("todo");
        switch (todo) {
            case 11862019: {
                handleRiskCheck(params, result);
                return 0;
            }
            case 11863021: {
                List<QScanResultEntity> safeList = scanController.getScanResults();
                // The cast requires getScanResults to return an ArrayList; any other List type
                // throws ClassCastException here.
                ArrayList<QScanResultEntity> safeList2 = (ArrayList<QScanResultEntity>) safeList;
                result.putParcelableArrayList("app_list", safeList2);
                return 0;
            }
            default: {
                return -4;
            }
        }
    }

    /**
     * The "9xfHkw" flag defaults to true when absent, so protection is switched on unless the
     * caller passes false. The scanner state is read once, and a scan starts only when that state
     * is missing or not risky and "PfUSFg" is true. Example: state null, needScan true starts a
     * scan and returns false with no item list.
     */
    protected void handleRiskCheck(Bundle params, Bundle result) {
        if (params.getBoolean("9xfHkw", true)) {
            if (!mPaySecureConfigDao.isEnabled()) {
                mPaySecureConfigDao.setEnabled(true);
            }
        }

        ScanManager.State state = null;

        if (riskScanner != null) {
            state = riskScanner.getState();
        }

        boolean needScan = params.getBoolean("PfUSFg");

        if (state == null || !state.isRisky) {
            if (needScan && riskScanner != null) {
                riskScanner.startScan(getPluginContext(), null);
            }
        }
        // Reflects the state read before any scan started here, not the result of that scan.
        result.putBoolean("CIgIOw", state != null ? state.isRisky : false);

        // The item list key is added only when risk items exist, so callers must cope with it
        // being absent.
        if (state != null && state.riskItems != null) {
            result.putParcelableArrayList("6UDphA", state.riskItems);
        }
    }

    protected void registerConchCommands() {
        // Service 17 is the Conch service. All four command IDs share one listener that branches
        // on cmdId.
        ConchService cs = (ConchService) getPluginContext().getService(17);
        cs.registerConchListener(getConchCommandIds(), new ConchService.ConchListener() {
            @Override
            public void onConchPush(ConchService.ConchPushInfo info) {
                if (info != null && info.conch != null) {
                    switch (info.conch.cmdId) {
                        case 1010: {
                            RiskResponse response = ProtoHelper.parse(info.conch.params,
                                    new RiskResponse(), false);
                            // Stays -1 when parsing returns null, and -1 then fails the 0/1 check
                            // below.
                            byte result = -1;
                            if (response != null) {
                                result = com.tencent.tcuser.util.ConvertUtil
                                        .toByte(response.value);
                            }
                            // Only 0 or 1 is applied. Any other value reports (3, 2) and returns
                            // without touching the config, while a valid value reports (3, 1)
                            // after the write. Example: a value converting to 1 sets the flag to
                            // true.
                            if (result != 0 && result != 1) {
                                cs.reportConchResult(info, 3, 2);
                                return;
                            }
                            // This command writes through PaySecureConfigManager.getConfig(),
                            // while the other three write to PaySecureConfig.getInstance().
                            PaySecureConfigManager.getConfig().setConfigEnabled(result == 1);
                            cs.reportConchResult(info, 3, 1);
                            break;
                        }

                        case 1022: {
                            RiskResponse response = ProtoHelper.parse(info.conch.params,
                                    new RiskResponse(), false);
                            byte result = -1;
                            if (response != null) {
                                result = com.tencent.tcuser.util.ConvertUtil
                                        .toByte(response.value);
                            }
                            if (result != 0 && result != 1) {
                                cs.reportConchResult(info, 3, 2);
                                return;
                            }
                            // Same parse and 0/1 check as above; the value sets the protect flag.
                            PaySecureConfig.getInstance().setProtect(result == 1);
                            cs.reportConchResult(info, 3, 1);
                            break;
                        }
                        case 1023: {
                            RiskResponse response = ProtoHelper.parse(info.conch.params,
                                    new RiskResponse(), false);
                            byte result = -1;
                            if (response != null) {
                                result = com.tencent.tcuser.util.ConvertUtil
                                        .toByte(response.value);
                            }
                            if (result != 0 && result != 1) {
                                cs.reportConchResult(info, 3, 2);
                                return;
                            }
                            // Same pattern; the value sets the auto-scan flag.
                            PaySecureConfig.getInstance().setAutoScan(result == 1);
                            cs.reportConchResult(info, 3, 1);
                            break;
                        }
                        case 1041: {
                            RiskResponse response = ProtoHelper.parse(info.conch.params,
                                    new RiskResponse(), false);
                            byte result = -1;
                            if (response != null) {
                                result = com.tencent.tcuser.util.ConvertUtil
                                        .toByte(response.value);
                            }
                            if (result != 0 && result != 1) {
                                cs.reportConchResult(info, 3, 2);
                                return;
                            }
                            // Same pattern; the value sets the notify flag.
                            PaySecureConfig.getInstance().setNotify(result == 1);
                            cs.reportConchResult(info, 3, 1);
                            break;
                        }
                    }
                }

            }
        });
    }

    protected void unregisterConchCommands() {
        ConchService cs = (ConchService) getPluginContext().getService(17);
        cs.unregisterConchListener(getConchCommandIds());
    }

    /**
     * Builds a new list on each call, so registration and unregistration pass equal lists of the
     * same four IDs.
     */
    protected List<Integer> getConchCommandIds() {
        List<Integer> commands = new ArrayList<Integer>();
        commands.add(Integer.valueOf(1010));
        commands.add(Integer.valueOf(1023));
        commands.add(Integer.valueOf(1022));
        commands.add(Integer.valueOf(1041));
        return commands;
    }
}
