package meri.pluginsdk;

/**
 * A plugin task that owns tables in one of the host databases: the host creates and upgrades
 * them (onCreate / onUpgrade / onDowngrade) in the database getTarget names, under the group name
 * and schema version the task gives. DatabaseSchema, DbSchema and TableCreator are the names the
 * plugins implement it under.
 */
public interface PluginDbType extends PluginTask {

    /** The host database the tables live in. */
    enum Target {
        QQSECURE, QQSECURE_UD
    }

    /** The database handed to the schema while it creates or changes its tables. */
    interface Database {
        void execSQL(String sql);
    }

    void onCreate(Database database);

    void onUpgrade(Database database, int oldVersion, int newVersion);

    void onDowngrade(Database database, int oldVersion, int newVersion);

    String getGroupName();

    int getVersion();

    Target getTarget();
}
