package app.resources;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pelmelix.common.BaseTMSReceiver;
import pelmelix.common.TMSModule;
import pelmelix.common.TMSService;
import pelmelix.common.internal.utils.AssetInstaller;
import pelmelix.common.module.network.TrafficEntity;
import pelmelix.common.module.networkload.NetworkLoad;
import pelmelix.common.module.update.UpdateConfig;
import pelmelix.common.module.update.UpdateInfo;
import pelmelix.common.module.update.UpdateModule;
import pelmelix.common.module.update.UpdateObserver;

/**
 * Keeps monitor tasks keyed by namespace, runs a periodic refresh on its own handler thread while
 * enabled, and forwards traffic queries to TrafficStats.
 */
final class NetworkTrafficManager extends BasePlugin {
    private final class RefreshService extends TMSModule {
        private Looper looper;
        private HandlerThread handlerThread;
        private Handler handler;
        private Runnable refreshTaskRunnable = new RefreshTask();
        private TimeChangeReceiver timeReceiver = new TimeChangeReceiver();

        private RefreshService() {
        }

        @Override
        public void onCreate(Context context) {
            super.onCreate(context);
            // The thread must be started before getLooper, which waits for the looper to exist.
            // Refresh work then runs off the caller's thread.
            this.handlerThread = HookRegistry.getInstance().newHandlerThread(getClass().getName());
            this.handlerThread.start();
            this.looper = this.handlerThread.getLooper();
            this.handler = new Handler(this.looper);
            // A failed registration is ignored, so clock changes go unnoticed until the next
            // scheduled refresh.
            try {
                this.timeReceiver.register(NetworkTrafficManager.this.mContext);
            } catch (Exception e) {
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Pending refreshes are dropped before the looper quits, because after quit the
            // handler no longer delivers posts.
            this.handler.removeCallbacks(this.refreshTaskRunnable);
            this.looper.quit();
            try {
                this.timeReceiver.unregister(NetworkTrafficManager.this.mContext);
            } catch (Exception e) {
            }
        }

        @Override
        public IBinder onBind() {
            return null;
        }

        @Override
        public void onStart(Intent intent) {
            super.onStart(intent);
            // Removing before posting keeps at most one refresh queued, so repeated starts run it
            // once, immediately.
            this.handler.removeCallbacks(this.refreshTaskRunnable);
            this.handler.post(this.refreshTaskRunnable);
        }

        private final class RefreshTask implements Runnable {
            private RefreshTask() {
            }

            @Override
            public void run() {
                // Every task is checked even when disabled, but the run is rescheduled only while
                // enabled, so disabling stops the loop after the current pass.
                for (DefaultTrafficMonitor task : NetworkTrafficManager.this.taskMap.values()) {
                    task.checkCycle();
                }
                if (NetworkTrafficManager.this.enabled) {
                    RefreshService.this.handler.removeCallbacks(RefreshService.this.refreshTaskRunnable);
                    RefreshService.this.handler.postDelayed(RefreshService.this.refreshTaskRunnable, nextDelay(NetworkTrafficManager.this.intervalMillis));
                }
            }

            // Waits until one second after the next midnight if that comes before the regular interval.
            private long nextDelay(long defaultDelay) {
                Date now = new Date();
                GregorianCalendar calendar = new GregorianCalendar();
                // Fields 5, 11, 12, 13 and 14 are Calendar.DATE, HOUR_OF_DAY, MINUTE, SECOND and
                // MILLISECOND. Example: at 23:58:00 with the 300000 ms default, 00:00:01 is 121000
                // ms away, so 121000 is returned.
                calendar.add(5, 1);
                calendar.set(11, 0);
                calendar.set(12, 0);
                calendar.set(13, 1);
                calendar.set(14, 0);
                long delta = calendar.getTimeInMillis() - now.getTime();
                return delta <= defaultDelay ? delta : defaultDelay;
            }
        }
    }

    /**
     * The registered flag makes register and unregister safe to repeat, since unregistering a
     * receiver that is not registered throws.
     */
    private final class TimeChangeReceiver extends BaseTMSReceiver {
        private boolean registered = false;

        private TimeChangeReceiver() {
        }

        public void register(Context context) {
            if (!this.registered) {
                context.registerReceiver(this, new IntentFilter("android.intent.action.TIME_SET"));
                this.registered = true;
            }
        }

        public void unregister(Context context) {
            if (this.registered) {
                context.unregisterReceiver(this);
                this.registered = false;
            }
        }

