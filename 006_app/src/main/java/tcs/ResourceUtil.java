/*
 * Serves the pay-secure plugin's resources from the plugin context once init has run, and from the
 * application's resources before that; inflate and findView are thin helpers over the view APIs.
 */
package tcs;

import android.graphics.drawable.Drawable;
import android.view.View;

import meri.pluginsdk.PluginContext2;

/** Strings, colours and drawables of the pay-secure plugin, and a view finder. */
public class ResourceUtil {
    private static ResourceUtil instance;
    private PluginContext2 context;

    public static synchronized ResourceUtil getInstance() {
        if (instance == null) {
            instance = new ResourceUtil();
        }
        return instance;
    }

    /**
     * The next getInstance builds a new instance that has no context until init is called again.
     */
    public static synchronized void release() {
        instance = null;
    }

    public void init(PluginContext2 context) {
        this.context = context;
    }

    private android.content.res.Resources res() {
        return context != null ? context.getResources()
                : meri.pluginsdk.PluginBase.getApplicationContext().getResources();
    }

    public String getString(int id) {
        return res().getString(id);
    }

    public int getColor(int id) {
        return res().getColor(id);
    }

    public Drawable getDrawable(int id) {
        return res().getDrawable(id);
    }

    public android.view.View inflate(android.content.Context ctx, int layout, android.view.ViewGroup root) {
        // The layout is attached only when a root is given; with null it comes back detached.
        return android.view.LayoutInflater.from(ctx).inflate(layout, root, root != null);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        return parent == null ? null : (T) parent.findViewById(id);
    }
}
