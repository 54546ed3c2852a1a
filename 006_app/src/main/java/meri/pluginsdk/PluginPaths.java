package meri.pluginsdk;

import com.tencent.qqpimsecure.dao.PiInfoDao;

/**
 * Where a plugin's file lies. Built-in plugins have none.
 */
public final class PluginPaths {
    private PluginPaths() {
    }

    /** The stored file path of plugin pluginId, or null when the plugin is unknown or has no file. */
    public static String getPluginPath(int pluginId) {
        IPiInfo info = PiInfoDao.getInstance().getPiInfo(pluginId);
        return info != null ? info.filePath : null;
    }
}
