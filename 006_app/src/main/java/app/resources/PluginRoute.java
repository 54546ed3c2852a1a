package app.resources;

/** The plugin selection PluginRouteConfig picks for the device's memory size. */
public class PluginRoute extends PluginSelection {
}
