package app.resources;

import com.tencent.qqpimsecure.optimus.StrategyConst.PluginStrategy;

import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.PluginCallback;

/**
 * Host service 24 (StrategyServiceProxy): plugin requests by id with a state byte, their
 * cancellation, batches, the memory-based plugin selection, and the strategies pushed for plugins.
 */
public interface PluginRequestSender {
    void removeStrategies(List<PluginStrategy> strategies);

    void sendRequest(int id, String source, byte state, PluginCallback callback);

    /** Updates a loaded plugin from the file at source; answered like a request (plugins are built in). */
    default void updateRequest(int id, String source, PluginCallback callback) {
        meri.pluginsdk.PluginRequests.requestPlugin(id, source, callback);
    }

    void cancelRequest(int id, String source, PluginCallback callback);

    void sendRequestWithCode(int id, int code, byte state, PluginCallback callback);

    byte getRequestState(int pluginId);

    PluginSelection selectPlugins();

    void sendBatchRequest(ArrayList<Integer> ids, byte state, PluginCallback callback);

    void sendBatchWithLists(byte state, ArrayList<Integer> ids, ArrayList<String> sources, ArrayList<Integer> modes,
            PluginCallback callback);

    void onStrategyDone(PluginStrategy strategy, boolean performed);
}
