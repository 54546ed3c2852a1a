package meri.pluginsdk;

/**
 * Holder name under which the virus scan helper types the result callback; it is
 * PluginConstants.ResultCallback.
 */
public final class PluginInterfaces {
    private PluginInterfaces() {
    }

    public interface RequestResultCallback extends PluginConstants.ResultCallback {
    }
}
