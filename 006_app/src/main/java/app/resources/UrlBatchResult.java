package app.resources;

import java.util.ArrayList;

/** The cloud's verdicts on several URLs asked at once. */
public class UrlBatchResult {
    private final ArrayList<UrlRecord> records = new ArrayList<UrlRecord>();

    public ArrayList<UrlRecord> getRecords() {
        return records;
    }
}
