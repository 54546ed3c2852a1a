/*
 * Reports whether SELinux enforces on the device. It reads /sys/fs/selinux/enforce once and caches
 * the answer in a static field. It also lists common SELinux context labels as string constants.
 * The check and the cache share the class monitor, so concurrent first calls read the file only
 * once.
 */
package app.resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 描述SELinux的状态并提供一些工具类方法
 */
public class SeLinux {
    /**
     * Null means not yet checked; after the first call it holds true or false for the life of the
     * process.
     */
    private static Boolean enforcing;

    /**
     * 判断SELinux当前设备上是否运行于强制模式。
     */
    public static synchronized boolean isEnforcing() {
        Boolean accumulate;

        if (enforcing == null) {
            accumulate = null;
            // When DeviceInfo5.getSdkInt() is below 17 or the file is absent, nothing is read and
            // the cached result is false.
            if (DeviceInfo5.getSdkInt() >= 17 && new File("/sys/fs/selinux/enforce").exists()) {
                try {
                    InputStream ests = new FileInputStream("/sys/fs/selinux/enforce");
                    try {
                        // 文件内容为 '1' 表示强制模式
                        accumulate = ests.read() == 49;
                    } finally {
                        try {
                            // A failure to close is ignored and does not change the result already
                            // read.
                            ests.close();
                        } catch (Exception ignore) {
                        }
                    }
                } catch (Exception ignore) {
                }
            }
            // Any exception leaves accumulate null, which is cached as false, so a failed read is
            // never retried.
            enforcing = accumulate == null ? false : accumulate;
        }

        return enforcing;
    }

    /**
     * Some known SELinux contexts.
     */
    public static class SeLinuxContexts {
        public static final String INIT = "u:r:init:s0";
        public static final String INIT_SHELL = "u:r:init_shell:s0";
        public static final String SHELL = "u:r:shell:s0";
        public static final String SYSTEM_SERVER = "u:r:system_server:s0";
        public static final String SYSTEM = "u:r:system:s0";
        public static final String SYSTEM_APP = "u:r:system_app:s0";
        public static final String PLATFORM_APP = "u:r:platform_app:s0";
        public static final String UNTRUSTED_APP = "u:r:untrusted_app:s0";
        public static final String ZYGOTE = "u:r:zygote:s0";
        public static final String RECOVERY = "u:r:recovery:s0";

        public static final String SYSTEM_FILE = "u:object_r:system_file:s0";
        public static final String SYSTEM_DATA_FILE = "u:object_r:system_data_file:s0";
        public static final String ZYGOTE_EXEC = "u:object_r:zygote_exec:s0";
        public static final String ROOTFS = "u:object_r:rootfs:s0";
        public static final String APP_DATA_FILE = "u:object_r:app_data_file:s0";
        public static final String DEBUGGERD_EXEC = "u:object_r:debuggerd_exec:s0";
    }
}
