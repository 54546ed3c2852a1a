package meri.pluginsdk;

/**
 * One-letter holder of the plugin constants; z is its result callback, the same as
 * PluginConstants.ResultCallback.
 */
public final class d {
    private d() {
    }

    public interface z extends PluginConstants.ResultCallback {
    }
}
