/*
 * Stores UnKnowRiskRecord rows in a SQLite database keyed by getKey, the package name and version
 * code joined by an underscore. insert writes a whole row, replacing one with the same key; update
 * rewrites only the reported column; queryAll rebuilds records from every row. The singleton is
 * built lazily from the application context, so one helper and its open database serve the
 * process.
 */
package com.tencent.qqpimsecure.plugin.viruskiller.common.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import pelmelix.common.PELMELIXContext;

import java.util.ArrayList;
import java.util.List;

/** The unknown-risk rows (UnKnowRiskRecord) in the "viruskiller_unknown.db" table. */
public class UnknownRiskStore extends SQLiteOpenHelper {
    private static final String T = "unknown_risk";
    private static UnknownRiskStore sInstance;

    private UnknownRiskStore(Context context) {
        // Schema version 1, so onUpgrade is never given work to do.
        super(context, "viruskiller_unknown.db", null, 1);
    }

    public static synchronized UnknownRiskStore getInstance() {
        if (sInstance == null) {
            sInstance = new UnknownRiskStore(PELMELIXContext.getApplicaionContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + T + " (k TEXT PRIMARY KEY, pkg TEXT, virus TEXT, reported INTEGER,"
                + " itime INTEGER, perm INTEGER, npkg TEXT, name TEXT, ver TEXT, vcode INTEGER, sig TEXT, size INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Returns the row id, or -1 when the row could not be written. */
    public long insert(UnKnowRiskRecord r) {
        android.content.ContentValues v = new android.content.ContentValues();
        // Example: package com.example.app at version code 5 gives key com.example.app_5.
        v.put("k", r.getKey());
        v.put("pkg", r.packageName);
        v.put("virus", r.virusName);
        v.put("reported", r.reported ? 1 : 0);
        v.put("itime", r.installTime);
        v.put("perm", r.permissionFlags);
        v.put("npkg", r.normalizedPackageName);
        v.put("name", r.appName);
        v.put("ver", r.version);
        v.put("vcode", r.versionCode);
        v.put("sig", r.signature);
        v.put("size", r.size);
        // CONFLICT_REPLACE deletes an existing row with the same key and inserts this one, so a
        // second insert for the same version replaces all its columns.
        return getWritableDatabase().insertWithOnConflict(T, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ArrayList<UnKnowRiskRecord> queryAll() {
        ArrayList<UnKnowRiskRecord> out = new ArrayList<UnKnowRiskRecord>();
        try (Cursor c = getReadableDatabase().query(T, null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                // Positions follow the CREATE TABLE order, since a null projection returns all
                // columns; index 0 is the key, which getKey derives again from pkg and vcode.
                out.add(new UnKnowRiskRecord(c.getString(1), c.getString(2), c.getInt(3) != 0, c.getInt(4),
                        c.getInt(5), c.getString(6), c.getString(7), c.getString(8), c.getInt(9),
                        c.getString(10), c.getInt(11)));
            }
        }
        return out;
    }

    /** Writes the reported flag of each row back. */
    public void update(List<?> records) {
        SQLiteDatabase db = getWritableDatabase();
        for (Object o : records) {
            // Each element must be an UnKnowRiskRecord, as it is cast; a key with no row updates
            // nothing.
            UnKnowRiskRecord r = (UnKnowRiskRecord) o;
            android.content.ContentValues v = new android.content.ContentValues();
            v.put("reported", r.reported ? 1 : 0);
            db.update(T, v, "k = ?", new String[] {r.getKey()});
        }
    }
}
