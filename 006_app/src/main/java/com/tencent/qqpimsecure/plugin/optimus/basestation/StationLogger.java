/*
 * Buffers timestamped app log lines and fake-station records and uploads them in batches. log()
 * keeps recent lines; enqueueReport folds those lines into one batch string, appends a record
 * across five parallel queues, and sends right away only when Wi-Fi is connected and no send has
 * happened in the last two minutes. Without Wi-Fi it starts the NetworkWatcher, and
 * onNetworkConnected sends later. Sent entries stay queued until the server answers success; a -4
 * network result is resent after 30 s, up to 3 times.
 */
package com.tencent.qqpimsecure.plugin.optimus.basestation;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import com.tencent.qqpimsecure.plugin.optimus.bg.bean.StationReportReq;
import com.tencent.qqpimsecure.plugin.optimus.common.BoundedQueue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Queue;

import app.resources.NetRetCode;
import app.resources.ResultCallback;
import app.resources.SharkNetService;
import app.resources.LooperHandler;
import app.resources.ReportData;
import app.resources.ProtoMessage;

public class StationLogger implements NetworkWatcher.NetworkListener {
    private static StationLogger instance;
    private Object reportLock = new Object();
    private Object logLock = new Object();

    /**
     * Entry k of each of these queues, together with entry k of logBatchQueue, describes one
     * report; they are offered together under logLock and removed after a successful send under
     * reportLock.
     */
    private BoundedQueue<String> typeQueue = new BoundedQueue<>(5);
    private BoundedQueue<String> senderQueue = new BoundedQueue<>(5);
    private BoundedQueue<String> smsQueue = new BoundedQueue<>(5);
    private BoundedQueue<String> neighborQueue = new BoundedQueue<>(5);
    private BoundedQueue<String> nativeLogQueue = new BoundedQueue<>(5);
    private BoundedQueue<String> logBatchQueue = new BoundedQueue<>(5);  //待上报的批量日志
    /**
     * Created lazily by log(); collectLogs reads it without a null check, so log() must run before
     * enqueueReport, as both shown callers do.
     */
    private BoundedQueue<String> logQueue;   //当前的日志
    private BoundedQueue<String> logSnapshot;  //日志快照

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * The first call also registers for network events. Newlines become `` and | becomes :, so ``
     * separates lines in a batch; "a|b\nc" is stored as "<time>``a:b``c".
     */
    public void log(String message) {
        synchronized (logLock) {
            if (logQueue == null) {
                logQueue = new BoundedQueue<>(80);
                logSnapshot = new BoundedQueue<>(80);
                NetworkWatcher.getInstance().addListener(this);
            }
            Date now = new Date();
            String logText = dateFormat.format(now) + "``" + message;
            logText = logText.replace("\n", "``");
            logText = logText.replace("|", ":");
            logQueue.offer(logText);
        }
    }

    /**
     * Replaces the snapshot with a copy of the current lines without taking logLock; does nothing
     * before the first log().
     */
    public void snapshotLogs() {
        if (logQueue != null) {
            if (logSnapshot == null) {
                logSnapshot = new BoundedQueue<>(80);
            }
            logSnapshot.clear();
            logSnapshot.addAll(logQueue.getQueue());  //保存当前日志
        }
    }

    /**
     * True for two minutes after an enqueueReport, during which new records are queued but not
     * sent.
     */
    private volatile boolean reporting = false;

    private StationLogger() {

    }

    /**
     * The instance is created on first use without synchronization.
     */
    public static StationLogger getInstance() {
        if (instance == null) {
            instance = new StationLogger();
        }
        return instance;
    }


    public synchronized void enqueueReport(String type, String sender, String sms, String neighbors, String nativeLog, boolean useCurrentLogs) {
        synchronized (logLock) {
            // Logs are folded into the batch before the record is added, and the chosen source is
            // cleared, so each batch holds only lines since the last report.
            collectLogs(logBatchQueue, useCurrentLogs);  //收集本地日志到批量上传队列

            typeQueue.offer(type);
            senderQueue.offer(sender);
            smsQueue.offer(sms);
            neighborQueue.offer(neighbors);
            nativeLogQueue.offer(nativeLog);

            if (!isNetworkConnected(PiOptimusUD.getApplicationContext())) {
                NetworkWatcher.getInstance().startWatching();
            } else {
                NetworkWatcher.getInstance().stopWatching();
                if (reporting) {
                    // Returning here skips the timer below, so the two-minute window runs from the
                    // first report that set it.
                    return;
                }
                //先组装，再提交
                StationReportReq req = buildStationReportReq();  //组装后不清理队列
                if (req != null) {
                    sendReport(req);
                }
            }
        }
        // Also reached when Wi-Fi is off, so the window starts even though nothing was sent.
        reporting = true;
        reportHandler.sendEmptyMessageDelayed(200, 2*60*1000);  //2分钟
    }


