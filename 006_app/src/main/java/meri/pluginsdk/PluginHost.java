package meri.pluginsdk;

/**
 * Holder name under which some host code types the result callback; it is
 * PluginConstants.ResultCallback.
 */
public final class PluginHost {
    private PluginHost() {
    }

    public interface ResultCallback extends PluginConstants.ResultCallback {
    }
}
