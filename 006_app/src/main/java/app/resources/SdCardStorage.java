/*
 * Stores one encrypted string, the GUID, in the sk_info table of a helper registered as sksd with
 * version 1. setGuid encrypts the value and saves it under type 1, and getGuid reads that row and
 * decrypts it. Saving queries first and then inserts or updates, as GdInfoStore does for gd_info.
 * The createTables, upgradeTables and downgradeTables callbacks each queue the same CREATE TABLE
 * IF NOT EXISTS statement, so schema changes in either direction keep the existing table and its
 * rows.
 */
package app.resources;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.obvidor.service.ServiceCache;
import com.tencent.qqpimsecure.storage.DbTableHelper;
import com.tencent.server.base.QQSecureApplication;

import java.util.ArrayList;

public class SdCardStorage extends DbTableHelper {

    /**
     * The provider is obtained in the constructor and used for reads and writes, while the table
     * itself is created through the DbTableHelper callbacks.
     */
    private DatabaseAccess dbHelper;
    /**
     * The column order here (_id, type, data) is what the positional reads in cursorToRecord
     * depend on.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS sk_info (_id INTEGER PRIMARY KEY,type INTEGER,data TEXT)";
    public static final int DB_VERSION = 1;

    public static class Record {

        public long timestamp;
        public String data;
        public int type;

        @Override
        public String toString() {
            if (data == null) {
                return "null";
            }
            return "mType: " + type + " mData: " + data;
        }

    }

    public SdCardStorage() {
        // Registers under the name sksd with version 1, matching DB_VERSION, then fetches
        // SDCardDBProvider from service 9.
        super("sksd", 1);
        dbHelper = ((ProviderRegistry) ServiceCache.getBaseService(9))
                .getProviderA("SDCardDBProvider");
    }

    /**
     * The GUID is encrypted with the application context and stored under type 1; the result of
     * the save is discarded.
     */
    public void setGuid(String value) {
        value = CryptorUtils.encryptString(QQSecureApplication.getContext(), value);
        Record r = new Record();
        r.type = 1;
        r.data = value;
        saveRecord(r);
    }

    /**
     * Returns null when no type-1 row exists or its data is empty.
     */
    public String getGuid() {
        Record r = queryRecord(1);
        String result = null;
        if ((r != null) && (TextUtils.isEmpty(r.data) == false)) {
            result = CryptorUtils.decryptString(QQSecureApplication.getContext(), r.data);
        }
        return result;
    }

    /**
     * Queries first: if no row exists it inserts, and if one does it updates all rows with that
     * type.
     */
    private boolean saveRecord(Record r) {
        if (r == null) {
            return false;
        }
        Record r2 = queryRecord(r.type);
        if (r2 == null) {
            return insertRecord(r);
        } else {
            return updateRecord(r);
        }
    }

    private boolean updateRecord(Record r) {
        ContentValues values = toContentValues(r);
        int affectNum = dbHelper.update("sk_info", values, "type=?",
                new String[]{Long.toString((long) r.type)});
        dbHelper.close();
        return affectNum > 0;
    }

    private boolean insertRecord(Record r) {
        ContentValues values = toContentValues(r);
        long id = dbHelper.insertRow("sk_info", values);
        dbHelper.close();
        return id > 0;
    }

    /**
     * Exceptions from the query are swallowed and give null, while the finally block closes the
     * cursor whether the query succeeds or fails.
     */
    private Record queryRecord(int type) {
        Cursor c = null;
        Record r = null;
        try {
            // For the GUID row the selection is formatted as type='1'; only the first matching row
            // is used.
            c = dbHelper.queryRows("sk_info", null, String.format("%s='%s'",
                    new Object[]{"type", Integer.valueOf(type)}), null,
                    null);
            if ((c != null) && (c.moveToNext())) {
                r = cursorToRecord(c);
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return r;
    }

    /**
     * Positions 1 and 2 hold type and data because the table is created as _id, type, data and the
     * query requests all columns.
     */
    private Record cursorToRecord(Cursor c) {
        Record r = new Record();
        r.type = c.getInt(1);
        r.data = c.getString(2);
        return r;
    }

    private ContentValues toContentValues(Record record) {
        ContentValues values = new ContentValues();
        values.put("type", Integer.valueOf(record.type));
        values.put("data", record.data);
        return values;
    }

    /**
     * Adds the create statement to the operations list as an operation rather than running it
     * here.
     */
    @Override
    public void createTables(DatabaseAccess dbAccess, ArrayList<ContentProviderOperation> operations) {
        operations.add(dbAccess
                .newOperation("CREATE TABLE IF NOT EXISTS sk_info (_id INTEGER PRIMARY KEY,type INTEGER,data TEXT)"));
    }

    /**
     * Upgrade and downgrade reuse the create statement, which does nothing when sk_info already
     * exists, so no data is dropped or migrated for any pair of versions.
     */
    @Override
    public void upgradeTables(DatabaseAccess dbAccess, ArrayList<ContentProviderOperation> operations, int oldVersion,
                              int newVersion) {
        operations.add(dbAccess
                .newOperation("CREATE TABLE IF NOT EXISTS sk_info (_id INTEGER PRIMARY KEY,type INTEGER,data TEXT)"));
    }

    @Override
    public void downgradeTables(DatabaseAccess dbAccess, ArrayList<ContentProviderOperation> operations,
                                int oldVersion, int newVersion) {
        operations.add(dbAccess
                .newOperation("CREATE TABLE IF NOT EXISTS sk_info (_id INTEGER PRIMARY KEY,type INTEGER,data TEXT)"));
    }
}
