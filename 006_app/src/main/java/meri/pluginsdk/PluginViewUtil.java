package meri.pluginsdk;

import android.view.View;

/** View lookups for plugin layouts. */
public final class PluginViewUtil {
    private PluginViewUtil() {
    }

    /** The child with this id, or null when the parent is null or has none. */
    public static View findView(View parent, int id) {
        return parent == null ? null : parent.findViewById(id);
    }
}
