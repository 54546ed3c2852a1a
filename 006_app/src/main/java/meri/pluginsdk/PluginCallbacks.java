package meri.pluginsdk;

/**
 * The plugin callbacks under the holder name some plugins use; they are the ones in
 * PluginConstants.
 */
public final class PluginCallbacks {
    private PluginCallbacks() {
    }

    public interface ResultCallback extends PluginConstants.ResultCallback {
    }

    public interface RequestCallback extends PluginConstants.ResultCallback {
    }

    public interface BundleCallback extends PluginConstants.BundleCallback {
    }
}
