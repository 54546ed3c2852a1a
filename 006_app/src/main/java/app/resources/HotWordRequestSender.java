/*
 * Sends a HotWordRequest through network service 5 with command 2015, plus a fresh
 * HotWordListResponse to read the reply into. That is the type HotWordManager's callback checks
 * for.
 */
package app.resources;

import com.tencent.qqpimsecure.plugin.deskassistant.fg.PiDeskAssistant;

public class HotWordRequestSender {
	public static void send(HotWordRequest request, ResultCallback callback) {
		HotWordListResponse response = new HotWordListResponse();
		((SharkNetService) PiDeskAssistant.getInstance().getPluginContext().getService(5))
				.send(2015, request, response, 1, callback, 10000L);
	}
}
