package app.resources;

import java.util.ArrayList;

/** The catalogue's reports not yet uploaded, in the order they were made. */
public final class PendingReportCache {
    private static final ArrayList<TopicItem> ITEMS = new ArrayList<TopicItem>();

    private PendingReportCache() {
    }

    public static void add(TopicItem item) {
        synchronized (ITEMS) {
            ITEMS.add(item);
        }
    }

    /** A copy of the pending reports. */
    public static ArrayList<TopicItem> getAll() {
        synchronized (ITEMS) {
            return new ArrayList<TopicItem>(ITEMS);
        }
    }

    public static void clear() {
        synchronized (ITEMS) {
            ITEMS.clear();
        }
    }
}
