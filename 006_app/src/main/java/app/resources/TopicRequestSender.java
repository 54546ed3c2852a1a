/*
 * Static helpers that send requests through the service the plugin context returns for id 5: topic
 * requests go out as command 252 with a TopicResponse to fill, and queries go out as command 253
 * with a PluginConfig.
 */
package app.resources;

import com.tencent.qqpimsecure.plugin.commontools.PiCommonTools;

public class TopicRequestSender {
    public static void sendRequest(TopicRequest req, ResultCallback callback) {
        sendRequestWith(req, new TopicResponse(), callback);
    }

    public static void sendRequestWith(TopicRequest req, TopicResponse rsp, ResultCallback callback) {
        ((SharkNetService) PiCommonTools.getInstance().getPluginContext().getService(5)).sendShark(252, req, rsp, 0, callback);
    }

    public static void sendQuery(OnlineRequest req, ResultCallback callback) {
        ((SharkNetService) PiCommonTools.getInstance().getPluginContext().getService(5)).sendShark(253, req, new PluginConfig(), 0, callback);
    }
}
