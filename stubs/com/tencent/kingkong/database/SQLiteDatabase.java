// Stand-in for the maker's encrypted SQLite engine (com.tencent.kingkong.database, a native
// library with XXTEA page encryption). This stand-in loads no native library and hands every call
// on to Android's own SQLite; the key and cipher choice are kept but not applied (files are plain).
package com.tencent.kingkong.database;

import android.content.ContentValues;
import android.database.Cursor;

public class SQLiteDatabase {

    /** Which device lock the engine ties the key to (only DEFAULT is used). */
    public enum LockedDevice {
        DEFAULT
    }

    /** The page cipher (only XXTEA is used). */
    public enum Arithmetic {
        XXTEA
    }

    /** The engine's native library; Android's SQLite needs none, so nothing is loaded. */
    public static void LoadLib(String name) {
    }

    private final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public void beginTransaction() {
        run(() -> db.beginTransaction());
    }

    public void setTransactionSuccessful() {
        run(() -> db.setTransactionSuccessful());
    }

    public boolean inTransaction() {
        return db.inTransaction();
    }

    public void endTransaction() {
        run(() -> db.endTransaction());
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        try {
            return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (android.database.SQLException e) {
            throw new SQLiteException(e);
        }
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        try {
            return db.rawQuery(sql, selectionArgs);
        } catch (android.database.SQLException e) {
            throw new SQLiteException(e);
        }
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public long replace(String table, String nullColumnHack, ContentValues values) {
        return db.replace(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            return db.update(table, values, whereClause, whereArgs);
        } catch (android.database.SQLException e) {
            throw new SQLiteException(e);
        }
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        try {
            return db.delete(table, whereClause, whereArgs);
        } catch (android.database.SQLException e) {
            throw new SQLiteException(e);
        }
    }

    public void execSQL(String sql) {
        run(() -> db.execSQL(sql));
    }

    public void close() {
        db.close();
    }

    private static void run(Runnable r) {
        try {
            r.run();
        } catch (android.database.SQLException e) {
            throw new SQLiteException(e);
        }
    }
}
