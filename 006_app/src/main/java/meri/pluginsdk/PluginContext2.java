package meri.pluginsdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvidor.service.ServiceCache;

/**
 * The context of one loaded plugin: the loader its classes come from, its resources and theme,
 * the host services (getService, the same ids as ServiceCache.getBaseService) and the plugin
 * instance. Built-in plugins run on the host loader and share the host's resources.
 */
public class PluginContext2 extends l implements PluginContext {
    private final PluginLoader loader;
    private PluginBase plugin;
    private PluginInflater inflater;
    public int pluginId;
    public int version;
    public String packageName;
    public String hostPackageName;
    /** The application context the plugin runs in. */
    public Context appContext;
    public Context hostContext;
    /** Network operator name of the device, read when the context is built. */
    public String operatorName;

    public PluginContext2(PluginLoader loader) {
        super(baseOf(loader));
        this.loader = loader;
        Context context = loader != null ? loader.getContext() : null;
        if (context != null) {
            this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.hostContext = this.appContext;
            this.hostPackageName = context.getPackageName();
            try {
                android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager)
                        context.getSystemService(Context.TELEPHONY_SERVICE);
                this.operatorName = tm != null ? tm.getNetworkOperatorName() : null;
            } catch (RuntimeException e) {
                this.operatorName = null;
            }
        }
    }

    private static Context baseOf(PluginLoader loader) {
        Context context = loader != null ? loader.getContext() : null;
        return context != null && context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The plugin's context wrapper (its own resources over the app context). */
    public PluginContextWrapper getWrapper() {
        PluginBase p = getPlugin();
        return p != null ? p.getContextWrapper() : new PluginContextWrapper(appContext, this);
    }

    public PluginBase getPlugin() {
        return plugin;
    }

    public void setPlugin(PluginBase plugin) {
        this.plugin = plugin;
    }

    @Override
    public c lb() {
        return plugin;
    }

    @Override
    public ClassLoader getClassLoader() {
        return loader.getClassLoader();
    }

    @Override
    public Resources getResources() {
        return loader.getContext().getResources();
    }

    public Resources.Theme getTheme() {
        return loader.getContext().getTheme();
    }

    @Override
    public AssetManager getAssetManager() {
        return getResources().getAssets();
    }

    @Override
    public PluginContext.ViewFactory getViewFactory() {
        return getInflater();
    }

    /** Inflates layouts of this plugin. */
    public PluginInflater getInflater() {
        if (inflater == null) {
            inflater = new PluginInflater();
        }
        return inflater;
    }

    /** The view factory under the name DeskTopActivity uses. */
    public PluginInflater getUiProvider() {
        return getInflater();
    }

    /** A host service by id (1 window, 2 ActivityStack, 4 BackgroundWorker, 9 providers ...). */
    @Override
    public Object getService(int id) {
        // the alarm service (3) is the plugin's own: its alarms carry this plugin id back (todo 18)
        return id == 3 ? ServiceCache.getService(id, pluginId) : ServiceCache.getBaseService(id);
    }

    public Object getComponent(int id) {
        return getService(id);
    }

    public Object getPluginService(int id) {
        return getService(id);
    }

    /** A host service by id, under the name the service-manager callers use (getWorker(4)). */
    public Object getWorker(int id) {
        return getService(id);
    }

    /** Sends bundles to other plugins on behalf of this context's plugin. */
    public Messenger getMessenger() {
        return new Messenger();
    }

    /** Drops the plugin instance once it is unloaded. */
    public void release() {
        plugin = null;
    }

    /**
     * Hands a bundle to another plugin by id. Without a reply bundle the message goes the event
     * way, to the target's onReply (plugin 119 takes card texts, todo 7799053, there); with a
     * reply bundle it is a synchronous request to the target's handleRequest, which fills reply.
     */
    public class Messenger {
        public int sendMessage(int pluginId, Bundle data, Bundle reply) {
            PluginBase sender = getPlugin();
            if (sender == null) {
                return -1;
            }
            if (reply != null) {
                return sender.sendRequest(pluginId, data, reply);
            }
            sender.sendRequestWithResult(pluginId, data, null);
            return 0;
        }
    }

    /** Inflates plugin layouts with the plugin's resources (the host's, for a built-in plugin). */
    public class PluginInflater implements PluginContext.ViewFactory {
        @Override
        public View inflate(Context context, int layout, ViewGroup root) {
            return inflate(context, layout, root, root != null);
        }

        public View inflate(Context context, int layout, ViewGroup root, boolean attachToRoot) {
            return LayoutInflater.from(context != null ? context : appContext).inflate(layout, root, attachToRoot);
        }

        @Override
        public View createView(Context context, int layout, ViewGroup root, boolean attachToRoot) {
            return inflate(context, layout, root, attachToRoot);
        }
    }
}
