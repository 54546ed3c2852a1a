package meri.pluginsdk;

import android.view.View;

/**
 * A plugin's resource singleton (PluginComponent) bound with setPluginContext; before that it
 * reads the host application's resources, which are the built-in plugins' own.
 */
public class PluginResourceManager extends PluginComponent {

    public void setPluginContext(PluginContext2 pluginContext) {
        attach(pluginContext);
    }

    /** The view with id inside a page, an activity or a view; null when there is none. */
    public static View findView(Object holder, int id) {
        return m.b(holder, id);
    }
}
