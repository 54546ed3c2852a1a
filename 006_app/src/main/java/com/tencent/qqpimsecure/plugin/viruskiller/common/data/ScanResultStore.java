/*
 * Keeps scan result entities in one list loaded from a file at first use; each change rewrites the
 * whole file through ParcelFileStore, and getResults hands out a copy of the list.
 */
package com.tencent.qqpimsecure.plugin.viruskiller.common.data;

import java.util.ArrayList;
import java.util.List;

import pelmelix.common.module.qscanner.QScanResultEntity;

/** The clean (safe) results of the last scan, shown by the scan detail page. Kept in a file. */
public class ScanResultStore {
    private static final String FILE = "viruskiller_results.dat";
    private static ScanResultStore sInstance;
    private final ArrayList<QScanResultEntity> results;

    private ScanResultStore() {
        results = ParcelFileStore.load(FILE, QScanResultEntity.CREATOR);
    }

    public static synchronized ScanResultStore getInstance() {
        if (sInstance == null) {
            sInstance = new ScanResultStore();
        }
        return sInstance;
    }

    public synchronized ArrayList<QScanResultEntity> getResults() {
        return new ArrayList<QScanResultEntity>(results);
    }

    public synchronized void insertAll(List<QScanResultEntity> list) {
        // Appends without matching package names.
        results.addAll(list);
        ParcelFileStore.save(FILE, results);
    }

    /** Replaces entries with the same package name, adds the others. */
    public synchronized void mergeAll(List<QScanResultEntity> list) {
        for (QScanResultEntity e : list) {
            // Walks backward so removing an index does not skip the next entry; an entry with a
            // null package name is never removed.
            for (int i = results.size() - 1; i >= 0; i--) {
                String p = results.get(i).packageName;
                if (p != null && p.equals(e.packageName)) {
                    results.remove(i);
                }
            }
            // Example: stored [a, b] merged with [a2], where a2 shares a's package, gives [b, a2].
            results.add(e);
        }
        ParcelFileStore.save(FILE, results);
    }

    public synchronized void clear() {
        results.clear();
        ParcelFileStore.save(FILE, results);
    }
}
