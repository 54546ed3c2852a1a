package app.resources;

/** The plugin selection the strategy service (service 24) answers with selectPlugins(). */
public class PluginSelection extends PiStateList {
}
