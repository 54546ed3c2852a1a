/*
 * Reads Build.SUPPORTED_64_BIT_ABIS by reflection and reports true only when it yields a non-empty
 * array.
 */
package app.resources;

import android.os.Build;

public final class DeviceAbiUtil {
    public static boolean supports64BitAbi() {
        String[] abis = (String[]) pelmelix.common.internal.utils.ReflectUtil.getStaticFieldValue(Build.class.getName(), "SUPPORTED_64_BIT_ABIS");
        return abis != null && abis.length > 0;
    }
}
