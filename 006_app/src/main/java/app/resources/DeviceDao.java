/*
 * Persists device records, each an integer id plus a string payload, in the rqd_dev table through
 * a DatabaseAccess obtained in the constructor. save() looks the id up first and then inserts or
 * updates. The write, delete, clear and findAll methods close the database when they finish, while
 * findByDevId closes only its cursor. Query exceptions are caught and dropped, so callers see null
 * or a partial list instead of an exception.
 */
package app.resources;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.obvidor.service.ServiceCache;

import java.util.ArrayList;

public class DeviceDao {
    private static final String COLUMN_DEVICE_ID = "id";
    private static final String COLUMN_VALUES = "vl";

    /**
     * The column order fixes the positions readRecord reads: 0 is _id, 1 is the device id and 2 is
     * the values string.
     */
    private String columns = String.format("%s, %s, %s", "_id", COLUMN_DEVICE_ID, COLUMN_VALUES);
    private DatabaseAccess database;

    /**
     * Resolves base service 9 as a ProviderRegistry and takes the provider named
     * "MeriExtProvider". A different service type at that index fails the cast here.
     */
    public DeviceDao() {
        ProviderRegistry registry = (ProviderRegistry) ServiceCache
                .getBaseService(9);
        database = registry.getProviderA("MeriExtProvider");
    }


    public boolean insert(DeviceRecord deviceRecord) {
        long rowId = database.insertRow("rqd_dev", toValues(deviceRecord));
        database.close();
        // insertRow returns a row id, and only a positive id counts as success.
        return rowId > 0;
    }


    /**
     * The id is bound as a selection argument. The method returns true only when at least one row
     * was deleted.
     */
    public boolean deleteByDevId(int devId) {
        int count = database.delete("rqd_dev", COLUMN_DEVICE_ID+"=?",
                new String[]{Integer.toString(devId)});
        database.close();
        return count > 0;
    }

    /**
     * Upsert keyed on devId, and a null record returns false without touching the table.
     * findByDevId returns null for devId 0, so a record with id 0 always takes the insert path.
     */
    public boolean save(DeviceRecord deviceRecord) {
        if (deviceRecord == null) {
            return false;
        }
        if (findByDevId(deviceRecord.devId) == null) {
            return insert(deviceRecord);
        } else {
            return update(deviceRecord);
        }
    }

    /**
     * Rewrites both columns on every row whose id matches, and returns false if none matched.
     */
    private boolean update(DeviceRecord deviceRecord) {
        int count = database.update("rqd_dev", toValues(deviceRecord),
                COLUMN_DEVICE_ID+"=?", new String[]{Integer.toString(deviceRecord.devId)});
        database.close();
        return count > 0;
    }

    /**
     * Returns the first matching row, or null when devId is 0, no row matches or the query throws.
     * The id is formatted into the clause as a quoted literal, so devId 7 gives "id='7'".
     */
    public DeviceRecord findByDevId(int devId) {
        if(devId == 0) return null;
        Cursor cursor = null;
        DeviceRecord deviceRecord = null;
        try {
            cursor = database.queryRows("rqd_dev", null,
                    String.format("%s='%s'", COLUMN_DEVICE_ID, devId), null, null);
            if (cursor != null && cursor.moveToNext()) {
                deviceRecord = readRecord(cursor);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return deviceRecord;
    }

    /**
     * Reads every row in table order into a new list. An empty table gives an empty list, a null
     * cursor gives null, and a failure partway through returns the rows read before it.
     */
    public ArrayList<DeviceRecord> findAll() {
        Cursor cursor = null;
        ArrayList<DeviceRecord> ret = new ArrayList<DeviceRecord>();
        try {
            cursor = database.queryTable("SELECT "
                            + columns
                            + " FROM rqd_dev"
            );
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    ret.add(readRecord(cursor));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
        return ret;
    }

    /**
     * A null where clause matches every row, so this empties the table.
     */
    public void clear() {
        database.delete("rqd_dev", null, null);
        database.close();
    }


    /**
     * Reads columns by position, matching the order selected in findAll.
     */
    private DeviceRecord readRecord(Cursor cursor) {
        DeviceRecord deviceRecord = new DeviceRecord();
        deviceRecord.devId = cursor.getInt(1);
        deviceRecord.values = cursor.getString(2);
        return deviceRecord;
    }

    private ContentValues toValues(DeviceRecord deviceRecord) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_DEVICE_ID, deviceRecord.devId);
        values.put(COLUMN_VALUES, deviceRecord.values);
        return values;
    }

    public static class DeviceRecord {
        public long rowId;

        public int devId;
        public String values;

        public String toKey() {
            // Builds "devId|values", so 5 and "abc" give "5|abc". Null or empty values give null.
            return TextUtils.isEmpty(values) ? null : devId + "|" + values;
        }

        @Override
        public String toString() {
            // A null values field prints "null" whatever devId holds.
            if(values==null){
                return "null";
            }
            return " mDevId: " + devId + " mValues: " + values;
        }
    }
}
