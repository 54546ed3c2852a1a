package meri.pluginsdk;

/** PluginDbType under the name whose database is given as a DbType. */
public interface TableCreator extends PluginDbType {

    enum DbType {
        QQSECURE, QQSECURE_UD
    }

    DbType getDbType();

    @Override
    default Target getTarget() {
        return Target.valueOf(getDbType().name());
    }
}
