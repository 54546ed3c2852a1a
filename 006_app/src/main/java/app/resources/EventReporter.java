package app.resources;

import java.util.HashMap;

/**
 * Named stat events of PerfStatManager (start times, memory, task lists, error codes). Each one is
 * handed to UserActionReporter.recordAction, the host's user-action channel whose reporting round
 * PerfStatManager.reportFrequency belongs to; single values travel in the parameter "value".
 */
public class EventReporter {

    public void reportEvent(String name, boolean success, long elapse, HashMap<String, String> params) {
        UserActionReporter.getInstance().recordAction(name, success, elapse, 0L, params, false);
    }

    public void reportLong(String name, long value) {
        reportValue(name, String.valueOf(value));
    }

    public void reportInt(String name, int value) {
        reportValue(name, String.valueOf(value));
    }

    public void reportDouble(String name, double value) {
        reportValue(name, String.valueOf(value));
    }

    private void reportValue(String name, String value) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("value", value);
        reportEvent(name, true, 0L, params);
    }
}
