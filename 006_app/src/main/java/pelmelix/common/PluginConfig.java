package pelmelix.common;

import app.resources.DownloadTask;

/**
 * The host's configuration of the SDK, made by the host bridge (ServiceBridge.Provider.newConfig):
 * the SDK starts it once, asks it whether a feature is on, and offers it the downloads the host
 * may take over.
 */
public interface PluginConfig {
    /** true when the host took the download over. */
    boolean handleDownload(DownloadTask task);

    /** The SDK has started in this process. */
    void onStart();

    boolean isFeatureEnabled();
}
