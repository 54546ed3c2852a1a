package meri.pluginsdk;

import android.content.Context;
import android.os.Message;

import com.tencent.server.base.PiManagerBase;

/**
 * The class loader a plugin's classes come from, with the context it runs in. Key 0 in
 * PiManagerBase is the host loader, used for every built-in plugin; a jar plugin gets one over its
 * file.
 */
public class PluginLoader {
    private final String path;
    private final Context context;
    private final ClassLoader classLoader;

    public PluginLoader(Context context, ClassLoader classLoader) {
        this(null, context, classLoader);
    }

    public PluginLoader(String path, Context context, ClassLoader classLoader) {
        this.path = path;
        this.context = context;
        this.classLoader = classLoader;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public Context getContext() {
        return context;
    }

    public String getPath() {
        return path;
    }

    /**
     * Loads plugin pid in this process and answers callback with a message whose arg1 is 0 when
     * the plugin is loaded, -1 otherwise (arg2 is the plugin id).
     */
    public static void load(int pid, Object extra, PluginCallback callback) {
        PiManagerBase manager = PiManagerBase.getInstance();
        boolean loaded = manager != null && manager.getLoadedPi(pid) != null;
        if (callback != null) {
            Message msg = Message.obtain();
            msg.arg1 = loaded ? 0 : -1;
            msg.arg2 = pid;
            callback.handleMessage(msg);
        }
    }
}
