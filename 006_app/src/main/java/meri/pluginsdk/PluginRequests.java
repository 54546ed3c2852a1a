package meri.pluginsdk;

import android.os.Bundle;
import android.os.Message;

import com.tencent.qqpimsecure.dao.PiInfoDao;
import com.tencent.server.base.BaseHelper;
import com.tencent.server.base.PiManagerBase;
import com.tencent.server.fore.ForePiManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Requests for plugins made by the strategy service. Every plugin is built into the app, so a
 * request is the plugin manager's install of the built-in copy (install type 1), which marks the
 * plugin installed: it is answered when the install is done, arg1 0 or the manager's error,
 * -113 at once for an id the plugin table does not know. A request cancelled before it runs is
 * not answered. Each answer is a Message with what = plugin id, arg1 = result, arg2 = the action
 * code (0 for a plain request).
 */
public final class PluginRequests {
    static final int UNKNOWN_PLUGIN = -113;
    private static final Set<String> sPending = new HashSet<String>();

    private PluginRequests() {
    }

    public static void requestPlugin(final int pluginId, String source, final PluginCallback callback) {
        final String key = pluginId + "|" + source;
        synchronized (sPending) {
            sPending.add(key);
        }
        BaseHelper.getWorkHandler().post(new Runnable() {
            public void run() {
                synchronized (sPending) {
                    if (!sPending.remove(key)) {
                        return;
                    }
                }
                if (resultOf(pluginId) != 0 || PiManagerBase.getInstance() == null) {
                    answer(callback, pluginId, 0);
                } else {
                    send(pluginId, 5, callback);
                }
            }
        });
    }

    /**
     * The manager's install (callback type 5) or uninstall (6) request, with the install info as
     * "todo", sent to the foreground manager with 65537. Its first answer (65537) only says queued;
     * the next one ends the install or uninstall.
     */
    static void send(final int pluginId, final int type, final PluginCallback callback) {
        PluginUtils.InstallInfo info = new PluginUtils.InstallInfo();
        info.pluginId = pluginId;
        info.installType = 1;
        Bundle todo = new Bundle();
        todo.putParcelable("todo", info);
        PluginCallback installed = new PluginCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 65537 && msg.arg1 == 0) {
                    return true;
                }
                ForePiManager.getInstance().dispatchCallback(1, 0, 65538, this);
                if (callback != null) {
                    Message message = Message.obtain();
                    message.what = pluginId;
                    message.arg1 = msg.arg1;
                    message.arg2 = type == 6 ? 2 : 0;
                    callback.handleMessage(message);
                }
                return true;
            }
        };
        installed.setType(type);
        installed.setBundle(todo);
        ForePiManager.getInstance().dispatchCallback(1, 0, 65537, installed);
    }

    public static void cancelPluginRequest(int pluginId, String source, PluginCallback callback) {
        synchronized (sPending) {
            sPending.remove(pluginId + "|" + source);
        }
    }

    /**
     * An action code for a plugin that is enabled; answered like a request. Code 2 takes the plugin
     * off (the manager's uninstall).
     */
    public static void sendPluginAction(final int pluginId, final int code, final PluginCallback callback) {
        BaseHelper.getWorkHandler().post(new Runnable() {
            public void run() {
                if (code == 2 && resultOf(pluginId) == 0 && PiManagerBase.getInstance() != null) {
                    send(pluginId, 6, callback);
                } else {
                    answer(callback, pluginId, code);
                }
            }
        });
    }

    public static void requestPlugins(ArrayList<Integer> ids, PluginCallback callback) {
        requestPluginsWithSources(ids, null, null, callback);
    }

    /** One request per id, with the source of the same index when there is one. */
    public static void requestPluginsWithSources(ArrayList<Integer> ids, ArrayList<String> sources,
            ArrayList<Integer> modes, PluginCallback callback) {
        if (ids == null) {
            return;
        }
        for (int i = 0; i < ids.size(); i++) {
            String source = sources != null && i < sources.size() ? sources.get(i) : null;
            requestPlugin(ids.get(i), source, callback);
        }
    }

    static int resultOf(int pluginId) {
        return PiInfoDao.getInstance().getPiInfo(pluginId) != null ? 0 : UNKNOWN_PLUGIN;
    }

    private static void answer(PluginCallback callback, int pluginId, int code) {
        if (callback == null) {
            return;
        }
        Message message = Message.obtain();
        message.what = pluginId;
        message.arg1 = resultOf(pluginId);
        message.arg2 = code;
        callback.handleMessage(message);
    }
}
