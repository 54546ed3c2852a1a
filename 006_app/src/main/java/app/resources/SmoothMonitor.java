package app.resources;

import android.os.SystemClock;

/**
 * Measures how smoothly the process is scheduled: a low-priority thread sleeps in 100 ms steps and
 * counts the steps that wake more than 50 ms late. The result is the share of late steps in
 * percent (0..100) over the samples taken since the last getResult.
 */
public class SmoothMonitor {
    private static final long STEP_MS = 100;
    private static final long LATE_MS = 50;
    /** Fewer samples than this give no result. */
    private static final int MIN_SAMPLES = 100;

    private Thread thread;
    private int samples;
    private int lateSamples;

    /** Starts sampling; a second call while it runs does nothing. */
    public synchronized void start() {
        if (thread != null && thread.isAlive()) {
            return;
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                sample();
            }
        }, "SmoothMonitor");
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.setDaemon(true);
        thread.start();
    }

    private void sample() {
        while (true) {
            long before = SystemClock.uptimeMillis();
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                return;
            }
            long late = SystemClock.uptimeMillis() - before - STEP_MS;
            synchronized (this) {
                samples++;
                if (late > LATE_MS) {
                    lateSamples++;
                }
            }
        }
    }

    public synchronized boolean hasResult() {
        return samples >= MIN_SAMPLES;
    }

    /** Late steps in percent, then the counts start over. */
    public synchronized int getResult() {
        int result = samples == 0 ? 0 : lateSamples * 100 / samples;
        samples = 0;
        lateSamples = 0;
        return result;
    }
}
