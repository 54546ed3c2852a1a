/*
 * A key-value store over the gd_info table, where each row is keyed by an integer type and holds
 * one data string. String and int values are encrypted with CryptorUtils and the application
 * context before they are written, and decrypted after they are read. Byte arrays are passed
 * through e.u and e.ev instead. Every write goes through saveRecord, which first queries the type
 * and then inserts or updates. Inserts and updates close the helper after each call, and queries
 * close their cursor.
 */
package app.resources;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.obvidor.service.ServiceCache;
import com.tencent.server.base.QQSecureApplication;

import pelmelix.common.internal.utils.e;

public class GdInfoStore {

    /**
     * The database access is obtained once in the constructor and shared by all reads and writes.
     */
    private DatabaseAccess gdDbHelper;
    /**
     * The TYPE_ and GD_TYPE_ constants are the type keys for rows; a write for a type that already
     * has a row updates that row rather than adding another.
     */
    public static final int TYPE_CPU = 19;
    public static final int TYPE_PHONE = 5;
    public static final int GD_TYPE_1 = 1;
    public static final int GD_TYPE_2 = 2;
    public static final int GD_TYPE_3 = 3;
    public static final int GD_TYPE_4 = 4;
    public static final int GD_TYPE_6 = 6;
    public static final int GD_TYPE_7 = 7;
    public static final int GD_TYPE_8 = 8;
    public static final int GD_TYPE_9 = 9;
    public static final int GD_TYPE_10 = 10;
    public static final int GD_TYPE_11 = 11;
    public static final int GD_TYPE_12 = 12;
    public static final int GD_TYPE_13 = 13;
    public static final int GD_TYPE_14 = 14;
    public static final int GD_TYPE_15 = 15;
    public static final int GD_TYPE_16 = 16;
    public static final int GD_TYPE_17 = 17;
    public static final int GD_TYPE_18 = 18;

    public static final int GD_TYPE_20 = 20;
    public static final int GD_TYPE_21 = 21;
    public static final int GD_TYPE_22 = 22;
    public static final int GD_TYPE_23 = 23;
    public static final int GD_TYPE_24 = 24;
    public static final int GD_TYPE_25 = 25;
    public static final int GD_TYPE_26 = 26;
    public static final int GD_TYPE_27 = 27;
    public static final int GD_TYPE_28 = 28;
    public static final int GD_TYPE_29 = 29;

    public static final int GD_TYPE_30 = 30;
    public static final int GD_TYPE_31 = 31;
    public static final int GD_TYPE_32 = 32;
    public static final int GD_TYPE_33 = 33;
    public static final int GD_TYPE_34 = 34;
    public static final int GD_TYPE_35 = 35;
    public static final int GD_TYPE_36 = 36;
    public static final int GD_TYPE_37 = 37;
    public static final int GD_TYPE_38 = 38;
    public static final int GD_TYPE_39 = 39;

    public static final int GD_TYPE_40 = 40;
    public static final int GD_TYPE_41 = 41;
    public static final int GD_TYPE_42 = 42;
    public static final int GD_TYPE_43 = 43;
    public static final int GD_TYPE_44 = 44;
    public static final int GD_TYPE_45 = 45;
    public static final int GD_TYPE_46 = 46;
    public static final int GD_TYPE_47 = 47;
    public static final int GD_TYPE_48 = 48;
    public static final int GD_TYPE_49 = 49;

    public static final int GD_TYPE_50 = 50;
    public static final int GD_TYPE_51 = 51;
    public static final int GD_TYPE_52 = 52;
    public static final int GD_TYPE_53 = 53;

    public static final int GD_TYPE_1000 = 1000;
    public static final int GD_TYPE_1001 = 1001;

    public static final int GD_TYPE_10000 = 10000;

    /**
     * One row of gd_info; only type and data are read from or written to the table, and toString
     * prints "null" when data is absent.
     */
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

    /**
     * Looks up the service registered under id 9, casts it to ProviderRegistry and takes the
     * provider named MeriExtProvider; the cast throws ClassCastException if that service is of
     * another type.
     */
    public GdInfoStore() {
        gdDbHelper = ((ProviderRegistry) ServiceCache.getBaseService(9))
                .getProviderA("MeriExtProvider");
    }

