/*
 * Resolves strings, drawables, colours and layouts for plugin views through the application
 * context that ProcessUtil supplies, via one shared instance.
 */
package app.message;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Resources of the built-in plugins' views. Every plugin is compiled into the app, so their
 * strings, drawables, colours and layouts are the application's.
 */
public final class ResourceManager {
    private static final ResourceManager INSTANCE = new ResourceManager();

    private ResourceManager() {
    }

    public static ResourceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Throws IllegalStateException, rather than a later NullPointerException, when there is no
     * application context yet; every getter here goes through it.
     */
    private Context context() {
        Context c = com.obvidor.util.ProcessUtil.appContext();
        if (c == null) {
            throw new IllegalStateException("no application context");
        }
        return c;
    }

    public Resources getResources() {
        return context().getResources();
    }

    public String getString(int id) {
        return getResources().getString(id);
    }

    public Drawable getDrawable(int id) {
        return context().getDrawable(id);
    }

    public int getColor(int id) {
        return context().getColor(id);
    }

    /**
     * Uses the caller's context rather than the application's, so the view takes that context's
     * theme; with a non-null root, the view is attached and root is returned.
     */
    public View inflate(Context context, int layoutId, ViewGroup root) {
        return LayoutInflater.from(context).inflate(layoutId, root);
    }
}
