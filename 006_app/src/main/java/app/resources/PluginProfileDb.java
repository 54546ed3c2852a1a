/*
 * Persists one row per plugin profile in a table with single-letter columns, reached through a
 * provider-backed database taken from service 9. Static helpers create, upgrade, drop and rebuild
 * the schema from database callbacks. The single shared instance reads rows into PluginProfile
 * objects and writes them back as one batch of provider operations built from scan items. Column b
 * holds the plugin id and is the key for lookups, deletes and updates; a is the primary key, which
 * the database fills in.
 */
package app.resources;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import com.obvidor.service.ServiceCache;

public class PluginProfileDb {
    public static final String TAG = "PluginProfileDB";
    /**
     * Columns b to h hold plugId, version, pkgMd5, installState, flags, typeFlag and timestamp,
     * matching readProfile and toContentValues.
     */
    public static final String createTableSql = "CREATE TABLE IF NOT EXISTS pf_plugin_profile_db_table_name (a INTEGER PRIMARY KEY,b INTEGER,c INTEGER,d TEXT,e INTEGER,f INTEGER,g INT1,h LONG)";
    private static PluginProfileDb instance = null;
    private DatabaseAccess provider = null;

    /**
     * Creates the instance lazily under the class lock with a second null check, so concurrent
     * first calls share a single object.
     */
    public static PluginProfileDb getInstance() {
        if (instance == null) {
            synchronized (PluginProfileDb.class) {
                if (instance == null) {
                    instance = new PluginProfileDb();
                }
            }
        }
        return instance;
    }

    private PluginProfileDb() {
        this.provider = ((ProviderRegistry) ServiceCache.getBaseService(9)).getDatabase("QQSecureProvider");
    }

    public static void createTable(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(createTableSql);
    }

