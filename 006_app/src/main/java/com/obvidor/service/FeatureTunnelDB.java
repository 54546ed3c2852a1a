package com.obvidor.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.server.base.BaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The local store of FeatureTunnelManager (database fea_tunnel.db, table feature). Columns keep
 * the short names the manager's conditions use: a feature id, b event time (s), c count,
 * d int values ("3,17,5"), e string values, f report type, g send time (0 = not sent yet).
 */
class FeatureTunnelDB extends SQLiteOpenHelper {
    private static final String TABLE = "feature";
    private static FeatureTunnelDB sInstance;

    /** One stored feature record. */
    static class FeatureRecord {
        long rowId = -1;
        int featureId;
        int timestamp;
        int count;
        String intValues;
        String stringValues;
        int reportType;
        /** Send time in seconds, 0 while unsent. */
        int isInstant;
    }

    static synchronized FeatureTunnelDB getInstance() {
        if (sInstance == null) {
            sInstance = new FeatureTunnelDB(BaseHelper.getContext());
        }
        return sInstance;
    }

    private FeatureTunnelDB(Context context) {
        super(context, "fea_tunnel.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, a INTEGER, b INTEGER,"
                + " c INTEGER, d TEXT, e TEXT, f INTEGER, g INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Records matching the condition, oldest first; limit 0 means all. Null on a database error. */
    synchronized ArrayList<FeatureRecord> query(String condition, int limit) {
        Cursor c = null;
        try {
            c = getReadableDatabase().query(TABLE, null, condition, null, null, null, "b ASC",
                    limit > 0 ? String.valueOf(limit) : null);
            ArrayList<FeatureRecord> list = new ArrayList<FeatureRecord>();
            while (c.moveToNext()) {
                FeatureRecord r = new FeatureRecord();
                r.rowId = c.getLong(c.getColumnIndexOrThrow("_id"));
                r.featureId = c.getInt(c.getColumnIndexOrThrow("a"));
                r.timestamp = c.getInt(c.getColumnIndexOrThrow("b"));
                r.count = c.getInt(c.getColumnIndexOrThrow("c"));
                r.intValues = c.getString(c.getColumnIndexOrThrow("d"));
                r.stringValues = c.getString(c.getColumnIndexOrThrow("e"));
                r.reportType = c.getInt(c.getColumnIndexOrThrow("f"));
                r.isInstant = c.getInt(c.getColumnIndexOrThrow("g"));
                list.add(r);
            }
            return list;
        } catch (Exception e) {
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    synchronized boolean insert(FeatureRecord r) {
        try {
            r.rowId = getWritableDatabase().insert(TABLE, null, values(r));
            return r.rowId != -1;
        } catch (Exception e) {
            return false;
        }
    }

    /** Deletes the record's row, or with byFeatureId every record of its feature id. */
    synchronized boolean delete(FeatureRecord r, boolean byFeatureId) {
        try {
            return getWritableDatabase().delete(TABLE, where(byFeatureId), whereArgs(r, byFeatureId)) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    synchronized int deleteWhere(String condition) {
        try {
            return getWritableDatabase().delete(TABLE, condition, null);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Overwrites the record's row (or the rows of its feature id); false when none matched. */
    synchronized boolean update(FeatureRecord r, boolean byFeatureId) {
        try {
            return getWritableDatabase().update(TABLE, values(r), where(byFeatureId), whereArgs(r, byFeatureId)) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Status 2 (sent): stores each record's send time (isInstant) in g. Status 3 (report again):
     * clears g so the records count as unsent.
     */
    synchronized void updateStatus(int status, List<FeatureRecord> records, boolean byFeatureId) {
        if (records == null || records.isEmpty()) {
            return;
        }
        SQLiteDatabase db;
        try {
            db = getWritableDatabase();
        } catch (Exception e) {
            return;
        }
        db.beginTransaction();
        try {
            for (FeatureRecord r : records) {
                ContentValues cv = new ContentValues();
                cv.put("g", status == 2 ? r.isInstant : 0);
                db.update(TABLE, cv, where(byFeatureId), whereArgs(r, byFeatureId));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
    }

    private static String where(boolean byFeatureId) {
        return byFeatureId ? "a=?" : "_id=?";
    }

    private static String[] whereArgs(FeatureRecord r, boolean byFeatureId) {
        return new String[] {String.valueOf(byFeatureId ? r.featureId : r.rowId)};
    }

    private static ContentValues values(FeatureRecord r) {
        ContentValues cv = new ContentValues();
        cv.put("a", r.featureId);
        cv.put("b", r.timestamp);
        cv.put("c", r.count);
        cv.put("d", r.intValues);
        cv.put("e", r.stringValues);
        cv.put("f", r.reportType);
        cv.put("g", r.isInstant);
        return cv;
    }
}
