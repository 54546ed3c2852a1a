package app.resources;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.obvidor.service.ServiceCache;
import com.tencent.qqpimsecure.dao.StatSettingsDao;
import com.tencent.qqpimsecure.service.TopActivityChecker;
import com.tencent.server.base.BaseHelper;

/**
 * Memory watch of PerfStatManager for the current process: every 10 minutes while the screen is on
 * and every 3 minutes while it is off it samples the Java heap in use (and, in the back process,
 * the PSS) and keeps average, peak and percentage per screen state in StatSettingsDao, which
 * PerfStatManager.reportMem sends and zeroes. (Not com.tencent.server.back.MemoryMonitor, the back
 * process's daily PSS-growth check.)
 */
public class MemoryMonitor {
    private static final long SCREEN_ON_INTERVAL = 600000L;
    private static final long SCREEN_OFF_INTERVAL = 180000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean running = false;
    private boolean paused = false;
    private final Sums heapOn = new Sums(), heapOff = new Sums(), pssOn = new Sums(), pssOff = new Sums();

    private final Runnable sampleTask = new Runnable() {
        @Override
        public void run() {
            ((BackgroundWorker) ServiceCache.getBaseService(4)).addTask(new Runnable() {
                @Override
                public void run() {
                    sample();
                }
            }, "memWatchSample");
            schedule();
        }
    };

    /** The reporter is the stat channel of PerfStatManager; the samples go through StatSettingsDao. */
    public MemoryMonitor(EventReporter reporter) {
    }

    public boolean isRunning() {
        return running;
    }

    public synchronized void startMemWatch() {
        running = true;
        paused = false;
        schedule();
    }

    public synchronized void stopMemWatch() {
        running = false;
        handler.removeCallbacks(sampleTask);
    }

    /** Sampling waits; the watch stays on, so isRunning stays true. */
    public synchronized void pauseMemWatch() {
        paused = true;
        handler.removeCallbacks(sampleTask);
    }

    public synchronized void resumeMemWatch() {
        paused = false;
        if (running) {
            schedule();
        }
    }

    /** Starts new averages and peaks, after PerfStatManager has sent and zeroed the stored ones. */
    public synchronized void clearStats() {
        heapOn.clear();
        heapOff.clear();
        pssOn.clear();
        pssOff.clear();
    }

    private synchronized void schedule() {
        handler.removeCallbacks(sampleTask);
        if (running && !paused) {
            handler.postDelayed(sampleTask, isScreenOn() ? SCREEN_ON_INTERVAL : SCREEN_OFF_INTERVAL);
        }
    }

    synchronized void sample() {
        boolean screenOn = isScreenOn();
        Runtime rt = Runtime.getRuntime();
        long heap = rt.totalMemory() - rt.freeMemory();
        double heapPer = rt.maxMemory() > 0 ? heap * 100.0 / rt.maxMemory() : 0.0;
        StatSettingsDao dao = StatSettingsDao.getInstance();
        if (screenOn) {
            heapOn.add(heap, heapPer);
            dao.setHeapMemValueScreenOn(heapOn.average());
            dao.setHeapMemMaxScreenOn(heapOn.max);
            dao.setHeapMemPerScreenOn(heapOn.averagePer());
        } else {
            heapOff.add(heap, heapPer);
            dao.setHeapMemValueScreenOff(heapOff.average());
            dao.setHeapMemMaxScreenOff(heapOff.max);
            dao.setHeapMemPerScreenOff(heapOff.averagePer());
        }
        if (BaseHelper.getProcessType() == 1) {
            long pss = TopActivityChecker.getInstance().getProcessPss(android.os.Process.myPid());
            if (pss > 0) {
                double pssPer = pss * 100.0 / totalMem();
                if (screenOn) {
                    pssOn.add(pss, pssPer);
                    dao.setBgPssMemValueScreenOn(pssOn.average());
                    dao.setBgPssMemPerScreenOn(pssOn.averagePer());
                } else {
                    pssOff.add(pss, pssPer);
                    dao.setBgPssMemValueScreenOff(pssOff.average());
                    dao.setBgPssMemPerScreenOff(pssOff.averagePer());
                }
            }
        }
    }

    private static boolean isScreenOn() {
        PowerManager pm = (PowerManager) BaseHelper.getContext().getSystemService(Context.POWER_SERVICE);
        return pm == null || pm.isInteractive();
    }

    /** Total RAM in bytes (1 if unknown, to keep the percentage finite). */
    private static long totalMem() {
        ActivityManager am = (ActivityManager) BaseHelper.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(mi);
        }
        return mi.totalMem > 0 ? mi.totalMem : 1L;
    }

    private static class Sums {
        int count;
        long sum;
        long max;
        double perSum;

        void add(long value, double per) {
            count++;
            sum += value;
            perSum += per;
            if (value > max) {
                max = value;
            }
        }

        long average() {
            return count > 0 ? sum / count : 0;
        }

        double averagePer() {
            return count > 0 ? perSum / count : 0.0;
        }

        void clear() {
            count = 0;
            sum = 0;
            max = 0;
            perSum = 0;
        }
    }

    /**
     * PSS of the current process for the foreground tab stat: each request adds a sample and
     * answers the running average and its share of total RAM (percent).
     */
    public static class PssSampler {
        private long count;
        private long sum;
        private long max;
        private long value;
        private double per;

        public interface PssCallback {
            void onPssMem(long pssMem);

            void onPssMemPer(double pssMemPer);
        }

        /** Sets the sample state, e.g. the last stored average and percentage with no samples. */
        public synchronized void restore(long count, long sum, long max, long value, double per) {
            this.count = count;
            this.sum = sum;
            this.max = max;
            this.value = value;
            this.per = per;
        }

        /** Measures on the background worker; a failed measurement (0) answers nothing. */
        public void requestPss(final PssCallback callback) {
            ((BackgroundWorker) ServiceCache.getBaseService(4)).addTask(new Runnable() {
                @Override
                public void run() {
                    long pss = TopActivityChecker.getInstance().getProcessPss(android.os.Process.myPid());
                    if (pss <= 0 || callback == null) {
                        return;
                    }
                    long avg;
                    double avgPer;
                    synchronized (PssSampler.this) {
                        count++;
                        sum += pss;
                        if (pss > max) {
                            max = pss;
                        }
                        value = sum / count;
                        per = value * 100.0 / totalMem();
                        avg = value;
                        avgPer = per;
                    }
                    callback.onPssMem(avg);
                    callback.onPssMemPer(avgPer);
                }
            }, "requestPss");
        }

        public synchronized void clearCache() {
            count = 0;
            sum = 0;
            max = 0;
            value = 0;
            per = 0.0;
        }
    }
}
