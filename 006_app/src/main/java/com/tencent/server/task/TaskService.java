/*
 * Requests reach onStartCommand, where cancels (fcode 8 and 4) and part receipts (fcode 9) are
 * settled at once on the calling thread. Every other fcode is counted in open and queued on one
 * worker thread, so scans run one after another through handle. handle picks the result list,
 * sends one progress event per item, and then sends the list in parts that stay in sent until the
 * receiver confirms them or asks for a resend. The cancelled set is shared by the start thread and
 * the worker, and onDestroy reads open to decide whether TaskMonitor listeners are told.
 */
package com.tencent.server.task;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.resources.ModuleRegistry;

import pelmelix.common.module.qscanner.QScanResultEntity;
import pelmelix.fg.module.qscanner.QScanManager;

/**
 * Runs the virus-scan requests that app.resources.QScanHelper sends (action "ac_qscan") against
 * the QScan module, one at a time on its own thread, and answers with broadcasts:
 * "action_t_callback" (ecode 30 init result, 33 first round, 31 task end) and "action_s_eve"
 * (1 started, 2 one result, 3/10 result parts and their end, 7 cancel marker -1/-1, 11 finished,
 * 4 round over, 9 task end). fcode: 1 scan installed apps, 3 judge the last results again,
 * 4 stop all, 5 add results, 6 scan with callbacks, 7 scan files, 8 cancel one task, 9 parts
 * received (resend when asked).
 */
