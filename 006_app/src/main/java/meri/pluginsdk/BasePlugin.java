package meri.pluginsdk;

import android.content.Context;
import android.content.res.Resources;

import com.tencent.server.base.BaseHelper;
import com.tencent.server.base.PiManagerBase;

import app.resources.PrefsStore;

/**
 * What every plugin and every plugin-side singleton (PluginHost, OptimusPlugin) offers: its plugin
 * context, its strings and its own preference store. PluginBase extends it.
 */
public abstract class BasePlugin extends c {
    private PluginContext2 boundContext;

    public void attach(PluginContext2 context) {
        this.boundContext = context;
    }

    public PluginContext2 getContext() {
        return boundContext;
    }

    /** The plugin context under the name older plugin code uses. */
    public PluginContext2 getPluginContext() {
        return getContext();
    }

    /** The application context of the host. */
    public Context getHostContext() {
        return kI();
    }

    /** The plugin's preference store (the host's per-plugin config), or null before attach. */
    public PrefsStore getPrefsStore() {
        PluginContext2 context = getContext();
        return context == null ? null : PiManagerBase.getInstance().getPiConfig(context.pluginId);
    }

    public String getString(int id) {
        return resources().getString(id);
    }

    private Resources resources() {
        PluginContext2 context = getContext();
        if (context != null && context.appContext != null) {
            return context.getResources();
        }
        return BaseHelper.getContext().getResources();
    }

    @Override
    public Context kI() {
        PluginContext2 context = getContext();
        return context != null && context.appContext != null ? context.appContext : BaseHelper.getContext();
    }

    @Override
    public l kH() {
        return getContext();
    }
}
