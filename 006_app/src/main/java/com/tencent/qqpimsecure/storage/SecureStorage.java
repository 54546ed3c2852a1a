package com.tencent.qqpimsecure.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.server.base.BaseHelper;

/**
 * The old data store qqpimsecure.db of the earlier product version, opened for migrating its
 * rows into qqsecure.db.
 */
public class SecureStorage {
    private final SQLiteDatabase db;

    private SecureStorage(SQLiteDatabase db) {
        this.db = db;
    }

    /** Opens the old store read-write; throws when it is missing or unreadable. */
    public static SecureStorage open() {
        String path = BaseHelper.getContext().getDatabasePath("qqpimsecure.db").getAbsolutePath();
        return new SecureStorage(SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE));
    }

    public int getVersion() {
        return db.getVersion();
    }

    public void close() {
        db.close();
    }

    public boolean tableExists(String table) {
        Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name=?", new String[]{table});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy) {
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor rawQuery(String sql) {
        return db.rawQuery(sql, null);
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }
}