public class TaskService extends Service {
    static final String ACTION = "ac_qscan";
    /**
     * Largest number of results in one part broadcast: 120 results go out as parts of 50, 50 and
     * 20.
     */
    private static final int PART = 50;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Seqs of tasks asked to stop, with -1 meaning stop all; it is guarded by its own lock, not by
     * this.
     */
    private final Set<Integer> cancelled = new HashSet<Integer>();
    /** Parts sent per "seq/bundle", kept for a resend. */
    private final Map<String, List<ArrayList<QScanResultEntity>>> sent = new HashMap<String, List<ArrayList<QScanResultEntity>>>();
    /**
     * Grows by one for each sendResults call across all tasks, so each "seq/bundle" key is unique;
     * it is guarded by this.
     */
    private int bundleSeq;
    /**
     * Requests queued or running; it is guarded by this.
     */
    private int open;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent == null || !ACTION.equals(intent.getAction())) {
            return START_NOT_STICKY;
        }
        final int fcode = intent.getIntExtra("fcode", 0);
        final int seq = intent.getIntExtra("seq", -1);
        // A cancel only marks the seq; the worker loop sees it before its next item.
        if (fcode == 8 || fcode == 4) {
            synchronized (cancelled) {
                if (fcode == 8) {
                    cancelled.add(seq);
                } else {
                    cancelled.add(-1);
                }
            }
            return START_NOT_STICKY;
        }
        // Without a resend request the receiver has every part, so the stored parts are dropped.
        if (fcode == 9) {
            if (intent.getBooleanExtra("arg_need_resend", false)) {
                resend(seq, intent.getIntExtra("arg_bundle_seq", 0), intent.getIntegerArrayListExtra("arg_obj"));
            } else {
                synchronized (sent) {
                    sent.remove(seq + "/" + intent.getIntExtra("arg_bundle_seq", 0));
                }
            }
            return START_NOT_STICKY;
        }
        // Counted before execute so onDestroy also sees requests still waiting in the queue.
        synchronized (this) {
            open++;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The finally block lowers open even when handle throws.
                    handle(fcode, seq, intent.getExtras());
                } finally {
                    synchronized (TaskService.this) {
                        open--;
                    }
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // shutdownNow drops queued runnables, so their finally never runs and open stays above
        // zero, which makes the check below tell the listeners.
        worker.shutdownNow();
        boolean tasksOpen;
        synchronized (this) {
            tasksOpen = open > 0;
        }
        if (tasksOpen) {
            TaskMonitor.getInstance().notifyCancelled();
        }
        super.onDestroy();
    }

    private boolean isCancelled(int seq) {
        synchronized (cancelled) {
            return cancelled.contains(seq) || cancelled.contains(-1);
        }
    }

    @SuppressWarnings("deprecation")
    private void handle(int fcode, int seq, Bundle in) {
        QScanManager manager = ModuleRegistry.get(QScanManager.class);
        // Adding results sends only the task end event 9, with no start or progress events.
        if (fcode == 5) {
            ArrayList<QScanResultEntity> list = in.getParcelableArrayList("arg_obj");
            manager.addResults(list, null, in.getInt("arg_int_2"), in.getLong("arg_long_1"), in.getByteArray("arg_bytes"));
            event(seq, 9, null);
            return;
        }
        boolean withCallback = fcode == 6;
        if (withCallback) {
            int state = manager.getScanState();
            Bundle b = new Bundle();
            b.putInt("arg_int_1", state);
            callback(seq, 30, b);
            // A nonzero scan state ends the task with event 9 alone, without the 31 callback and
            // without clearing its seq.
            if (state != 0) {
                event(seq, 9, null);
                return;
            }
            callback(seq, 33, null);
        }
        // Clearing -1 here means a stop-all given before this task began does not stop it; only
        // one given during the loop does.
        synchronized (cancelled) {
            cancelled.remove(-1);
        }
        Bundle started = new Bundle();
        started.putInt("arg_int_2", 0);
        event(seq, 1, started);
        List<QScanResultEntity> results;
        if (fcode == 3) {
            results = manager.getUpdateResults(null);
        } else if (fcode == 7) {
            results = manager.getResultsByPaths(in.getStringArrayList("arg_obj"), null);
        } else {
            results = manager.getScanResults(null);
        }
        // With no results the loop is skipped and sendResults still sends event 10 with count 0.
        for (int i = 0; i < results.size(); i++) {
            // Checked before each item; on cancel no result parts are sent and the task ends
            // through end.
            if (isCancelled(seq)) {
                Bundle c = new Bundle();
                c.putInt("arg_int_2", -1);
                c.putInt("arg_int_1", -1);
                event(seq, 7, c);
                end(seq, withCallback);
                return;
            }
            Bundle r = new Bundle();
            r.putInt("arg_int_2", 0);
            // Integer percent: item 3 of 8 gives 3 * 100 / 8 = 37, and the last item always gives
            // 100.
            r.putInt("arg_int_1", (i + 1) * 100 / results.size());
            r.putParcelable("arg_obj", results.get(i));
            event(seq, 2, r);
        }
        sendResults(seq, 0, results);
        if (withCallback) {
            // the final list of the round (type 2): the plugin saves and isolates from it
            sendResults(seq, 2, results);
        }
        event(seq, 11, null);
        Bundle over = new Bundle();
        over.putInt("arg_int_2", 0);
        event(seq, 4, over);
        end(seq, withCallback);
    }

    /**
     * Every task that reaches the loop ends here: event 9, then 31 when the request asked for
     * callbacks. The seq is then cleared so a later request with the same seq is not seen as
     * cancelled.
     */
    private void end(int seq, boolean withCallback) {
        event(seq, 9, null);
        if (withCallback) {
            callback(seq, 31, null);
        }
        synchronized (cancelled) {
            cancelled.remove(seq);
        }
    }

    /** Sends the list in parts (ecode 3), then the end of the bundle (ecode 10). */
    private void sendResults(int seq, int eind, List<QScanResultEntity> results) {
        int bundle;
        synchronized (this) {
            bundle = ++bundleSeq;
        }
        List<ArrayList<QScanResultEntity>> parts = new ArrayList<ArrayList<QScanResultEntity>>();
        // Slices of PART items: 120 results give parts at from = 0, 50 and 100, where the last
        // holds 20.
        for (int from = 0; from < results.size(); from += PART) {
            parts.add(new ArrayList<QScanResultEntity>(results.subList(from, Math.min(results.size(), from + PART))));
        }
        synchronized (sent) {
            // Stored before any part goes out, so a resend request that arrives early still finds
            // the parts.
            sent.put(seq + "/" + bundle, parts);
        }
        for (int i = 0; i < parts.size(); i++) {
            event(seq, 3, part(eind, results.size(), bundle, i, parts.get(i)));
        }
        Bundle done = new Bundle();
        done.putInt("arg_int_2", eind);
        done.putInt("arg_all_count", results.size());
        done.putInt("arg_bundle_seq", bundle);
        done.putInt("arg_send_action_count", 1);
        event(seq, 10, done);
    }

    private static Bundle part(int eind, int all, int bundle, int index, ArrayList<QScanResultEntity> items) {
        Bundle b = new Bundle();
        b.putInt("arg_int_2", eind);
        b.putInt("arg_all_count", all);
        b.putInt("arg_bundle_seq", bundle);
        b.putInt("arg_sub_seq", index);
        // Position of the part's first item in the whole list: part 2 starts at 100.
        b.putInt("arg_sub_offset", index * PART);
        b.putParcelableArrayList("arg_obj", items);
        return b;
    }

    /** Sends again the parts of a bundle whose index the receiver does not list as received. */
    private void resend(int seq, int bundle, ArrayList<Integer> received) {
        List<ArrayList<QScanResultEntity>> parts;
        synchronized (sent) {
            parts = sent.get(seq + "/" + bundle);
        }
        if (parts == null) {
            return;
        }
        // The total is rebuilt from the part sizes, since the original list is not kept.
        int all = 0;
        for (List<QScanResultEntity> p : parts) {
            all += p.size();
        }
        for (int i = 0; i < parts.size(); i++) {
            // A null receipt list resends every part; resent parts always carry eind 0.
            if (received == null || !received.contains(i)) {
                event(seq, 3, part(0, all, bundle, i, parts.get(i)));
            }
        }
    }

    private void event(int seq, int ecode, Bundle extras) {
        send("action_s_eve", seq, ecode, extras);
    }

    private void callback(int seq, int ecode, Bundle extras) {
        send("action_t_callback", seq, ecode, extras);
    }

    private void send(String action, int seq, int ecode, Bundle extras) {
        Intent out = new Intent(action);
        // setPackage limits delivery to receivers in this app's own package.
        out.setPackage(getPackageName());
        if (extras != null) {
            out.putExtras(extras);
        }
        // seq and ecode are set after the extras, so they replace any keys of the same name in the
        // extras.
        out.putExtra("seq", seq);
        out.putExtra("ecode", ecode);
        sendBroadcast(out);
    }
}
