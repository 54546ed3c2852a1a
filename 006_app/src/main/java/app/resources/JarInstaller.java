/*
 * Sends a jar to the plugin request service: a jar id that is already loaded gets an update
 * request, and any other gets an install request whose type comes from the task's install flag, or
 * 14 for incremental jars.
 */
package app.resources;

import com.tencent.qqpimsecure.plugin.download.PiDownload;

import meri.pluginsdk.PluginCallback;

public class JarInstaller {

    private static boolean DEBUG = true;

    /**
     * Does nothing when service 24 is unavailable, so neither callback is called then.
     */
    public static void installOrUpdate(int jarid, String jarPath, PluginCallback installCallback, PluginCallback updateCallback, boolean isIncrement, int taskInstallType) {
        PluginRequestSender reqSender = (PluginRequestSender) PiDownload.getInstance().getContext().getService(24);
        if (reqSender != null) {
            if (PiDownload.getInstance().isLoaded(jarid)) {
                reqSender.updateRequest(jarid, jarPath, updateCallback);
            } else {
                byte type = mapInstallType(taskInstallType);
                reqSender.sendRequest(jarid, jarPath, isIncrement ? (byte) 14 : type, installCallback);
            }
        }
    }

    /**
     * 将任务的 installFlag 映射为安装请求的 type
     * @param type
     */
    private static byte mapInstallType(int type) {
        byte resultType;
        // Values outside the four listed ones, such as 0, map to type 1.
        switch (type) {
            case 2110016:
                resultType = 7;
                break;
            case 2110017:
                resultType = 8;
                break;
            case 2110018:
                resultType = 4;
                break;
            case 2110019:
                resultType = 5;
                break;
            default:
                resultType = 1;
                break;
        }
        return resultType;
    }
}
