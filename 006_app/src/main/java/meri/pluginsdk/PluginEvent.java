package meri.pluginsdk;

import android.os.Message;

/**
 * An event a page hands its plugin (handleEvent): a type, and a callback the plugin calls when
 * it has handled the event.
 */
public class PluginEvent {
    private final int type;
    private final PluginCallback callback;

    public PluginEvent(int type, PluginCallback callback) {
        this.type = type;
        this.callback = callback;
    }

    public int getType() {
        return type;
    }

    public boolean handleMessage(Message msg) {
        return callback != null && callback.handleMessage(msg);
    }
}
