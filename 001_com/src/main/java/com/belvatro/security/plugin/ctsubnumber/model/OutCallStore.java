/*
 * Keeps records that pair a number with a long timestamp in a table of a database obtained from
 * the plugin context. The constructor creates the table if it is absent, so it must run before any
 * insert or query. insertRecord adds rows, and the query methods read them newest first. close
 * releases the database handle.
 */
package com.belvatro.security.plugin.ctsubnumber.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import meri.pluginsdk.PluginContext2;

import app.resources.DatabaseAccess;
import app.resources.ProviderRegistry;

/**
 * 去电（外拨）通知记录数据库管理
 */
public class OutCallStore implements Closeable {


    private DatabaseAccess database;
    public OutCallStore(PluginContext2 pluginContext) {
        // Service 9 is cast to a registry and asked for a named provider; if the service is some
        // other type, the cast throws ClassCastException and no store is built.
        database = ((ProviderRegistry)pluginContext.getService(9)).getProvider("QQSecureProvider");

        // IF NOT EXISTS lets every new store instance run this against an existing table without
        // error or loss of rows.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS snoutcall(_id INTEGER PRIMARY KEY, num TEXT, date BIGINT)"
        );
    }

    /**
     * 插入一条记录
     */
    public void insertRecord(String number, long date) {
        ContentValues values = new ContentValues();
        values.put("num", number);
        values.put("date", date);
        database.insertRow("snoutcall", values);
    }

    /**
     * 查询所有记录
     */
    List<com.tencent.qqpimsecure.model.c> queryAll() {
        // A null projection returns all columns in table order, which is why column 1 is read as
        // num and column 2 as date below; adding or reordering columns would shift these indexes.
        Cursor cr = database.queryRows("snoutcall", null,
                null, null, "date DESC");
        try {
            if (cr != null) {
                List<com.tencent.qqpimsecure.model.c> ans = new ArrayList<com.tencent.qqpimsecure.model.c>();
                if (cr.moveToFirst()) {
                    do {
                        com.tencent.qqpimsecure.model.c s = new com.tencent.qqpimsecure.model.c();
                        s.Zg = cr.getString(1);
                        s.bhm = cr.getLong(2);
                        // Every row read from this table is tagged with type 2, in this method and
                        // in queryByNumber.
                        s.type = 2;
                        ans.add(s);
                    } while (cr.moveToNext());
                }
                cr.close();
                return ans;
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        // Reached when the cursor is null or reading threw; callers then get an immutable empty
        // list and must not add to it.
        return Collections.emptyList();
    }

    /**
     * 根据号码查询记录
     */
    List<com.tencent.qqpimsecure.model.c> queryByNumber(String number) {
        // The number is matched exactly through a bound argument, and rows come back newest first.
        Cursor cr = database.queryRows("snoutcall", null,
                "num=?", new String[] { number }, "date DESC");
        try {
            if (cr != null) {
                List<com.tencent.qqpimsecure.model.c> ans = new ArrayList<com.tencent.qqpimsecure.model.c>();
                if (cr.moveToFirst()) {
                    do {
                        com.tencent.qqpimsecure.model.c s = new com.tencent.qqpimsecure.model.c();
                        s.Zg = cr.getString(1);
                        s.bhm = cr.getLong(2);
                        s.type = 2;
                        ans.add(s);
                    } while (cr.moveToNext());
                }
                cr.close();
                return ans;
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

        return Collections.emptyList();
    }

    /**
     * 查询最近一次外拨号码
     */
    String getLatestNumber() {
        String ans = null;
        // LIMIT 1 rides on the order clause, so at most the newest row comes back; with an empty
        // table the result stays null.
        Cursor cr = database.queryRows("snoutcall", null,
                null, null, "date DESC LIMIT 1");
        try {
            if (cr != null) {
                if (cr.moveToFirst()) {
                    ans = cr.getString(1);
                }
                cr.close();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return ans;
    }

    @Override
    public void close() {
        // The handle is closed here, so this store should not be queried again afterwards.
        database.close();
    }
}
