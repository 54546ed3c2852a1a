package meri.pluginsdk;

/** PluginDbType under the name whose database is given as a Type. */
public interface DbSchema extends PluginDbType {

    enum Type {
        QQSECURE, QQSECURE_UD
    }

    Type getDatabaseType();

    @Override
    default Target getTarget() {
        return Target.valueOf(getDatabaseType().name());
    }
}
