package app.resources;

import android.os.Bundle;

/**
 * Receiver of IPC 38 to the back engine. Nothing in the project sends that id and the caller ignores the
 * answer, so all the caller needs is one instance whose handle accepts the request; it answers
 * "ret" -4 (request not supported) so that a sender can tell it was not served.
 */
public class PluginDispatcher {
    private static final PluginDispatcher sInstance = new PluginDispatcher();

    public static PluginDispatcher getInstance() {
        return sInstance;
    }

    public void handle(Bundle in, Bundle out) {
        if (out != null) {
            out.putInt("ret", -4);
        }
    }
}
