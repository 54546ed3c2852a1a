package meri.pluginsdk;

/**
 * PluginConstants.ResultCallback under its top-level name.
 */
public interface ResultCallback extends PluginConstants.ResultCallback {
}
