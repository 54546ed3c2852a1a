/*
 * Keeps the certificate of each package both in a map and in a SQLite table, with every read
 * served from the map. prepare creates the database helper once and later calls return at once.
 * load refills the map from the table. recordIfAbsent and remove write the table first and then
 * the map. Whether a package is known is judged only by the map, so it reflects the table only
 * after load has run. All methods lock the same instance.
 */
package com.tencent.qqpimsecure.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import meri.pluginsdk.PluginBase;

/**
 * The signing certificate (SHA-1) first seen for each payment app, in the table safe_apk. A later
 * install with another certificate is a repackaged app. prepare opens the table, load reads it.
 */
public class SafeApkDao {
    private static SafeApkDao instance;
    /**
     * Package name to SHA-1 text, the only data getPackages, getSignature and the presence checks
     * read.
     */
    private final HashMap<String, String> signatures = new HashMap<String, String>();
    private SQLiteOpenHelper helper;

    public static synchronized SafeApkDao getInstance() {
        if (instance == null) {
            instance = new SafeApkDao();
        }
        return instance;
    }

    public synchronized void prepare() {
        if (helper != null) {
            return;
        }
        Context context = PluginBase.getApplicationContext();
        // Opening the helper does not touch the file; onCreate runs when the database is first
        // opened and has no tables, and at version 1 onUpgrade is never reached.
        helper = new SQLiteOpenHelper(context, "paysecure_safe_apk.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS safe_apk (pkg TEXT PRIMARY KEY, sha1 TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public synchronized void load() {
        prepare();
        // Clearing first makes the map match the table exactly, dropping entries whose rows are
        // gone.
        signatures.clear();
        Cursor c = helper.getReadableDatabase().query("safe_apk", new String[] {"pkg", "sha1"}, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                signatures.put(c.getString(0), c.getString(1));
            }
        } finally {
            c.close();
        }
    }

    public synchronized List<String> getPackages() {
        // A copy, so callers can walk it without holding the lock while other calls change the
        // map.
        return new ArrayList<String>(signatures.keySet());
    }

    public synchronized String getSignature(String pkg) {
        return signatures.get(pkg);
    }

    /** Records the certificate of an app seen for the first time; known apps keep theirs. */
    public synchronized void recordIfAbsent(String pkg, String sha1) {
        if (pkg == null || sha1 == null || signatures.containsKey(pkg)) {
            return;
        }
        prepare();
        ContentValues values = new ContentValues();
        values.put("pkg", pkg);
        values.put("sha1", sha1);
        // If a row with this pkg already exists, the primary key conflict is ignored instead of
        // raising an error.
        helper.getWritableDatabase().insertWithOnConflict("safe_apk", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        signatures.put(pkg, sha1);
    }

    /** Forgets an uninstalled app. */
    public synchronized void remove(String pkg) {
        // Unknown packages return before the database is opened.
        if (pkg == null || !signatures.containsKey(pkg)) {
            return;
        }
        prepare();
        helper.getWritableDatabase().delete("safe_apk", "pkg = ?", new String[] {pkg});
        signatures.remove(pkg);
    }
}
