package meri.pluginsdk;

/** PluginDbType under the name whose database is given as a ProviderType. */
public interface DatabaseSchema extends PluginDbType {

    enum ProviderType {
        QQSECURE, QQSECURE_UD
    }

    ProviderType getProviderType();

    @Override
    default Target getTarget() {
        return Target.valueOf(getProviderType().name());
    }
}
