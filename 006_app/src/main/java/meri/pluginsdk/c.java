package meri.pluginsdk;

import android.content.Context;

/**
 * One-letter name of the plugin base. PluginBase extends it, so every plugin is a c.
 */
public abstract class c {
    /** The application context the plugin runs in. */
    public abstract Context kI();

    /** The plugin's context (PluginBase.getContext). */
    public abstract l kH();
}
