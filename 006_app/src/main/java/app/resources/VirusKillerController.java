package app.resources;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import meri.pluginsdk.PluginResources;

/**
 * The virus killer's resource singleton: strings, colours, drawables and layouts of the plugin it
 * was attached to (the host application's before attach).
 */
public class VirusKillerController extends PluginResources {
    private static VirusKillerController sInstance;

    public static synchronized VirusKillerController getInstance() {
        if (sInstance == null) {
            sInstance = new VirusKillerController();
        }
        return sInstance;
    }

    public Drawable getDrawable(int id) {
        return getResources().getDrawable(id);
    }

    public View inflate(Context context, int layoutId, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutId, parent, parent != null);
    }

    public static View findView(View root, int id) {
        return root.findViewById(id);
    }

    /** A view of a page's content. */
    public static View findView(uilib.frame.BasePage page, int id) {
        View content = page.getContentView();
        return content == null ? null : content.findViewById(id);
    }
}
