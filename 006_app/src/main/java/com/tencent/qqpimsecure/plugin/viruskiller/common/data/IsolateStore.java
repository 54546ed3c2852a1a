/*
 * Holds one in-memory list of VirusRecord, loaded from a file once when the singleton is first
 * built, and rewrites the whole file after every change. Records are matched by key through
 * VirusRecord.equals, and the query methods filter by operType and by whether the record is an
 * installed app. All public methods lock on the instance, so callers on several threads work on
 * one list.
 */
package com.tencent.qqpimsecure.plugin.viruskiller.common.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The stored virus records: found risks (operType 0), isolated ones (7), trusted ones (8).
 * "Logic" records are isolated ones that are not installed apps (files, flaws). Kept in a file.
 */
public class IsolateStore {
    private static final String FILE = "viruskiller_records.dat";
    private static IsolateStore sInstance;
    private final ArrayList<VirusRecord> records;

    private IsolateStore() {
        // An absent or unreadable file gives an empty list.
        records = ParcelFileStore.load(FILE, VirusRecord.CREATOR);
    }

    public static synchronized IsolateStore getInstance() {
        if (sInstance == null) {
            sInstance = new IsolateStore();
        }
        return sInstance;
    }

    private void flush() {
        ParcelFileStore.save(FILE, records);
    }

    /** Adds or replaces (by key) each record, keeping the isolation/trust state of a stored one. */
    public synchronized void save(List<VirusRecord> list) {
        if (list == null) {
            return;
        }
        for (VirusRecord r : list) {
            // indexOf uses VirusRecord.equals, so a record with a null key never matches and is
            // appended.
            int i = records.indexOf(r);
            if (i >= 0) {
                VirusRecord old = records.get(i);
                // An incoming record with operType 0 inherits the stored state; e.g. a stored
                // record at 7 stays isolated when a new scan saves the same key with 0, while an
                // incoming 8 overwrites it.
                if (r.operType == 0) {
                    r.operType = old.operType;
                }
                records.set(i, r);
            } else {
                records.add(r);
            }
        }
        flush();
    }

    public synchronized void addAll(List<VirusRecord> list) {
        // Appends as given, without the key match save does.
        records.addAll(list);
        flush();
    }

    public synchronized void clear() {
        records.clear();
        flush();
    }

    public synchronized ArrayList<VirusRecord> getAll() {
        // Copies the list but not the records: fields changed on a returned record change the
        // stored one, and reach the file only at the next flush.
        return new ArrayList<VirusRecord>(records);
    }

    public synchronized ArrayList<VirusRecord> getRecords() {
        return getAll();
    }

    public synchronized VirusRecord findRecord(String key) {
        for (VirusRecord r : records) {
            if (r.uniqueKey != null && r.uniqueKey.equals(key)) {
                return r;
            }
        }
        return null;
    }

    public synchronized void removeRecord(String key) {
        VirusRecord r = findRecord(key);
        if (r != null) {
            records.remove(r);
            flush();
        }
    }

    private ArrayList<VirusRecord> byOper(int oper, Boolean installed) {
        ArrayList<VirusRecord> out = new ArrayList<VirusRecord>();
        for (VirusRecord r : records) {
            // installed null accepts either kind; Boolean.TRUE keeps only records whose entity has
            // cba 0.
            if (r.operType == oper && (installed == null || installed == r.isInstalledApp())) {
                out.add(r);
            }
        }
        return out;
    }

    public synchronized ArrayList<VirusRecord> getIsolatedRecords() {
        return byOper(VirusRecord.OPER_ISOLATED, Boolean.TRUE);
    }

    public synchronized ArrayList<VirusRecord> getLogicRecords() {
        return byOper(VirusRecord.OPER_ISOLATED, Boolean.FALSE);
    }

    public synchronized ArrayList<VirusRecord> getTrustRecords() {
        return byOper(VirusRecord.OPER_TRUSTED, null);
    }

    /** Removes the isolated installed-app records with these keys (deleteOthers: also other states). */
    public synchronized void remove(List<String> keys, boolean anyState) {
        // With anyState the oper value -1 also turns off the installed filter in removeWhere, so
        // every record with a listed key goes.
        removeWhere(keys, anyState ? -1 : VirusRecord.OPER_ISOLATED, Boolean.TRUE);
    }

    public synchronized void deleteRecords(List<String> keys, boolean anyState) {
        remove(keys, anyState);
    }

    public synchronized void removeLogic(List<String> keys) {
        removeWhere(keys, VirusRecord.OPER_ISOLATED, Boolean.FALSE);
    }

    /** Trusted records become plain found risks again. */
    public synchronized void untrustRecords(List<String> keys) {
        if (keys == null) {
            return;
        }
        for (VirusRecord r : records) {
            if (r.operType == VirusRecord.OPER_TRUSTED && keys.contains(r.uniqueKey)) {
                r.operType = VirusRecord.OPER_NONE;
            }
        }
        // Rewrites the file even when no record changed.
        flush();
    }

    private void removeWhere(List<String> keys, int oper, Boolean installed) {
        // Null or empty keys return before any write.
        if (keys == null || keys.isEmpty()) {
            return;
        }
        Iterator<VirusRecord> it = records.iterator();
        while (it.hasNext()) {
            VirusRecord r = it.next();
            // Example: oper 7 with installed FALSE removes a listed key only if the record is
            // isolated and not an installed app.
            if (keys.contains(r.uniqueKey) && (oper == -1 || r.operType == oper)
                    && (installed == null || oper == -1 || installed == r.isInstalledApp())) {
                it.remove();
            }
        }
        flush();
    }
}
