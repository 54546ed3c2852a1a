/*
 * Detects SMS sent through fake cell stations by running a native engine's local check and, when
 * allowed, a blocking cloud check whose result the engine merges in. A single lazily built
 * instance loads two keys from assets, owns a background handler thread on which start() creates
 * the station monitor, and gates its native work in checkSms and onStationChanged on whether the
 * engine's init succeeded. checkSms drops repeats using a short recent-SMS list, answers the
 * caller right after the local check, may then block retrying the cloud, and finally notifies the
 * listener and queues a report through StationLogger. onStationChanged rechecks each new station
 * snapshot and can flag the last remembered SMS after the fact.
 */
package com.tencent.qqpimsecure.plugin.optimus.basestation;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.tencent.qqpimsecure.plugin.optimus.bg.bean.BsBlackWhiteItem;
import com.tencent.qqpimsecure.plugin.optimus.bg.bean.BsCloudResult;
import com.tencent.qqpimsecure.plugin.optimus.bg.bean.BsFakeType;
import com.tencent.qqpimsecure.plugin.optimus.bg.bean.BsInput;
import com.tencent.qqpimsecure.plugin.optimus.bg.bean.BsResult;
import com.tencent.qqpimsecure.plugin.optimus.common.BaseStationInfo;
import com.tencent.qqpimsecure.plugin.optimus.common.OptimusPrefs;
import com.tencent.qqpimsecure.plugin.optimus.common.StationLog;

import java.util.ArrayList;
import java.util.List;

import app.resources.ModeManager2;
import app.resources.StatReporter;
import app.resources.ProtoMessage;
import app.resources.ResultCallback;
import app.resources.SharkNetService;
import app.resources.StringUtils;
import app.resources.HookRegistry;
import app.resources.CloudCheckReq;
import app.resources.CloudCheckResp;

import pelmelix.common.internal.utils.i;
import pelmelix.common.module.aresengine.SmsEntity;

public class BaseStationChecker implements StationMonitor.StationChangeListener {

    /**
     * Both callers pass a newly constructed BaseStationInfo, so the station argument carries no
     * data from the check.
     */
    public interface FakeStationListener {
        void onFakeStation(SmsEntity smsEntity, BaseStationInfo bsInfo);
    }

    /**
     * Starts true and becomes false only when init fails in start(); stop() releases the engine
     * only while it is true.
     */
    private boolean nativeReady = true;
    private String licenseKey;
    private String secretKey;
    private FakeStationListener listener;
    private Optimus optimus;
    private StationMonitor monitor;
    /**
     * Holds at most 5 entries, oldest first; every access synchronizes on the list itself.
     */
    private List<SmsEntity> recentSms = new ArrayList<SmsEntity>(5);
    /**
     * Set to every SMS that rememberSms accepts, whatever its verdict; onStationChanged clears it
     * after notifying, so one SMS is flagged this way at most once.
     */
    private SmsEntity lastFakeSms;
    private Context mContext;
    private HandlerThread handlerThread;
    private Handler mHandler;

    private BaseStationChecker() {
        mContext = PiOptimusUD.getApplicationContext();
        optimus = new Optimus();
        // Both native log levels are forwarded to the same StationLogger buffer, so they end up in
        // uploaded reports.
        optimus.setNativeLogger(new NativeLogger() {
            @Override
            public void nativeLogE(String log) {
                StationLogger.getInstance().log(log);
            }

            @Override
            public void nativeLogD(String log) {
                StationLogger.getInstance().log(log);
            }
        });
        handlerThread = HookRegistry.getInstance().newHandlerThread("OPTIMUS");
        handlerThread.start();
        // This looper runs the monitor setup that start() posts.
        mHandler = new Handler(handlerThread.getLooper());
        licenseKey = pelmelix.common.internal.utils.AssetInstaller.install(mContext, pelmelix.common.module.update.e.ewX, null);
        secretKey = pelmelix.common.internal.utils.AssetInstaller.install(mContext, pelmelix.common.module.update.e.dDc, null);
    }

    /**
     * Class initialization of the holder creates the instance once, on the first getInstance()
     * call.
     */
    private static final class InstanceHolder {
        private static final BaseStationChecker INSTANCE = new BaseStationChecker();
    }

