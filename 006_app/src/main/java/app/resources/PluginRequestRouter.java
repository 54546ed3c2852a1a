package app.resources;

import android.os.Bundle;

import com.tencent.server.fore.ForeEngine2;

/**
 * Plugin requests 21 (query) and 23 (update) that reach the fore plugin manager. The fore process
 * holds no state for them, so both are passed on to the back process's instruction handler (IPC
 * 18, as the other instructions of ForePiManager.handleRequest are), which answers in output.
 */
public class PluginRequestRouter {
    private static final PluginRequestRouter sInstance = new PluginRequestRouter();

    public static PluginRequestRouter getInstance() {
        return sInstance;
    }

    public void handleQuery(Bundle input, Bundle output) {
        ForeEngine2.getInstance().forwardMessage(18, input, output);
    }

    public void handleUpdate(Bundle input, Bundle output) {
        ForeEngine2.getInstance().forwardMessage(18, input, output);
    }
}
