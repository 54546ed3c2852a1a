package meri.pluginsdk;

import android.os.Bundle;
import android.os.Message;

/**
 * A callback one plugin registers on another (registerListener(pluginId, type, handler)); the
 * other plugin answers through handleMessage. sendBundle hands a request to the registered
 * target plugin.
 */
public abstract class PluginEventHandler extends PluginCallback {
    private PluginBase owner;
    private int targetPluginId;

    public void bind(PluginBase owner, int targetPluginId) {
        this.owner = owner;
        this.targetPluginId = targetPluginId;
    }

    /** Sends the request to the plugin this handler is registered on; the answer comes back here. */
    public void sendBundle(Bundle bundle) {
        if (owner == null) {
            return;
        }
        Bundle reply = new Bundle();
        owner.sendRequest(targetPluginId, bundle, reply);
        Message msg = Message.obtain();
        msg.setData(reply);
        handleMessage(msg);
    }
}
