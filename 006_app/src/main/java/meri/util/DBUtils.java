package meri.util;

import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.resources.DatabaseAccess;
import app.resources.ProviderRegistry;
import meri.pluginsdk.PluginDbType;
import meri.pluginsdk.PluginTask;

/**
 * The plugins' tables in the host databases: which tables a plugin owns (its PluginDbType tasks)
 * and bringing each table group to the version its plugin asks for; and a table check for DAOs.
 */
public class DBUtils {
    /** Per database: the schema version each table group was last created or changed to. */
    private static final String VERSIONS_TABLE = "pi_table_versions";
    private static final Map<PluginDbType.Target, DatabaseAccess> databases =
            new HashMap<PluginDbType.Target, DatabaseAccess>();

    /** Sorts the plugin's table schemas by the database they live in, each paired with the plugin id. */
    public static void splitByDbType(List<PluginTask> tasks, int pluginId, List<Pair<PluginDbType, Integer>> main,
            List<Pair<PluginDbType, Integer>> ud) {
        if (tasks == null) {
            return;
        }
        for (PluginTask task : tasks) {
            if (task instanceof PluginDbType) {
                PluginDbType schema = (PluginDbType) task;
                (schema.getTarget() == PluginDbType.Target.QQSECURE_UD ? ud : main)
                        .add(new Pair<PluginDbType, Integer>(schema, pluginId));
            }
        }
    }

    /**
     * Creates each table group that the database lacks, and upgrades or downgrades the ones whose
     * stored version differs from the one the schema gives; then stores the new version.
     */
    public static void syncDatabases(List<Pair<PluginDbType, Integer>> schemas, PluginDbType.Target target) {
        final DatabaseAccess db = database(target);
        if (db == null || schemas == null) {
            return;
        }
        synchronized (db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + VERSIONS_TABLE + " (grp TEXT PRIMARY KEY, ver INTEGER)");
            PluginDbType.Database access = new PluginDbType.Database() {
                @Override
                public void execSQL(String sql) {
                    db.execSQL(sql);
                }
            };
            for (Pair<PluginDbType, Integer> p : schemas) {
                PluginDbType schema = p.first;
                String group = schema.getGroupName();
                int want = schema.getVersion();
                int have = storedVersion(db, group);
                if (have == want) {
                    continue;
                }
                if (have < 0) {
                    schema.onCreate(access);
                } else if (have < want) {
                    schema.onUpgrade(access, have, want);
                } else {
                    schema.onDowngrade(access, have, want);
                }
                android.content.ContentValues values = new android.content.ContentValues();
                values.put("grp", group);
                values.put("ver", want);
                db.insertOrReplace(VERSIONS_TABLE, values);
            }
        }
    }

    private static int storedVersion(DatabaseAccess db, String group) {
        Cursor c = db.queryRows(VERSIONS_TABLE, new String[] { "ver" }, "grp=?", new String[] { group }, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    private static DatabaseAccess database(PluginDbType.Target target) {
        synchronized (databases) {
            DatabaseAccess db = databases.get(target);
            if (db == null) {
                Context context = com.obvidor.util.ProcessUtil.appContext();
                if (context == null) {
                    return null;
                }
                db = new DatabaseAccess(context, target == PluginDbType.Target.QQSECURE_UD
                        ? ProviderRegistry.SECUREUD_DB_PROVIDER : ProviderRegistry.QQ_SECURE_PROVIDER);
                databases.put(target, db);
            }
            return db;
        }
    }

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
