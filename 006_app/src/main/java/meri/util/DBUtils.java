package meri.util;

import android.database.Cursor;

import app.resources.DatabaseAccess;

/** Database checks shared by the plugin DAOs. */
public class DBUtils {

    /** Whether the database holds a table of this name. */
    public static boolean tableExists(DatabaseAccess database, String table) {
        if (database == null || table == null) {
            return false;
        }
        Cursor c = null;
        try {
            c = database.queryRows("sqlite_master", new String[] { "name" }, "type='table' AND name=?",
                    new String[] { table }, null);
            return c != null && c.moveToFirst();
        } catch (Exception e) {
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
