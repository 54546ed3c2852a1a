package app.resources;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Sends the id-keyed stats of PerfStatManager (string lists and maps) as events named by the id,
 * each distinct one once per reporting round: a stat equal to one already sent since the last
 * reset is dropped. PerfStatManager.reportFrequency calls reset at the end of each round.
 */
public class StatCache {
    private final EventReporter reporter;
    private final HashSet<String> sent = new HashSet<String>();

    public StatCache(EventReporter reporter) {
        this.reporter = reporter;
    }

    /** The strings go as parameters "1", "2", … in their order. */
    public void putStrings(int id, String... params) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                map.put(Integer.toString(i + 1), params[i]);
            }
        }
        send(id, map);
    }

    public void putMap(int id, HashMap<String, String> map) {
        send(id, map);
    }

    /** Like putMap, with the stat id added as parameter "type". */
    public void putMapWithType(int id, HashMap<String, String> map) {
        HashMap<String, String> typed = map == null ? new HashMap<String, String>()
                : new HashMap<String, String>(map);
        typed.put("type", Integer.toString(id));
        send(id, typed);
    }

    public void reset() {
        synchronized (sent) {
            sent.clear();
        }
    }

    private void send(int id, HashMap<String, String> map) {
        synchronized (sent) {
            if (!sent.add(id + ":" + map)) {
                return;
            }
        }
        reporter.reportEvent(Integer.toString(id), true, 0L, map);
    }
}
