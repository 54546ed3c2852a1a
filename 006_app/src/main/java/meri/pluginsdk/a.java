package meri.pluginsdk;

import android.os.Bundle;

/**
 * One-letter name of BackgroundPlugin, the base of ABPBase. attach(PluginContext2) from the host
 * is routed to a(l), which the ct plugins override.
 */
public abstract class a extends BackgroundPlugin {

    @Override
    public void attach(PluginContext2 pc) {
        a(pc);
    }

    public void a(l pc) {
        super.attach((PluginContext2) pc);
    }

    /** Short names used by com.belvatro.framework callers (LotteryManager, ClientUpdateManager). */
    public final int invoke(Bundle data, Bundle reply) {
        return sendRequestSync(data, reply);
    }

    public final void sendBundle(int eventId, Bundle data) {
        sendEvent(eventId, data);
    }

    public final int sendCallback(int id, PluginCallback callback) {
        return sendRequestCallback(id, callback);
    }

    public final int sendToForeground(Bundle data) {
        return sendRequest(data);
    }
}
