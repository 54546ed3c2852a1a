package app.resources;

import meri.pluginsdk.PluginComponent;
import meri.pluginsdk.PluginContext2;

public class PluginSingleton extends PluginComponent
{
    private static PluginSingleton instance;

    private PluginSingleton()
    {
    }
    
    /**
     * Lazy creation without synchronization; after release() the next call builds a new instance.
     */
    public static PluginSingleton getInstance()
    {
        if (instance == null)
        {
            instance = new PluginSingleton();
        }
        return instance;
    }

    @Override
    public void attach(PluginContext2 curActivity)
    {
        super.attach(curActivity);
    }
    
    public static void release()
    {
        // Only drops the reference; nothing on the old instance is released.
        instance = null;
    }

}
