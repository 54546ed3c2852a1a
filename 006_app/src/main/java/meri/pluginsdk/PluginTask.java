package meri.pluginsdk;

/**
 * A task a plugin hands the host when it is loaded (Plugin.getPluginTasks), such as the schema of
 * its database tables, which the manager syncs before the plugin is attached.
 */
public interface PluginTask {
}
