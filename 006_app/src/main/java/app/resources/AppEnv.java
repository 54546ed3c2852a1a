package app.resources;

import android.os.Bundle;

import meri.pluginsdk.PluginBase;
import meri.pluginsdk.PluginConstants;
import meri.pluginsdk.PluginContext2;

/**
 * The host itself seen as plugin 1: it sends requests to plugins with result callbacks, and the
 * managers hand the results of source id 1 back to it (deliverResult / onPiResult). It is also the
 * report target of the host's statistics.
 */
public final class AppEnv extends PluginBase {
    /** Plugin id the managers route to the host. */
    public static final int HOST_ID = 1;
    private static AppEnv sInstance;

    private AppEnv() {
        pluginId = HOST_ID;
        PluginContext2 context = new PluginContext2(null);
        context.pluginId = HOST_ID;
        attach(context, true);
    }

    public static synchronized AppEnv getInstance() {
        if (sInstance == null) {
            sInstance = new AppEnv();
        }
        return sInstance;
    }

    /** The host's plugin context. */
    @Override
    public PluginContext2 getPluginContext() {
        return getContext();
    }

    public AppEnv getPlugin() {
        return this;
    }

    /** What the host's statistics are counted against. */
    public PluginContext2 getReportTarget() {
        return getContext();
    }

    public PluginContext2 getSessionId() {
        return getContext();
    }

    /** A result for a request the host sent (source id 1). */
    public void onPiResult(int seq, boolean failed, Bundle data) {
        deliverResult(seq, failed, data);
    }

    /** Sends a request to plugin pluginId; the callback (may be null) gets the reply. */
    public void sendCommand(int pluginId, Bundle request, PluginConstants.ResultCallback callback) {
        sendRequestWithResult(pluginId, request, callback);
    }

    public void invoke(int pluginId, Bundle request, PluginConstants.ResultCallback callback) {
        sendRequestWithResult(pluginId, request, callback);
    }

    public void callService(int pluginId, Bundle request, PluginConstants.ResultCallback callback) {
        sendRequestWithResult(pluginId, request, callback);
    }
}
