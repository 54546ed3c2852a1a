package tcs;

import android.view.View;

import meri.pluginsdk.l;

/**
 * Per-plugin holder of the plugin context, created by the plugin's background half; also finds
 * child views of plugin layouts.
 */
public class PluginDataManager {

    private l pluginContext;

    public void init(l pluginContext) {
        this.pluginContext = pluginContext;
    }

    /** The child with this id, or null when the parent is null or has no such child. */
    public static View findViewById(View parent, int id) {
        return parent == null ? null : parent.findViewById(id);
    }
}