    /**
     * Runs on the main looper: message 200 ends the throttle window, and message 201 resends a
     * request scheduled by a -4 result.
     */
    private LooperHandler reportHandler = new LooperHandler(PiOptimusUD.getApplicationContext().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    reporting = false;
                    break;
                case 201:
                    StationReportReq req = (StationReportReq) msg.obj;
                    sendReport(req);
                    break;
            }
        }
    };

    private void collectLogs(BoundedQueue<String> targetLogQueue, boolean useCurrentLogs) {
        int size;
        Queue<String> logQ;

        // With useCurrentLogs false and an empty snapshot, the current lines are read instead, but
        // the flag still decides what is cleared, so in that case the current lines stay.
        if (useCurrentLogs) {
            size = logQueue.size();
            logQ = logQueue.getQueue();
        } else {
            size = logSnapshot.size();
            logQ = logSnapshot.getQueue();
            if (size == 0) {
                size = logQueue.size();
                logQ = logQueue.getQueue();
            }
        }
        if (size == 0) {
            return;
        }
        int i = 0;
        StringBuilder items = new StringBuilder();
        // Over 40 lines keeps the first 20 and indices above size - 20; for 80 lines, k = 60 keeps
        // 0–19 and 61–79, 39 lines in all.
        if (size > 40) {
            int head = 20;  //只取前20条和末尾的日志
            int k = size - head;
            for (String item : logQ) {
                if (i < head) {
                    items.append(item + "``");
                }
                if (i > k) {
                    items.append(item + "``");
                }
                i++;
            }
        } else {
            for (String item : logQ) {
                items.append(item + "``");
            }
        }
        if (useCurrentLogs) {
            logQueue.clear();  //清理掉日志
        } else {
            logSnapshot.clear();
        }
        targetLogQueue.offer(items.toString());
    }

    /**
     * Returns null when no SMS entry is queued. The six queues are copied into the contents map
     * under keys 1–6, and nothing is removed until sendReport sees success.
     */
    private StationReportReq buildStationReportReq() {
        StationReportReq req = null;
        if (smsQueue.size() != 0) {
            ReportData cReq = new ReportData();
            cReq.reportId = 0x1a;
            cReq.contents = new HashMap<>();
            cReq.contents.put(SRIT_REPORT_TYPE, typeQueue.snapshot());
            cReq.contents.put(SRIT_SENDER, senderQueue.snapshot());
            cReq.contents.put(SRIT_SMS, smsQueue.snapshot());
            cReq.contents.put(SRIT_NEIGHBOR, neighborQueue.snapshot());  //组装但不清理！
            cReq.contents.put(SRIT_NATIVE_LOG, nativeLogQueue.snapshot());
            cReq.contents.put(SRIT_APP_LOG, logBatchQueue.snapshot());
            req = new StationReportReq(cReq);
        }
        return req;
    }

    private static final int SRIT_REPORT_TYPE = 1;
    private static final int SRIT_SENDER = 2;
    private static final int SRIT_SMS = 3;
    private static final int SRIT_NEIGHBOR = 4;
    private static final int SRIT_NATIVE_LOG = 5;
    private static final int SRIT_APP_LOG = 6;

    /**
     * Sends command 3122 with a 30 s timeout and no response object. A normalized 0 removes the
     * sent values from each queue; -4 increments the retry count and, while it is at most 3,
     * reposts after 30 s, giving at most 3 resends. Other results leave the entries queued for a
     * later build.
     */
    private void sendReport(final StationReportReq req) {
        if (req != null && req.getReq() != null) {
            SharkNetService snService = (SharkNetService) PiOptimusUD.getInstance().getPluginContext().getService(5);
            req.getReq().contents.get(SRIT_SMS);
            ResultCallback callback = new ResultCallback() {
                @Override
                public void onFinish(int seqNo, int cmdId, int netWorkRetCode, int dataRetCode, ProtoMessage protoMessage) {
                    switch (NetRetCode.normalize(netWorkRetCode)) {
                        case 0:
                            synchronized (reportLock) {
                                typeQueue.removeAll(req.getReq().contents.get(SRIT_REPORT_TYPE));
                                senderQueue.removeAll(req.getReq().contents.get(SRIT_SENDER));
                                smsQueue.removeAll(req.getReq().contents.get(SRIT_SMS));
                                neighborQueue.removeAll(req.getReq().contents.get(SRIT_NEIGHBOR));
                                nativeLogQueue.removeAll(req.getReq().contents.get(SRIT_NATIVE_LOG));
                                logBatchQueue.removeAll(req.getReq().contents.get(SRIT_APP_LOG));
                            }
                            break;
                        case -4:
                            int retry = req.getRetry();
                            req.setRetry(++retry);
                            if (retry <= 3) {
                                Message message = reportHandler.obtainMessage(201, req);
                                reportHandler.sendMessageDelayed(message, 30000);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            snService.send(SHARK_SRT_REQ_CMD, req.getReq(), null, 0, callback, (long) SERVER_TIMEOUT);
        }
    }

    private static final int SHARK_SRT_REQ_CMD = 3122;
    private static final int SERVER_TIMEOUT = 30000;

    /**
     * Looks only at the Wi-Fi network, so a connected mobile network counts as offline; a null
     * info or any exception gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean isConnected = false;
        try {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetWorkInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (null == activeNetWorkInfo) {
                return false;
            }
            isConnected = activeNetWorkInfo.isConnected();
        } catch (Exception e) {
        }
        return isConnected;
    }

    @Override
    public void onNetworkConnected() {
        StationReportReq req = buildStationReportReq();
        if (req != null) {
            sendReport(req);
        }
    }
}
