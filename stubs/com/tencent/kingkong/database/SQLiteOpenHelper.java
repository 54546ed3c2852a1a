// Stand-in for the encrypted SQLite engine's open helper (com.tencent.kingkong.database). Opens
// the named database with Android's SQLite and calls the subclass on create (e), upgrade (g) and
// downgrade (h); fE() answers the writable database. Key and cipher are accepted but not applied.
package com.tencent.kingkong.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

public abstract class SQLiteOpenHelper {

    private final android.database.sqlite.SQLiteOpenHelper helper;
    private SQLiteDatabase wrapped;
    private android.database.sqlite.SQLiteDatabase opened;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.LockedDevice lockedDevice, String key,
                            SQLiteDatabase.Arithmetic arithmetic, CursorFactory factory, int version, String extra) {
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                e(wrap(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                g(wrap(db), oldVersion, newVersion);
            }

            @Override
            public void onDowngrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                h(wrap(db), oldVersion, newVersion);
            }
        };
    }

    /** Called when the database is created. */
    public abstract void e(SQLiteDatabase db);

    /** Called when the stored version is older. */
    public abstract void g(SQLiteDatabase db, int oldVersion, int newVersion);

    /** Called when the stored version is newer. */
    public void h(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The writable database (opened, created or migrated on first use). */
    public synchronized SQLiteDatabase fE() {
        try {
            return wrap(helper.getWritableDatabase());
        } catch (android.database.SQLException ex) {
            throw new SQLiteException(ex);
        }
    }

    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (wrapped == null || opened != db) {
            wrapped = new SQLiteDatabase(db);
            opened = db;
        }
        return wrapped;
    }
}