    /**
     * Below version 17 the table is created with every current column and the method stops, since
     * no column needs adding. From 17 on, each step adds the column its version lacks; for
     * example, oldVersion 22 adds g and h but not f. Each ALTER sits in its own try, so a failing
     * one, such as for a column already present, does not stop the later ones; newVersion is not
     * consulted.
     */
    public static void upgradeTable(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if (oldVersion < 17) {
            createTable(sqLiteDatabase);
        }
        if (oldVersion < 17) {
            return;
        }
        if (oldVersion < 21) {
            try {
                sqLiteDatabase.execSQL("ALTER TABLE pf_plugin_profile_db_table_name ADD COLUMN f INTEGER");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 26) {
            try {
                sqLiteDatabase.execSQL("ALTER TABLE pf_plugin_profile_db_table_name ADD COLUMN g INTEGER");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 27) {
            try {
                sqLiteDatabase.execSQL("ALTER TABLE pf_plugin_profile_db_table_name ADD COLUMN h LONG");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drops and then recreates the table, discarding all stored profiles; both version arguments
     * are ignored.
     */
    public static void rebuildTable(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        dropTable(sqLiteDatabase);
        createTable(sqLiteDatabase);
    }

    public static void dropTable(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS pf_plugin_profile_db_table_name");
    }

    /**
     * Returns every readable row. A null cursor gives an empty list, and an exception returns the
     * rows read before it. The cursor is closed in every case.
     */
    public ArrayList<PluginProfile> getAllProfiles() {
        ArrayList<PluginProfile> allProfiles = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = this.provider.queryRows("pf_plugin_profile_db_table_name", null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    PluginProfile pp = readProfile(cursor);
                    if (pp != null) {
                        allProfiles.add(pp);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return allProfiles;
    }

    /**
     * Uses only the first row whose b equals plugId; no row or any exception gives null.
     */
    public PluginProfile getProfileByPlugId(int plugId) {
        PluginProfile pp = null;
        Cursor cursor = null;
        try {
            cursor = this.provider.queryRows("pf_plugin_profile_db_table_name", null, "b=" + plugId, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                pp = readProfile(cursor);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return pp;
    }

    /**
     * Exceptions from the cursor reads reach the callers, whose catch blocks end the read.
     * typeFlag keeps only the low 8 bits of column g, so a stored 300 reads back as 44.
     */
    private PluginProfile readProfile(Cursor cursor) throws Exception {
        if (cursor == null) {
            return null;
        }
        PluginProfile pf = new PluginProfile();
        pf.plugId = cursor.getInt(cursor.getColumnIndex("b"));
        pf.version = cursor.getInt(cursor.getColumnIndex("c"));
        pf.pkgMd5 = cursor.getString(cursor.getColumnIndex("d"));
        pf.installState = cursor.getInt(cursor.getColumnIndex("e"));
        pf.flags = cursor.getInt(cursor.getColumnIndex("f"));
        pf.typeFlag = (byte) cursor.getInt(cursor.getColumnIndex("g"));
        pf.timestamp = cursor.getLong(cursor.getColumnIndex("h"));
        return pf;
    }

    /**
     * Turns each scan item into a provider operation according to its action and applies them
     * together. Items that are null or carry no PluginProfile are skipped, as are unknown actions.
     * Returns false only when the batch yields no results or a null first result; a null or empty
     * list, or one that yields no operations, returns true.
     */
    public boolean applyBatchOperations(ArrayList<BatchSync.ScanItem> items) {
        boolean noFail = true;
        LogHelper.d(TAG, "applyBatchOperation start");
        if (items != null && items.size() > 0) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            boolean clearFlag = false;
            for (BatchSync.ScanItem item : items) {
                if (!(item == null || item.data == null || !(item.data instanceof PluginProfile))) {
                    PluginProfile pf = (PluginProfile) item.data;
                    ContentValues contentValues;
                    switch (item.action) {
                        case 0:
                            // The first action-0 item empties the table at once, outside the
                            // batch, and later action-0 items do not clear again. Every action-0
                            // item then falls through and is inserted like action 1, so a list of
                            // them replaces the whole table.
                            if (!clearFlag) {
                                clear();
                                clearFlag = true;
                            }
                        case 1:
                            contentValues = toContentValues(pf);
                            LogHelper.d(TAG, "applyBatchOperation|EPAID_Add|plugID|" + pf.plugId + "|version|" + pf.version + "|pkgMd5|" + pf.pkgMd5 + "|installState|" + pf.installState + "|notFirstRun|" + pf.notFirstRun + "|notFirstInstall|" + pf.notFirstInstall);
                            ops.add(ContentProviderOperation.newInsert(this.provider.buildTableUri("pf_plugin_profile_db_table_name")).withValues(contentValues).build());
                            break;
                        case 2:
                            // Action 2 deletes every row whose b matches the plugin id; action 3
                            // below updates those rows with all of the profile's values.
                            ops.add(ContentProviderOperation.newDelete(this.provider.buildItemUri("pf_plugin_profile_db_table_name")).withSelection("b=" + pf.plugId, null).build());
                            break;
                        case 3:
                            contentValues = toContentValues(pf);
                            LogHelper.d(TAG, "applyBatchOperation|EPAID_Modify|plugID|" + pf.plugId + "|version|" + pf.version + "|pkgMd5|" + pf.pkgMd5 + "|installState|" + pf.installState + "|notFirstRun|" + pf.notFirstRun + "|notFirstInstall|" + pf.notFirstInstall);
                            ops.add(ContentProviderOperation.newUpdate(this.provider.getUriForTable("pf_plugin_profile_db_table_name")).withValues(contentValues).withSelection("b=" + pf.plugId, null).build());
                            break;
                        default:
                            break;
                    }
                }
            }
            // Success is judged only by whether the first result is present.
            if (ops != null && ops.size() > 0) {
                ContentProviderResult[] results = this.provider.applyBatch(ops);
                if (results == null || results.length <= 0 || results[0] == null) {
                    LogHelper.d(TAG, "applyBatchOperation fail!!!");
                    return false;
                }
            }
            LogHelper.d(TAG, "applyBatchOperation true!!!");
        }
        return noFail;
    }

    private void clear() {
        this.provider.delete("pf_plugin_profile_db_table_name", null, null);
    }

    /**
     * Writes columns b to h only, leaving a to the database; a null profile gives null.
     */
    private ContentValues toContentValues(PluginProfile pf) {
        if (pf == null) {
            return null;
        }
        ContentValues value = new ContentValues();
        value.put("b", Integer.valueOf(pf.plugId));
        value.put("c", Integer.valueOf(pf.version));
        value.put("d", pf.pkgMd5);
        value.put("e", Integer.valueOf(pf.installState));
        value.put("f", Integer.valueOf(pf.flags));
        value.put("g", Byte.valueOf(pf.typeFlag));
        value.put("h", Long.valueOf(pf.timestamp));
        return value;
    }
}
