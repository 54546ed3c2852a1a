package tcs;

import java.util.Arrays;

import app.resources.StatReporter;

/** Totals of one deep-clean run (files, bytes, time), reported when the run ends. */
public class CleanStats {
    private static final CleanStats INSTANCE = new CleanStats();
    private long fileCount;
    private long cleanedSize;
    private long costTime;

    public static CleanStats getInstance() {
        return INSTANCE;
    }

    public synchronized void reset() {
        fileCount = 0;
        cleanedSize = 0;
        costTime = 0;
    }

    public synchronized void addFileCount(long count) {
        fileCount += count;
    }

    public synchronized void addCleanedSize(long size) {
        cleanedSize += size;
    }

    public synchronized void addCostTime(long millis) {
        costTime += millis;
    }

    public synchronized long getFileCount() {
        return fileCount;
    }

    public synchronized long getCleanedSize() {
        return cleanedSize;
    }

    /** Reports the totals and the whole run's time from startTime. */
    public synchronized void onCleanFinished(long startTime) {
        StatReporter.reportStrings(null, 145,
                Arrays.asList(fileCount, cleanedSize, costTime, System.currentTimeMillis() - startTime), 0);
    }
}
