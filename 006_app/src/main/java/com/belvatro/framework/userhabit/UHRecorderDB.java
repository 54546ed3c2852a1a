/*
 * Mirrors the in-memory habit maps into one SQLite table so they survive restarts. Every change
 * goes through the parent's synchronized methods and then onContentChanged, which marks the data
 * dirty; save rewrites the whole table only when it is dirty, load replaces all five maps and the
 * period start from the table, and clear empties both the table and memory. All three take the
 * same monitor as the parent's changes, so a save or load never interleaves with an update.
 */
package com.belvatro.framework.userhabit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

import meri.pluginsdk.PluginBase;
import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.l;

/**
 * Keeps the user habit data of the background plugin in a database: one row per item (kind 1 to
 * 5, name, value) and, under kind 0, the start time of the period.
 */
public class UHRecorderDB extends UHRecorderMem {

    static final String DB_NAME = "uh.db";
    static final String TABLE = "uh_data";
    private static final int KIND_TIME = 0;
    private static final String TIME_NAME = "time";

    private final Helper mHelper;
    /**
     * Dirty flag: true after any change not yet written, so repeated saves of unchanged data cost
     * nothing.
     */
    private boolean mContentChanged = false;

    /**
     * Prefers the plugin's own app context and falls back to the global one; Helper gets whichever
     * is found, possibly null.
     */
    public UHRecorderDB(l context) {
        Context appContext = null;
        if (context instanceof PluginContext2) {
            appContext = ((PluginContext2) context).appContext;
        }
        if (appContext == null) {
            appContext = PluginBase.getApplicationContext();
        }
        mHelper = new Helper(appContext);
    }

    @Override
    public boolean clear(long currentTimeMillion) {
        synchronized (this) {
            try {
                // The table is left holding only the new period start; a database failure is only
                // logged, and memory is cleared regardless.
                SQLiteDatabase db = mHelper.getWritableDatabase();
                db.delete(TABLE, null, null);
                db.insert(TABLE, null, row(KIND_TIME, TIME_NAME, String.valueOf(currentTimeMillion)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The empty maps now match the table, so there is nothing left to save.
            mContentChanged = false;
            return super.clear(currentTimeMillion);
        }
    }

    @Override
    public boolean save() {
        synchronized (this) {
            if (!mContentChanged) {
                return true;
            }
            SQLiteDatabase db;
            try {
                db = mHelper.getWritableDatabase();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            // The table is emptied and refilled inside one transaction, so a failure part way
            // rolls back to the previous rows and leaves the dirty flag set.
            db.beginTransaction();
            try {
                db.delete(TABLE, null, null);
                db.insert(TABLE, null, row(KIND_TIME, TIME_NAME, String.valueOf(mTime)));
                // The kind column is the map's number, e.g. mapType4 {"search": 42} becomes the
                // row (4, "search", "42").
                putAll(db, 1, mapType1);
                putAll(db, 2, mapType2);
                putAll(db, 3, mapType3);
                putAll(db, 4, mapType4);
                putAll(db, 5, mapType5);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            mContentChanged = false;
            return true;
        }
    }

    @Override
    public boolean load() {
        synchronized (this) {
            // Rows are read into fresh maps and swapped in only after the whole read succeeds, so
            // a failed read keeps the current data.
            Map<String, Integer> m1 = new HashMap<String, Integer>();
            Map<String, Integer> m2 = new HashMap<String, Integer>();
            Map<String, String> m3 = new HashMap<String, String>();
            Map<String, Long> m4 = new HashMap<String, Long>();
            Map<String, String> m5 = new HashMap<String, String>();
            // Keeps the current period start when the table has no kind 0 row, as on first run.
            long time = mTime;
            Cursor c = null;
            try {
                c = mHelper.getReadableDatabase().query(TABLE, new String[]{"kind", "name", "value"},
                        null, null, null, null, null);
                while (c.moveToNext()) {
                    int kind = c.getInt(0);
                    String name = c.getString(1);
                    String value = c.getString(2);
                    switch (kind) {
                        // Values are stored as text and parsed back; an unparsable value throws,
                        // and load returns false.
                        case KIND_TIME: time = Long.parseLong(value); break;
                        case 1: m1.put(name, Integer.valueOf(value)); break;
                        case 2: m2.put(name, Integer.valueOf(value)); break;
                        case 3: m3.put(name, value); break;
                        case 4: m4.put(name, Long.valueOf(value)); break;
                        case 5: m5.put(name, value); break;
                        default: break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            mapType1 = m1;
            mapType2 = m2;
            mapType3 = m3;
            mapType4 = m4;
            mapType5 = m5;
            mTime = time;
            // Only a successful read ends the loading state.
            mIsLoading = false;
            return true;
        }
    }

    @Override
    void onContentChanged() {
        super.onContentChanged();
        // Called while the parent's synchronized change method holds this object's lock, so the
        // flag is written under the same lock that save reads it.
        mContentChanged = true;
    }

    private static void putAll(SQLiteDatabase db, int kind, Map<String, ?> map) {
        for (Map.Entry<String, ?> e : map.entrySet()) {
            db.insert(TABLE, null, row(kind, e.getKey(), String.valueOf(e.getValue())));
        }
    }

    private static ContentValues row(int kind, String name, String value) {
        ContentValues cv = new ContentValues();
        cv.put("kind", kind);
        cv.put("name", name);
        cv.put("value", value);
        return cv;
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The (kind, name) key allows one row per item, matching the one-entry-per-key maps it
            // is filled from.
            db.execSQL("CREATE TABLE " + TABLE
                    + " (kind INTEGER NOT NULL, name TEXT NOT NULL, value TEXT, PRIMARY KEY (kind, name))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
