/*
 * Stores named UI records with a usage time in the rqd_ui table through a DatabaseAccess from the
 * service registry. save() looks a record up by name and then inserts or updates it. Writes,
 * deletes, clear and findAll close the database after each call, while findByName closes only its
 * cursor. findAll lists records with the largest usage time first, and query exceptions are caught
 * and turned into null or a partial list.
 */
package app.resources;

import android.content.ContentValues;
import android.database.Cursor;

import com.obvidor.service.ServiceCache;

import java.util.ArrayList;

public class UiDao {
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_TIME = "ut";

    /**
     * Fixes the positions readRecord reads: 0 is _id, 1 the name and 2 the time.
     */
    private String columns = String.format("%s, %s, %s", "_id", COLUMN_NAME, COLUMN_TIME);
    private DatabaseAccess database;

    /**
     * Resolves the same registry service 9 and "MeriExtProvider" provider as the other record
     * stores.
     */
    public UiDao() {
        ProviderRegistry registry = (ProviderRegistry) ServiceCache
                .getBaseService(9);
        database = registry.getProviderA("MeriExtProvider");
    }


    /**
     * Only a positive row id from insertRow counts as success.
     */
    public boolean insert(UiRecord ui) {
        long rowId = database.insertRow("rqd_ui", toValues(ui));
        database.close();
        return rowId > 0;
    }


    /**
     * The name is bound as a selection argument, so quotes in it need no escaping here, unlike in
     * findByName.
     */
    public boolean deleteByName(String name) {
        int count = database.delete("rqd_ui", COLUMN_NAME+"=?",
                new String[]{name});
        database.close();
        return count > 0;
    }

    /**
     * Upsert keyed on the name, and a null record returns false. A record with a null mName takes
     * the insert path, because findByName returns null for a null name.
     */
    public boolean save(UiRecord ui) {
        if (ui == null) {
            return false;
        }
        if (findByName(ui.mName) == null) {
            return insert(ui);
        } else {
            return update(ui);
        }
    }

    /**
     * Replaces both columns on rows with the same name, and returns false when none matched.
     */
    private boolean update(UiRecord ui) {
        int count = database.update("rqd_ui", toValues(ui),
                COLUMN_NAME+"=?", new String[]{ui.mName});
        database.close();
        return count > 0;
    }

    /**
     * Returns the first row whose name matches exactly, or null for a null name, no match or an
     * exception. For example, the name it's becomes the clause name='it''s'.
     */
    public UiRecord findByName(String name) {
        if(name == null) return null;
        Cursor cursor = null;
        UiRecord ui = null;
        try {
            // quotes are doubled so the name stays a single SQL literal
            cursor = database.queryRows("rqd_ui", null,
                    String.format("%s='%s'", COLUMN_NAME, name.replace("'", "''")), null, null);
            if (cursor != null && cursor.moveToNext()) {
                ui = readRecord(cursor);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ui;
    }

    public ArrayList<UiRecord> findAll() {
        Cursor cursor = null;
        ArrayList<UiRecord> ret = new ArrayList<UiRecord>();
        try {
            // Sorts descending on the ut column, so the largest usedTime comes first. SQL gives
            // rows with equal times no fixed order.
            cursor = database.queryTable("SELECT "
                            + columns
                            + " FROM rqd_ui"
                            + " order by "
                            + COLUMN_TIME+" desc"
            );
            // A null cursor returns null rather than the empty list, so callers must handle both
            // results.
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
     * A null where clause deletes every row.
     */
    public void clear() {
        database.delete("rqd_ui", null, null);
        database.close();
    }


    /**
     * Reads columns by position, matching the order selected in findAll.
     */
    private UiRecord readRecord(Cursor cursor) {
        UiRecord ui = new UiRecord();
        ui.mName = cursor.getString(1);
        ui.usedTime = cursor.getLong(2);
        return ui;
    }

    private ContentValues toValues(UiRecord ui) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, ui.mName);
        values.put(COLUMN_TIME, ui.usedTime);
        return values;
    }

    public static class UiRecord {
        public long rowId;

        public String mName;
        public long usedTime;

        @Override
        public String toString() {
            // A null name prints "null" whatever usedTime holds.
            if(mName==null){
                return "null";
            }
            return " mName: " + mName + " mUsedTime: " + usedTime;
        }
    }
}
