package meri.pluginsdk;

/**
 * One-letter name of the plugin context, used by com.belvatro.framework and the ct plugins.
 * Every instance is a PluginContext2 (the readable class extends this one); the members here are
 * the short names those callers use. It is an android Context too (a wrapper over the application
 * context), since callers hand a plugin's context to Context parameters and ask it for system
 * services and the package manager.
 */
public abstract class l extends android.content.ContextWrapper {

    protected l(android.content.Context base) {
        super(base);
    }
    /** The plugin this context belongs to (PluginContext2.getPlugin). */
    public abstract c lb();

    public abstract Object getService(int id);

    /** The plugin's resources. */
    public abstract android.content.res.Resources getResources();

    /** Short name of getService. */
    public final Object gf(int id) {
        return getService(id);
    }
}
