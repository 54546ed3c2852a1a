package tcs;

import com.tencent.server.base.BaseHelper;

import meri.pluginsdk.PluginContext2;

/**
 * Holds the host's plugin context, through which code outside any plugin (the MMS transaction
 * classes) reaches the host services. Taken from the host when the class loads; null when the host
 * is not up yet.
 */
public class ServiceHolder {

    public static PluginContext2 pluginContext;

    static {
        try {
            pluginContext = BaseHelper.getPluginManager();
        } catch (RuntimeException e) {
            pluginContext = null;
        }
    }
}
