/*
 * Holds one lazily created plugin component that remembers the PluginContext2 it was attached to
 * and serves resources from it. release clears the instance, so the next getInstance builds a
 * fresh, unattached one.
 */
package app.resources;

import meri.pluginsdk.PluginComponent;
import meri.pluginsdk.PluginContext2;

public class PluginSingleton extends PluginComponent
{
    private static PluginSingleton instance;

    private PluginSingleton()
    {
    }
    
    public static PluginSingleton getInstance()
    {
        if (instance == null)
        {
            instance = new PluginSingleton();
        }
        return instance;
    }

    private PluginContext2 pluginContext;

    @Override
    public void attach(PluginContext2 curActivity)
    {
        super.attach(curActivity);
        this.pluginContext = curActivity;
    }

    /** The context of the plugin this singleton was attached to (null before attach). */
    public PluginContext2 getContext()
    {
        return this.pluginContext;
    }

    public android.content.res.Resources getResources()
    {
        // Requires attach to have run first, since pluginContext stays null until then.
        return this.pluginContext.getResources();
    }

    public android.content.res.Resources getPluginResources()
    {
        // Returns the same resources as getResources.
        return getResources();
    }
    
    public static android.view.View findView(android.view.View root, int id)
    {
        return root.findViewById(id);
    }

    public static void release()
    {
        instance = null;
    }

}
