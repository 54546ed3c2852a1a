package tcs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqpimsecure.plugin.main.PiMain;
import com.tencent.server.base.QQSecureApplication;

import meri.pluginsdk.PluginContext2;

/**
 * Resources, layouts and plugin context of the main plugin (119) for its message-center views.
 */
public class PluginHelper {

    private static PluginHelper instance;

    public static synchronized PluginHelper getInstance() {
        if (instance == null) {
            instance = new PluginHelper();
        }
        return instance;
    }

    /** The child with this id, or null when the parent is null or has no such child. */
    public static View findView(View parent, int id) {
        return parent == null ? null : parent.findViewById(id);
    }

    public PluginContext2 getPluginContext() {
        PiMain main = PiMain.getInstance();
        return main == null ? null : main.getContext();
    }

    public String getString(int id) {
        return resources().getString(id);
    }

    public int getColor(int id) {
        return resources().getColor(id);
    }

    public Drawable getDrawable(int id) {
        return resources().getDrawable(id);
    }

    public View inflate(Context context, int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(layoutId, root, attachToRoot);
    }

    private Resources resources() {
        return QQSecureApplication.getContext().getResources();
    }
}
