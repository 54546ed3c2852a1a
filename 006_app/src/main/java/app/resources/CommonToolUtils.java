/*
 * Static helpers for plugin tools: check an APK's package name against an expected one, translate
 * error codes both ways between two index-paired tables, locate a tool's local jar, and map a
 * status to a byte. Both code translations share the two arrays and the linear search in indexOf.
 */
package app.resources;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.qqpimsecure.plugin.commontools.model.app.AppBaseCommonTool;

import java.io.File;

/**
 * 工具类
 *
 */
public class CommonToolUtils {

    private static boolean DEBUG = true;

    /**
     * Paired by index with externalCodes. Both hold 23 entries, so a change to one array needs the
     * matching change at the same position in the other.
     */
    private static int[] internalCodes = new int[]{0, 3, 14, 17, 8, 7, 13, 16, 4, 1, 15, 2, 12, 11, 9, 10,
            18, 19, 20, 21, 22, 23, 24};

    private static int[] externalCodes = new int[]{2110015, 2110006, 2110012, 2000007, 2110002, 2000006,
            2000009, 2110014, 2110007, 2110004, 2110013, 2110005, 2110011, 2110010, 2110008, 2110009,
            2110016, 2110017, 2110018, 2110019, 2110001, 2110003, 2110020};

    /**
     * 检测包名
     *
     * @param localJarPath 本地安装包路径
     * @param packageName  通过任务携带下来的包名
     * @return true表明包名错误不安全
     */
    public static boolean isPackageMismatch(String localJarPath, String packageName) {

        // An empty path or name counts as a mismatch, and so does an APK that PackageService
        // cannot read (null info). The result is false only when the names are equal.
        if (TextUtils.isEmpty(localJarPath) || TextUtils.isEmpty(packageName)) {
            return true;
        }

        AppInfo2 pi = ManagerRegistry.getManager(PackageService.class).getApkInfo(localJarPath, 77);

        if (pi == null) {
            return true;
        }

        return !packageName.equals(pi.getPackageName());
    }

    public static int toExternalCode(int internalCode) {
        int index = indexOf(internalCode, internalCodes);
        if (index == -1) {
            // Unknown codes fall back to 2110015, the same value internal code 0 maps to. Example:
            // 3 sits at index 1 and gives 2110006; 5 is absent and gives 2110015.
            return 2110015;
        } else {
            return externalCodes[index];
        }
    }

    private static int indexOf(int value, int[] array) {
        if (array == null || array.length == 0) {
            return -1;
        }

        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public static boolean isExternalCode(int errorCode) {
        return indexOf(errorCode, externalCodes) != -1;
    }

    public static int toInternalCode(int externalCode) {
        int index = indexOf(externalCode, externalCodes);
        if (index == -1) {
            // Example: 2110006 gives 3, and a code found in neither table gives -1.
            return -1;
        } else {
            return internalCodes[index];
        }
    }

    public static String getLocalJarPath(AppBaseCommonTool tool) {
        String resultPath = null;
        // Only downloadType 0 is searched; any other type, or a missing file, returns null. tool
        // must be non-null. Example: fileName "tool" with versionCode 12 gives tool12.jar in the
        // download folder on external storage.
        if (tool.downloadType == 0) {
            String pluginPath = PluginToolHelper.findPluginPath(tool.id, tool.versionCode);
            if (!TextUtils.isEmpty(pluginPath)) {
                return pluginPath;
            }
            String localDir = Environment.getExternalStorageDirectory() + File.separator + "QQSecureDownload";
            String path = localDir + File.separator + tool.fileName + tool.versionCode + ".jar";
            if (StorageHelper.fileExists(path)) {
                resultPath = path;
            }
        }
        return resultPath;
    }

    public static byte toStatusByte(int status) {
        byte value;
        // Statuses 18, 19, 20 and 21 become 7, 8, 4 and 5; every other status becomes 1.
        switch (status) {
            case 18: {
                value = 7;
                break;
            }
            case 19: {
                value = 8;
                break;
            }
            case 20: {
                value = 4;
                break;
            }
            case 21: {
                value = 5;
                break;
            }
            default: {
                value = 1;
            }
        }
        return value;
    }
}
