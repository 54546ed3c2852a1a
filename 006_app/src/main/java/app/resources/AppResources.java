package app.resources;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvidor.util.ProcessUtil;
import meri.pluginsdk.PluginContext2;

/**
 * The resources of the main plugin (119): strings, colours, drawables and layouts, read through
 * the plugin's context once PiMain has attached it, else through the application.
 */
public class AppResources {
    private static AppResources sInstance;
    private PluginContext2 pluginContext;

    public static synchronized AppResources getInstance() {
        if (sInstance == null) {
            sInstance = new AppResources();
        }
        return sInstance;
    }

    /** Drops the instance and with it the plugin context (PiMain.onDestroy). */
    public static synchronized void release() {
        sInstance = null;
    }

    public void attach(PluginContext2 context) {
        pluginContext = context;
    }

    public Resources getResources() {
        Resources res = pluginContext != null ? pluginContext.getResources() : null;
        return res != null ? res : ProcessUtil.appContext().getResources();
    }

    public String getString(int id) {
        return getResources().getString(id);
    }

    public int getColor(int id) {
        return getResources().getColor(id);
    }

    public Drawable getDrawable(int id) {
        return getResources().getDrawable(id);
    }

    public View inflate(Context context, int layout, ViewGroup root) {
        return LayoutInflater.from(context).inflate(layout, root);
    }

    public static View findView(View root, int id) {
        return root.findViewById(id);
    }
}
