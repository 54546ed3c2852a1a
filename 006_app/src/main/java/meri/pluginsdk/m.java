package meri.pluginsdk;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import uilib.frame.PageView;

/**
 * One-letter name of the plugin resource helper, the base of PluginResUtil: bound to a plugin
 * context with b(l), it reads that plugin's resources.
 */
public class m {
    private l pluginContext;

    /** Binds the helper to a plugin context; call before any read. */
    public void b(l pc) {
        this.pluginContext = pc;
    }

    /** The bound plugin's resources. */
    public Resources ld() {
        return pluginContext.getResources();
    }

    /** The string with resource id. */
    public String gh(int id) {
        return ld().getString(id);
    }

    /** The view with id inside a page, an activity or a view; null when there is none. */
    public static View b(Object holder, int id) {
        if (holder instanceof PageView) {
            View root = ((PageView) holder).getView();
            return root != null ? root.findViewById(id) : null;
        }
        if (holder instanceof Activity) {
            return ((Activity) holder).findViewById(id);
        }
        if (holder instanceof View) {
            return ((View) holder).findViewById(id);
        }
        return null;
    }
}