        @Override
        public void onReceiveIntent(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.TIME_SET")) {
                // A manual clock change reloads every monitor so cycle checks use the new time.
                NetworkTrafficManager.this.refreshAll();
            }
        }
    }

    private Context mContext;
    private long intervalMillis;
    private int intervalLevel;
    private boolean enabled;
    private String dataPath = null;
    private AdapterConfig trafficStore;
    private TrafficStats trafficStats;
    /**
     * One instance is reused for every start and stop.
     */
    private TMSModule serviceComponent = new RefreshService();
    private final Map<String, DefaultTrafficMonitor> taskMap;
    private UpdateObserver mUpdateObserver = new UpdateObserver() {
        @Override
        public void onChanged(UpdateInfo info) {
            NetworkTrafficManager.this.reloadStats();
        }
    };

    public NetworkTrafficManager() {
        // The map is concurrent because the refresh thread iterates tasks while callers add and
        // remove them.
        this.taskMap = new ConcurrentHashMap();
        this.trafficStats = null;
    }

    @Override
    public void onCreate(Context context) {
        this.mContext = context;
        // The asset is installed before the store is created and loaded.
        AssetInstaller.install(this.mContext, UpdateConfig.ADAPTER_CONFIG_NAME, null);
        // This may be the literal "error" when neither proc file exists, and the store is created
        // with it regardless.
        this.dataPath = getNetDevPath();
        this.trafficStore = new AdapterConfig(this.dataPath);
        this.trafficStore.load();
        this.trafficStats = new TrafficStats(this.trafficStore);
        // Level 0 sets the default of 300000 ms, five minutes.
        setIntervalLevel(0);
        // Observer key 32 must match the removal in finalize. Each update reloads the store.
        ManagerRegistry.getManager(UpdateModule.class).addObserver(32L, this.mUpdateObserver);
    }

    @Override
    protected void finalize() throws Throwable {
        ManagerRegistry.getManager(UpdateModule.class).removeObserver(32L);
        super.finalize();
    }

    @Override
    public int getServiceType() {
        return 1;
    }

    /**
     * Fails on null arguments or a taken namespace and never replaces an existing task. The new
     * task takes the manager's current enabled state.
     */
    public boolean addTask(String namespace, TrafficStore snapshotStore) {
        if (namespace == null || snapshotStore == null || this.taskMap.containsKey(namespace)) {
            return false;
        }
        DefaultTrafficMonitor task = new StoreTrafficMonitor(snapshotStore, this.trafficStore);
        task.setEnabled(this.enabled);
        this.taskMap.put(namespace, task);
        return true;
    }

    /**
     * Same rules as addTask, but builds an AdapterTrafficMonitor.
     */
    public boolean addAlternateTask(String namespace, TrafficStore snapshotStore) {
        if (namespace == null || snapshotStore == null || this.taskMap.containsKey(namespace)) {
            return false;
        }
        DefaultTrafficMonitor task = new AdapterTrafficMonitor(snapshotStore, this.trafficStore);
        task.setEnabled(this.enabled);
        this.taskMap.put(namespace, task);
        return true;
    }

    // Returns true only when an existing task was replaced.
    public boolean addTaskWithSource(String namespace, SnapshotProvider snapshotProvider, TrafficStore snapshotStore) {
        DefaultTrafficMonitor task;
        if (namespace == null || snapshotProvider == null || snapshotStore == null) {
            return false;
        }
        // Unlike addTask, an existing namespace is overwritten, and the task is stored either way.
        task = new DefaultTrafficMonitor(snapshotProvider, snapshotStore);
        task.setEnabled(this.enabled);
        if (this.taskMap.put(namespace, task) != null) {
            return true;
        }
        return false;
    }

    public boolean removeTask(String namespace) {
        // Returns false when the namespace is absent.
        if (!this.taskMap.containsKey(namespace) || this.taskMap.remove(namespace) == null) {
            return false;
        }
        return true;
    }

    public TrafficMonitor getTask(String namespace) {
        if (this.taskMap.containsKey(namespace)) {
            return this.taskMap.get(namespace);
        }
        return null;
    }

    /**
     * Returns false for an unknown namespace. The flag becomes this task's own enabled state, and
     * the next change through the manager's setEnabled overwrites it.
     */
    public boolean refreshTask(String namespace, boolean reloadImmediately) {
        DefaultTrafficMonitor task = (DefaultTrafficMonitor) getTask(namespace);
        if (task == null) {
            return false;
        }
        task.checkCycle();
        task.setEnabled(reloadImmediately);
        return true;
    }

    public static String getQtaguidStatPath() {
        return new File("/proc/net/xt_qtaguid/iface_stat_all").exists() ? "/proc/net/xt_qtaguid/iface_stat_all" : null;
    }

