/*
 * Builds ContactItem report tasks from a fixed table of request info keyed by report type. Types 0
 * and 1 are registered when the class loads; any other type gets a null RequestInfo, since
 * SparseArray.get returns null for a missing key.
 */
package app.resources;

import android.util.SparseArray;

public final class ReportTaskFactory {
    static SparseArray<RequestInfo> reportTypes;

    static {
        reportTypes = new SparseArray<>();
        reportTypes.append(0, new RequestInfo("securereport", "reportMonitorEvent"));
        reportTypes.append(1, new RequestInfo("securereport", "reportNotifyInfo"));
    }

    public static ContactItem createReportTask(int reportType) {
        return new ContactItem(reportType, reportTypes.get(reportType));
    }
}
