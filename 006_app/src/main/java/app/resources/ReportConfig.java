/*
 * Maps request ids 6 and 11, set up at class load, to RequestInfo name pairs. createReportConfig
 * wraps the entry in a ContactItem and passes null for an unknown id, since SparseArray.get
 * returns null.
 */
package app.resources;

import android.util.SparseArray;

public class ReportConfig {
    static SparseArray<RequestInfo> sReportConfigs = new SparseArray<RequestInfo>();
    static {
        sReportConfigs.append(6,
                new RequestInfo("securereport", "reportDownSoft"));
        sReportConfigs.append(11,
                new RequestInfo("info", "getChangeUrl"));
    }

    static ContactItem createReportConfig(int requestId) {
        return new ContactItem(requestId, sReportConfigs.get(requestId));
    }
}