    public static String getNetDevPath() {
        // Prefers /proc/self/net/dev and falls back to /proc/net/dev. If neither exists it returns
        // "error" rather than null.
        return !new File("/proc/self/net/dev").exists() ? !new File("/proc/net/dev").exists() ? "error" : "/proc/net/dev" : "/proc/self/net/dev";
    }

    /**
     * Returns -1 when the asset install yields null and the store is not reloaded. Otherwise it
     * returns 0, even if loading threw.
     */
    private int reloadStats() {
        try {
            if (AssetInstaller.install(this.mContext, UpdateConfig.ADAPTER_CONFIG_NAME, null) == null) {
                return -1;
            }
            this.trafficStore.load();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Levels 0, 1 and 2 map to 300000, 30000 and 3000 ms. Any other level is stored but keeps the
     * previous interval. The loop reads the interval on each reschedule, so a change applies after
     * the next pass.
     */
    public void setIntervalLevel(int level) {
        this.intervalLevel = level;
        switch (this.intervalLevel) {
            case 0:
                this.intervalMillis = 300000;
                return;
            case 1:
                this.intervalMillis = 30000;
                return;
            case 2:
                this.intervalMillis = 3000;
                return;
            default:
                return;
        }
    }

    public int getIntervalLevel() {
        return this.intervalLevel;
    }

    public void setInterval(long intervalMillis) {
        this.intervalMillis = intervalMillis;
        // Level 3 marks a custom interval. Calling setIntervalLevel(3) would leave the interval
        // unchanged.
        this.intervalLevel = 3;
    }

    public long getInterval() {
        return this.intervalMillis;
    }

    public void setEnabled(boolean enable) {
        // Acts only on a change. Monitors receive the new state before the service is started or
        // stopped.
        if (enable != this.enabled) {
            this.enabled = enable;
            for (DefaultTrafficMonitor monitor : this.taskMap.values()) {
                monitor.setEnabled(this.enabled);
            }
            if (this.enabled) {
                TMSService.startService(this.serviceComponent);
            } else {
                TMSService.stopService(this.serviceComponent);
            }
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Does nothing while disabled. Being synchronized keeps a time-change broadcast and a direct
     * call from reloading monitors at the same time.
     */
    public synchronized void refreshAll() {
        if (this.enabled) {
            for (DefaultTrafficMonitor monitor : this.taskMap.values()) {
                monitor.reload();
            }
            if (this.serviceComponent != null) {
                TMSService.startService(this.serviceComponent);
            }
        }
    }

    /**
     * trafficStats stays null until onCreate, so these delegations fail if called earlier.
     */
    public boolean isReady() {
        return this.trafficStats.isReady();
    }

    public ArrayList<TrafficEntity> queryTraffic(String[] classification, boolean nonZeroOnly) {
        return this.trafficStats.queryTraffic(classification, nonZeroOnly);
    }

    public void updateTraffic(ArrayList<TrafficEntity> trafficData) {
        this.trafficStats.updateTraffic(trafficData);
    }

    public void addTraffic(TrafficEntity trafficData) {
        this.trafficStats.addTraffic(trafficData);
    }

    public TrafficEntity getTrafficEntity(String classification) {
        return this.trafficStats.getTrafficEntity(classification);
    }

    public long getRxBytes(String classification) {
        return this.trafficStats.getRxBytes(classification);
    }

    public long getTxBytes(String classification) {
        return this.trafficStats.getTxBytes(classification);
    }

    public long getRxPackets(String classification) {
        return this.trafficStats.getRxPackets(classification);
    }

    public long getTxPackets(String classification) {
        return this.trafficStats.getTxPackets(classification);
    }

    public void clearTraffic(String[] classification) {
        this.trafficStats.clearTraffic(classification);
        // Clearing traffic also zeroes the global NetworkLoad baseline and total.
        setLoadBaseline(0);
        setLoadTotal(0);
    }

    public void setLoadBaseline(long bParam) {
        NetworkLoad.setLoadBaseline(bParam);
    }

    public long getLoadBaseline() {
        return NetworkLoad.getLoadBaseline();
    }

    public void setLoadTotal(long bParam) {
        NetworkLoad.setLoadTotal(bParam);
    }

    public long getLoadTotal() {
        return NetworkLoad.getLoadTotal();
    }

    public void reset() {
        // Persists each task's state without clearing anything.
        for (DefaultTrafficMonitor stats : this.taskMap.values()) {
            stats.persist();
        }
    }
}