    public static final BaseStationChecker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setListener(FakeStationListener listener) {
        this.listener = listener;
    }

    public void start() {
        // On init failure the monitor is never created, so checkSms later builds an empty BsInput
        // and answers UNKNOW.
        if (!optimus.init(licenseKey, secretKey)) {
            nativeReady = false;
            optimus.release();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        monitor = new StationMonitor();
                        monitor.setChangeListener(BaseStationChecker.this);
                        // Any exception here is only logged, leaving monitor null and station
                        // changes unreported.
                        monitor.startMonitor(mContext);
                    } catch (Exception e) {
                        StationLog.log("BaseStationChecker.start-run, " + e.getMessage());
                    }
                }
            });
        }
    }

    public void stop() {
        if (nativeReady) {
            optimus.release();
        }
        if (monitor != null) {
            monitor.stopMonitor(mContext);
        }
    }

    /**
     * 检查一条短信的真实性
     */
    public void checkSms(SmsEntity smsEntity, PiOptimusUD.CheckResultCallback callback) {
        // A null SMS finds no duplicate, is not remembered and skips the block below, so the
        // callback is not called for it.
        SmsEntity existSms = findDuplicate(smsEntity);
        if (existSms == null) {  //短信没有被处理过！
            // Recorded before checking, so a repeat of the same SMS arriving during the long cloud
            // retry below is dropped.
            rememberSms(smsEntity);  //在本地记录短信，避免重复处理
            if (smsEntity != null) {
                String msg = "接收到短信:" + smsEntity.address + "|" + smsEntity.body;
                StationLogger.getInstance().log(msg);

                BsInput bsInput;
                if (monitor != null) {
                    bsInput = monitor.getCurrentInput();
                } else {
                    bsInput = new BsInput();
                }
                // Sender and body overwrite fields of the station snapshot, so the input carries
                // both station data and the message.
                bsInput.sender = smsEntity.address;
                bsInput.sms = smsEntity.body;
                BsResult bsResult = new BsResult();
                StationLogger.getInstance().log("对短信进行本地检测");
                if (nativeReady) {
                    optimus.checkLocal(bsInput, bsResult);
                    StationLogger.getInstance().log("|本地检测结果=" + bsResult.toString());
                    // Kept so that, after the cloud stage, the listener fires only when the final
                    // verdict is FAKE and the local one was not.
                    BsFakeType localFakeType = bsResult.fakeType;
                    if (callback != null) {
                        // The caller is answered before the cloud stage, so it is not blocked by
                        // the retries; the reported type is UNKNOW unless the preference enables
                        // real results.
                        if (!OptimusPrefs.getInstance().isCallbackFakesReport()) {
                            callback.onCheckResult(BsFakeType.UNKNOW);
                        } else {
                            callback.onCheckResult(localFakeType);
                        }
                    }
                    if (pelmelix.common.module.bumblebee.a.bRy && ModeManager2.isNetworkAllowed() && !ModeManager2.isRestricted()) {
                        CloudCheckTask pendingCloudCheckTask = new CloudCheckTask();
                        pendingCloudCheckTask.input = bsInput;
                        // Freezes the log lines as of this check; the FAKE report below passes
                        // useCurrentLogs false, so it uploads this snapshot instead of later
                        // lines.
                        StationLogger.getInstance().snapshotLogs();
                        BsCloudResult bsCloudResult = requestCloudResult(pendingCloudCheckTask);
                        // Up to 3 retries, sleeping 1, 2, then 3 minutes; each request waits up to
                        // 30 s, so the worst case blocks this thread about 6 min of sleep plus 4 ×
                        // 30 s. An interrupted sleep is logged and the retry goes ahead.
                        while (bsCloudResult == null && pendingCloudCheckTask.retry < 3) {
                            pendingCloudCheckTask.retry ++;
                            try {
                                Thread.sleep(pendingCloudCheckTask.retry*60*1000);  //每隔1,2,3分钟连续请求
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                StationLog.log("InterruptedException : " + e.getMessage());
                            }
                            // The network conditions are checked again before every retry; once
                            // they fail, retrying stops and the local result stands.
                            if (pelmelix.common.module.bumblebee.a.bRy && ModeManager2.isNetworkAllowed() && !ModeManager2.isRestricted()) {
                                bsCloudResult = requestCloudResult(pendingCloudCheckTask);  //重试请求
                            } else {
                                break;
                            }
                        }
                        if (bsCloudResult != null) {
                            StationLogger.getInstance().log("云端检测成功，启用native检测");
                            // The engine rewrites bsResult using the cloud answer, so the switch
                            // below sees the combined verdict.
                            optimus.checkWithCloud(bsInput, bsCloudResult, bsResult);
                        }
                    }
                    StationLogger.getInstance().log("|最终的检测结果=" + bsResult.toString());

                    switch (bsResult.fakeType) {
                        case FAKE:  //伪基站短信
                            StatReporter.reportAction(PiOptimusUD.getInstance().getPluginContext(), 261629, 4);
                            if (listener != null && localFakeType != BsFakeType.FAKE) {
                                listener.onFakeStation(smsEntity, new BaseStationInfo());
                            }
                            OptimusPrefs.getInstance().setFakeSmsTime(System.currentTimeMillis());
                            StationLogger.getInstance().log("通知收到伪基站短信");
                            String pHash = optimus.getNativeLog();
                            // Report type "1" with sender and body; the trailing false selects the
                            // snapshot taken before the cloud request.
                            StationLogger.getInstance().enqueueReport("1", smsEntity.address, smsEntity.body, bsInput.neighbors != null ? bsInput.neighbors.toString() : "", pHash, false);
                            break;
                        default:
                            break;
                    }
                } else {
                    if (callback != null) {
                        callback.onCheckResult(BsFakeType.UNKNOW);
                    }
                }
            }
        }
    }

    /**
     * bsInput,当前基站信息
     */
    @Override
    public void onStationChanged(BsInput bsInput) {
        String msg = "基站信息发生了变化";
        StationLogger.getInstance().log(msg);
        BsResult bsResult = new BsResult();
        if (nativeReady) {
            // Only the station data is checked here; a FAKE verdict records the time and queues a
            // report with empty sender and body, built from the current log lines.
            optimus.checkLocal(bsInput, bsResult);
            switch (bsResult.fakeType) {
                case FAKE:
                    OptimusPrefs.getInstance().setFakeStationTime(System.currentTimeMillis());
                    String pHash = optimus.getNativeLog();
                    StationLogger.getInstance().enqueueReport("1", "", "", bsInput.neighbors != null ? bsInput.neighbors.toString() : "", pHash,true);

                    // lastSmsIsFake == 1 means the engine judged the previous SMS fake in light of
                    // this station change.
                    if (1 == bsResult.lastSmsIsFake && listener != null && lastFakeSms != null) {
                        StationLogger.getInstance().log("通知上一条短信为伪基站短信");
                        listener.onFakeStation(lastFakeSms, new BaseStationInfo());
                        lastFakeSms = null;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Turns the asynchronous send into a blocking call returning null on timeout. The lock on task
     * is held from before the send, so the callback, which also locks task, cannot notify before
     * wait() starts; wait() releases the lock while waiting up to 30 s.
     */
    private BsCloudResult requestCloudResult(final CloudCheckTask task) {
        CloudResultCallback cb = new CloudResultCallback() {
            @Override
            public void onResult(BsCloudResult cloudResult) {
                synchronized (task) {
                    this.result = cloudResult;
                    task.notifyAll();
                }
            }
        };
        synchronized (task) {
            sendCloudRequest(task.input, cb);
            try {
                task.wait(30000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return cb.result;
    }

    /**
     * Also serves as the lock and wait/notify object for one cloud request.
     */
    class CloudCheckTask {
        BsInput input;
        int retry = 0;
    }

    /**
     * Sends command 812 with a 30 s timeout and reports elapsed milliseconds and retCode to
     * statistics. Only a response with a cloudResult updates the engine's black/white lists and
     * delivers a result; a missing result or any throwable while parsing delivers nothing, so the
     * waiting caller times out and gets null.
     */
    private void sendCloudRequest(BsInput input, final CloudResultCallback callback) {
        StationLogger.getInstance().log("开始云端检测");
        CloudCheckReq cReq = new CloudCheckReq();
        cReq.sms = input.sms;
        cReq.sender = input.sender;
        cReq.stationInfo = BsDataConverter.toStationInfo(optimus.encodeInput(input));
        final CloudCheckResp cResp = new CloudCheckResp();

        final SharkNetService snService = (SharkNetService) PiOptimusUD.getInstance().getPluginContext().getService(5);
        final long startTime = System.currentTimeMillis();
        snService.send(812, cReq, cResp, 0, new ResultCallback() {
            @Override
            public void onFinish(int seqNo, int cmdId, int retCode, int dataRetCode, ProtoMessage protoMessage) {
                long costTime = System.currentTimeMillis() - startTime;
                ArrayList<Integer> params = new ArrayList<>();
                params.add((int) costTime);
                params.add(retCode);
                StatReporter.reportActionParams(PiOptimusUD.getInstance().getPluginContext(), 261636, params, 4);
                StationLogger.getInstance().log("云端检测结果:retCode=" + retCode + ",dataRetCode=" + dataRetCode + ",resp=" + (protoMessage == null ? "null" : protoMessage.toString()));
                try {
                    CloudCheckResp cloudResp = (CloudCheckResp) protoMessage;
                    if (cloudResp != null && cloudResp.cloudResult != null) {
                        BsCloudResult bsRet = BsDataConverter.toCloudResult(cloudResp.cloudResult);
                        ArrayList<BsBlackWhiteItem> blackItems = BsDataConverter.toBlackWhiteItems(cloudResp.blackItems);
                        ArrayList<BsBlackWhiteItem> whiteItems = BsDataConverter.toBlackWhiteItems(cloudResp.whiteItems);
                        StationLogger.getInstance().log("解析云端检测结果:bsCloudResult=" + bsRet.toString() + ",blackItems=" + (blackItems == null ? null : blackItems.toString()) + ",whiteItems=" + (whiteItems == null ? null : whiteItems));
                        optimus.updateBlackWhiteItems(blackItems, whiteItems);
                        callback.onResult(bsRet);
                    }
                } catch (Throwable t) {}
            }
        }, 30000L);
    }

    /**
     * The callback keeps its own result, which requestCloudResult reads after the wait ends.
     */
    public abstract class CloudResultCallback {
        public BsCloudResult result;
        public abstract void onResult(BsCloudResult result);
    }

    /**
     * Walks newest to oldest so removals do not shift entries not yet visited. Entries dated over
     * 30 s before now are removed but still compared, so an SMS from 40 s ago is dropped yet can
     * still count as a duplicate. When several match, the oldest one is returned.
     */
    private SmsEntity findDuplicate(SmsEntity smsEntity) {
        SmsEntity dup = null;
        synchronized (recentSms) {
            for (int i = recentSms.size() - 1; i >= 0; i --) {
                SmsEntity recent = recentSms.get(i);
                if (System.currentTimeMillis() - recent.date > 30000) {
                    recentSms.remove(i);
                }
                if (isDuplicate(smsEntity, recent)) {
                    dup = recent;
                }
            }
        }
        return dup;
    }

    /**
     * Duplicate means the same non-empty formatted sender, the same type, the same non-empty body
     * and dates within 120 s of each other; for example dates 10000 and 100000 give 90000 ms, a
     * duplicate, while 10000 and 140000 give 130000, not one.
     */
    private boolean isDuplicate(SmsEntity d1, SmsEntity d2) {
        boolean duplicate = false;
        if (d1 != null && d2 != null) {
            String format1 = StringUtils.formatNumber(d1.address);
            String format2 = StringUtils.formatNumber(d2.address);
            if (!TextUtils.isEmpty(format1) && format1.equals(format2)) {
                if (d1.type == d2.type) {
                    if (!TextUtils.isEmpty(d1.body) && d1.body.equals(d2.body)) {
                        long interval = Math.abs(d1.date - d2.date);
                        if (interval <= 120000) {
                            duplicate = true;
                        }
                    }
                }
            }
        }
        return duplicate;
    }

    private void rememberSms(SmsEntity smsEntity) {
        if (smsEntity != null) {
            synchronized (recentSms) {
                // With 5 entries stored, index 0 is the oldest, so the list keeps the latest 5.
                if (recentSms.size() >= 5) {
                    recentSms.remove(0);  //删除第一条短信
                }
                recentSms.add(smsEntity);
            }
            lastFakeSms = smsEntity;
        }
    }
}
