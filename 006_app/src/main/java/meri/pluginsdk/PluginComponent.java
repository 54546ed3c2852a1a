package meri.pluginsdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A plugin's resource singleton (PluginResources) attached with the host's plugin context, with
 * the drawables and layouts of the plugin besides its strings and colours.
 */
public class PluginComponent extends PluginResources {

    public void attach(PluginContext2 context) {
        super.attach(context);
    }

    public Drawable getDrawable(int id) {
        return getResources().getDrawable(id);
    }

    public View inflate(Context context, int layout, ViewGroup root) {
        return LayoutInflater.from(context).inflate(layout, root);
    }
}
