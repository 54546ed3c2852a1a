package app.resources;

import com.tencent.server.base.ConfigStore;

/** Runtime switches the back engine answers through IPC 19: "cps", off unless stored on. */
public class RuntimeConfig {
    public static boolean isCpsEnabled() {
        return ConfigStore.getInstance().getBoolean("cps", false);
    }
}
