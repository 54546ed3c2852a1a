/*
 * Keeps failed download reports in one process-wide instance. Every method is synchronized on it,
 * and readers get a copy, so a caller can iterate while other threads add.
 */
package app.resources;

import java.util.ArrayList;
import java.util.List;

/** Download reports that failed to send, kept in memory for the next send (at most 100). */
public class PendingReportStore {
    private static final PendingReportStore INSTANCE = new PendingReportStore();
    private final ArrayList<DownloadReportInfo> reports = new ArrayList<DownloadReportInfo>();

    public static PendingReportStore getInstance() {
        return INSTANCE;
    }

    public synchronized List<DownloadReportInfo> getPendingReports() {
        return new ArrayList<DownloadReportInfo>(reports);
    }

    public synchronized void addPendingReport(DownloadReportInfo report) {
        // At 100 entries the oldest, at index 0, is dropped before the add, so the 101st report
        // evicts the first and the list never passes 100.
        if (reports.size() >= 100) {
            reports.remove(0);
        }
        reports.add(report);
    }

    public synchronized void clearPendingReports() {
        reports.clear();
    }
}
