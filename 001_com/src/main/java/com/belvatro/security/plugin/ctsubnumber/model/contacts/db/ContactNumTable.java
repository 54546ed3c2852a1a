/*
 * Stores phone numbers in the sub_num_contact_nums table, one row per number, each pointing at a
 * contact row through contact_id. Reads and deletes are keyed by that contact id, except the
 * lookup that goes from a number back to its contact. The constructor creates the table when
 * missing, and the other methods rely on that having run.
 */
package com.belvatro.security.plugin.ctsubnumber.model.contacts.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import meri.pluginsdk.PluginContext2;

import app.resources.DatabaseAccess;
import app.resources.ProviderRegistry;

public class ContactNumTable {
    public static String ID = "_id";
    public static String contactIdColumn = "contact_id";
    public static String numColumn = "num";

    /**
     * 创建联系人号码表的sql
     */
    static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + "sub_num_contact_nums"
            + "("
            + ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + contactIdColumn
            + " INTEGER, "
            + numColumn
            + " TEXT )";

    DatabaseAccess db;

    public ContactNumTable(PluginContext2 pluginContext) {
        // Service 9 is cast to ProviderRegistry and the provider is fetched under the same name
        // ContactTable uses.
        ProviderRegistry provider = (ProviderRegistry) pluginContext.getPluginService(9);
        db = provider.getProviderA("QQSecureProvider");

        // IF NOT EXISTS leaves an existing table and its rows untouched on later constructions.
        db.execSQL(CREATE_TABLE_SQL);
    }

    /**
     * 根据一个号码找到对应的联系人Id
     */
    public int findContactIdByNumber(String number) {
        // 单引号转义，防止SQL注入
        Cursor cursor = db.queryTable("SELECT " + contactIdColumn
                + " FROM " + "sub_num_contact_nums" + " WHERE " + numColumn + " = '"
                + String.valueOf(number).replace("'", "''") + "'");
        // -1 means not found, whether the cursor is missing, no row matches or reading throws.
        // With the escaping above, input a'b becomes the literal 'a''b', and a null number becomes
        // the text "null" through String.valueOf.
        if (cursor == null)
            return -1;
        try {
            // Only the first matching row is read, so a number stored under several contacts
            // resolves to whichever row comes first.
            if (cursor.moveToFirst())
                return cursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return -1;

    }

    /**
     * 获得某个联系人的所有号码
     */
    public ArrayList<String> getNumbers(int id) {
        Cursor cursor = db.queryTable("SELECT * FROM "
                + "sub_num_contact_nums" + " WHERE " + contactIdColumn + " = " + id);

        // Never returns null: a missing cursor gives an empty list.
        ArrayList<String> numbers = new ArrayList<String>();
        if (cursor == null)
            return numbers;
        try {
            if (cursor.moveToFirst()) {
                do {
                    String number = cursor.getString(cursor.getColumnIndex(numColumn));
                    numbers.add(number);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A read failure discards numbers already collected, so callers get all of them or
            // none.
            numbers = new ArrayList<String>();
        } finally {
            cursor.close();
        }
        return numbers;

    }

    /**
     * 插入多个号码
     */
    public void insertNumbers(SNContact contact) {
        // Requires contact.id to be set already. A null or empty list writes nothing, and
        // duplicate numbers each get their own row.
        if (contact.numbers != null && contact.numbers.size() > 0) {
            int size = contact.numbers.size();
            for (int i = 0; i < size; i++) {
                ContentValues values = new ContentValues();
                values.put(contactIdColumn, contact.id);
                values.put(numColumn, contact.numbers.get(i));
                db.insertRow("sub_num_contact_nums", values);
            }
        }
    }

    /**
     * 删除联系人的所有号码
     */
    public void delete(int id) {
        // Removes every number row of the contact; the id is bound as a parameter rather than
        // concatenated.
        db.delete("sub_num_contact_nums", contactIdColumn + "=?",
                new String[]{String.valueOf(id)});
    }

    /**
     * 删除联系人的某个号码
     */
    public void deleteNumber(int id, String number) {
        // Exact text match, so every duplicate of this number under the contact goes, while the
        // same number under another contact stays.
        db.delete("sub_num_contact_nums", contactIdColumn + " =? and " + numColumn
                + " =?", new String[]{String.valueOf(id), number});
    }

    /**
     * 删除所有数据
     */
    public void deleteAll() {
        // Clears the numbers of every contact in one statement and leaves the table itself in
        // place.
        db.execSQL("DELETE FROM " + "sub_num_contact_nums");
    }
}
