package pelmelix.common;

import com.tencent.qqpimsecure.phoneinfo.SystemInfoService;

import app.resources.ContentProviderProxy;
import app.resources.PrefsStore;
import app.resources.ServiceCallLogger;

/**
 * The SDK's bridge to the host: the host hands in its Provider once (ServiceCache.init of the main
 * process); the SDK then makes the host's config and starts it, and reaches the host's system-info,
 * file, preference and log services through the provider.
 */
public final class ServiceBridge {

    /** What the host gives the SDK. */
    public interface Provider {
        PluginConfig newConfig();

        SystemInfoService getSystemInfoService();

        ContentProviderProxy getFileService();

        PrefsStore findItem(String name);

        PrefsStore findItemByName(String name);

        ServiceCallLogger getLogger();
    }

    private static volatile Provider provider;
    private static volatile PluginConfig config;

    private ServiceBridge() {
    }

    /** Takes the host's provider and starts the SDK's part in this process (once). */
    public static synchronized void init(Provider hostProvider) {
        if (hostProvider == null || provider != null) {
            return;
        }
        provider = hostProvider;
        config = hostProvider.newConfig();
        if (config != null) {
            config.onStart();
        }
    }

    public static Provider getProvider() {
        return provider;
    }

    /** The host's config, null before init. */
    public static PluginConfig getConfig() {
        return config;
    }
}