    /**
     * Returns null when no row exists or its data is empty; otherwise returns the decrypted text.
     */
    public String getStringValue(int type) {
        Record r = queryRecord(type);
        String result = null;
        if ((r != null) && (TextUtils.isEmpty(r.data) == false)) {
            result = CryptorUtils.decryptString(QQSecureApplication.getContext(), r.data);
        }
        return result;
    }

    /**
     * defValue is returned when the row is missing or empty. For example, after putIntValue(5, 42)
     * the row holds the encrypted form of "42", which decrypts and parses back to 42.
     */
    public int getIntValue(int type, int defValue) {
        Record r = queryRecord(type);
        int value = defValue;
        if ((r != null) && (TextUtils.isEmpty(r.data) == false)) {
            String s = CryptorUtils.decryptString(QQSecureApplication.getContext(), r.data);
            // Integer.parseInt throws NumberFormatException if the decrypted text is null or not a
            // decimal integer, and that exception reaches the caller.
            value = Integer.parseInt(s);
        }
        return value;
    }

    /**
     * The data string is handed to e.ev, while putBytesValue stores the result of e.u; neither
     * path goes through CryptorUtils.
     */
    public byte[] getBytesValue(int type) {
        Record r = queryRecord(type);
        byte[] v = null;
        if ((r != null) && (TextUtils.isEmpty(r.data) == false)) {
            v = e.ev(r.data);
        }
        return v;
    }

    /**
     * The value is encrypted before saving, so the row never holds the plain string; the result is
     * true when the insert or update reports success.
     */
    public boolean putStringValue(int type, String value) {
        value = CryptorUtils.encryptString(QQSecureApplication.getContext(), value);
        Record r = new Record();
        r.type = type;
        r.data = value;
        return saveRecord(r);
    }

    public boolean putIntValue(int type, int value) {
        String s = CryptorUtils.encryptString(QQSecureApplication.getContext(), String.valueOf(value));
        Record r = new Record();
        r.type = type;
        r.data = s;
        return saveRecord(r);
    }

    public boolean putBytesValue(int type, byte[] value) {
        String s = e.u(value);
        Record r = new Record();
        r.type = type;
        r.data = s;
        return saveRecord(r);
    }

    /**
     * The id returned by insertRow must be positive for the insert to count as success; the helper
     * is closed right after the insert.
     */
    private boolean insertRecord(Record record) {
        ContentValues values = toContentValues(record);
        long id = gdDbHelper.insertRow("gd_info", values);
        gdDbHelper.close();
        return id > 0;
    }

    /**
     * 0.没有，插入;1.有，覆盖
     */
    private boolean saveRecord(Record record) {
        // A null record is rejected with false before the database is touched.
        if (record == null) {
            return false;
        }
        // A failed query also yields null here, so a read error leads to an insert attempt rather
        // than an update.
        Record r = queryRecord(record.type);
        if (r == null) {
            return insertRecord(record);
        } else {
            return updateRecord(record);
        }
    }


    /**
     * Updates every row whose type matches, passing the type as a bound argument; the result is
     * true when at least one row changed.
     */
    private boolean updateRecord(Record r) {
        ContentValues values = toContentValues(r);
        int affectNum = gdDbHelper.update("gd_info", values, "type=?",
                new String[]{Long.toString((long) r.type)});
        gdDbHelper.close();
        return affectNum > 0;
    }

    private Record queryRecord(int type) {
        Cursor c = null;
        Record r = null;
        try {
            // Builds the selection by string formatting, which gives the clause type='19' for type
            // 19; only the first matching row is turned into a Record.
            c = gdDbHelper.queryRows("gd_info", null, String.format("%s='%s'",
                    "type", type), null, null);
            if ((c != null) && (c.moveToNext())) {
                r = cursorToRecord(c);
            }
        } catch (Throwable e) {
        }
        // Any Throwable from the query or the conversion is swallowed and null is returned; the
        // cursor is closed afterwards whether or not a row was read.
        if (c != null) {
            c.close();
        }
        return r;
    }

    /**
     * Reads columns by position, taking type from column 1 and data from column 2, so it depends
     * on the query returning all columns in table order with type second and data third.
     */
    private Record cursorToRecord(Cursor c) {
        Record r = new Record();
        r.type = c.getInt(1);
        r.data = c.getString(2);
        return r;
    }

    /**
     * Builds the column values for insert and update from type and data only.
     */
    private ContentValues toContentValues(Record record) {
        ContentValues values = new ContentValues();
        values.put("type", Integer.valueOf(record.type));
        values.put("data", record.data);
        return values;
    }
}
