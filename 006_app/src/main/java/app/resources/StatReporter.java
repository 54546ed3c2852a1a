package app.resources;

import java.util.HashMap;

/**
 * Stat reporting sink. Callers can check isEnabled before building report data.
 */
public interface StatReporter {
    public void reportStrings(int tag, String... dataStrings);

    public void reportIntPair(int id, int value);

    public void reportLongStat(int key, long value, int intPair);

    public void reportCount(int id, int count);

    public void reportMap(int tag, HashMap<String, String> data);

    public void reportMapWithType(int tag, HashMap<String, String> data);

    public boolean isEnabled();
}
