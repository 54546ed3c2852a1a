/*
 * Persists mode records, each an id, a time in milliseconds and a size, in the rqd_mod table
 * through a DatabaseAccess taken from the service registry. save() looks the mode id up and then
 * inserts or updates. Writes, deletes, clear and findAll close the database when done, whereas
 * findByModeId closes only its cursor. Query exceptions are caught and dropped, so callers get
 * null or a partial list rather than an exception.
 */
package app.resources;

import android.content.ContentValues;
import android.database.Cursor;

import com.obvidor.service.ServiceCache;

import java.util.ArrayList;

public class ModeDao {
    private static final String COLUMN_MODE = "mid";
    private static final String COLUMN_UNLOCK_TIME = "ut";
    private static final String COLUMN_SIZE = "sz";

    /**
     * Fixes the cursor positions readRecord reads: 0 is _id, 1 the mode id, 2 the time and 3 the
     * size.
     */
    private String columns = String.format("%s, %s, %s, %s", "_id", COLUMN_MODE, COLUMN_UNLOCK_TIME, COLUMN_SIZE);
    private DatabaseAccess database;

    /**
     * Uses the same lookup as the other record stores: base service 9 cast to ProviderRegistry,
     * then the "MeriExtProvider" provider.
     */
    public ModeDao() {
        ProviderRegistry registry = (ProviderRegistry) ServiceCache
                .getBaseService(9);
        database = registry.getProviderA("MeriExtProvider");
    }


    /**
     * Only a positive row id from insertRow counts as success.
     */
    public boolean insert(ModeRecord mode) {
        long rowId = database.insertRow("rqd_mod", toValues(mode));
        database.close();
        return rowId > 0;
    }


    /**
     * The mode id is bound as a selection argument. The method returns true only when at least one
     * row was removed.
     */
    public boolean deleteByModeId(int modeId) {
        int count = database.delete("rqd_mod", COLUMN_MODE+"=?",
                new String[]{Integer.toString(modeId)});
        database.close();
        return count > 0;
    }

    /**
     * Upsert keyed on modeId, and null input returns false. A modeId of 0 makes findByModeId
     * return null, so such a record always takes the insert path.
     */
    public boolean save(ModeRecord mode) {
        if (mode == null) {
            return false;
        }
        if (findByModeId(mode.modeId) == null) {
            return insert(mode);
        } else {
            return update(mode);
        }
    }

    /**
     * Rewrites all three columns on the rows matching modeId, and returns false if no row matched.
     */
    private boolean update(ModeRecord mode) {
        int count = database.update("rqd_mod", toValues(mode),
                COLUMN_MODE+"=?", new String[]{Integer.toString(mode.modeId)});
        database.close();
        return count > 0;
    }

    /**
     * The id goes into the where clause as a quoted literal, so 3 becomes "mid='3'". Only the
     * first matching row is read, and the result is null for id 0, no match or an exception.
     */
    public ModeRecord findByModeId(int modeId) {
        if(modeId == 0) return null;
        Cursor cursor = null;
        ModeRecord mode = null;
        try {
            cursor = database.queryRows("rqd_mod", null,
                    String.format("%s='%s'", COLUMN_MODE, modeId), null, null);
            if (cursor != null && cursor.moveToNext()) {
                mode = readRecord(cursor);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mode;
    }

    /**
     * Rows come back in table order. A null cursor yields null, an empty table yields an empty
     * list, and an exception mid-read yields the rows gathered so far.
     */
    public ArrayList<ModeRecord> findAll() {
        Cursor cursor = null;
        ArrayList<ModeRecord> ret = new ArrayList<ModeRecord>();
        try {
            cursor = database.queryTable("SELECT "
                            + columns
                            + " FROM rqd_mod"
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
     * A null where clause deletes every row in the table.
     */
    public void clear() {
        database.delete("rqd_mod", null, null);
        database.close();
    }


    /**
     * Reads columns by position, matching the order selected in findAll.
     */
    private ModeRecord readRecord(Cursor cursor) {
        ModeRecord mode = new ModeRecord();
        mode.modeId = cursor.getInt(1);
        mode.timeMillis = cursor.getLong(2);
        mode.size = cursor.getInt(3);
        return mode;
    }

    private ContentValues toValues(ModeRecord mode) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_MODE, mode.modeId);
        values.put(COLUMN_UNLOCK_TIME, mode.timeMillis);
        values.put(COLUMN_SIZE, mode.size);
        return values;
    }

    public static class ModeRecord {
        public long rowId;
        public int modeId;
        public long timeMillis;
        public int size;

        /**
         * Returns a key only when modeId and timeMillis are positive and size is non-negative, so
         * 4, 1000 and 0 give "4|1000|0". Any other combination gives null.
         */
        public String toKey() {
            return modeId > 0 && timeMillis > 0 && size >= 0 ? modeId + "|" + timeMillis + "|" + size : null;
        }

        @Override
        public String toString() {
            return " mModeId: " + modeId + " mTimeMillis: " + timeMillis + " mSize: " + size;
        }
    }
}
