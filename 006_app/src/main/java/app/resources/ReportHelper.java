package app.resources;

import java.util.List;

/**
 * The virus killer's stat calls. Each one counts an event id in the host stat counter
 * (StatReporter.Stats); a value, record or list goes with it as the remark.
 */
public final class ReportHelper {

    private ReportHelper() {
    }

    public static void reportEvent(int id) {
        StatReporter.Stats.count(id, null);
    }

    public static void reportClick(int id) {
        StatReporter.Stats.count(id, null);
    }

    public static void reportSelect(int id) {
        StatReporter.Stats.count(id, null);
    }

    public static void reportValue(int id, int value) {
        StatReporter.Stats.count(id, String.valueOf(value));
    }

    public static void reportEventWithValue(int id, int value) {
        StatReporter.Stats.count(id, String.valueOf(value));
    }

    public static void reportError(int id, int code) {
        StatReporter.Stats.count(id, String.valueOf(code));
    }

    public static void reportState(int id, int state) {
        StatReporter.Stats.count(id, String.valueOf(state));
    }

    public static void sendReport(int id, List<?> values, int type) {
        StatReporter.Stats.count(id, StatReporter.Stats.join(values));
    }

    public static void reportTuples(int id, List<?> values, int type) {
        StatReporter.Stats.count(id, StatReporter.Stats.join(values));
    }

    /** One risky record and what was done to it: source, record, result, action. */
    public static void reportRiskRecord(int source, Object record, int result, int action) {
        StatReporter.Stats.count(261000 + source, action + "," + result + "," + record);
    }

    public static void reportCommonRiskAction(int id, Object record, int result) {
        StatReporter.Stats.count(id, result + "," + record);
    }

    public static void reportRecords(int source, List<?> records, int scanFlag, int phase) {
        if (records == null) {
            return;
        }
        for (Object r : records) {
            StatReporter.Stats.count(261000 + source, scanFlag + "," + phase + "," + r);
        }
    }
}
