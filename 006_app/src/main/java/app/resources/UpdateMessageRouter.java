/*
 * Subscribes to three event IDs on host service 8 and passes each to the matching
 * UpdateEventListener method. registerMessages must run before events can arrive, and
 * unregisterMessages removes this router in one call.
 */
package app.resources;

import android.content.Intent;

import com.belvatro.framework.system.MyLog;

import meri.pluginsdk.PluginContext2;

public class UpdateMessageRouter implements EventDispatcher.MessageListener {

    private UpdateEventListener updateListener;
    private EventDispatcher mMsgService;
    public UpdateMessageRouter(PluginContext2 context, UpdateEventListener listener) {
        // If the host returns no service, both register and unregister do nothing.
        mMsgService = (EventDispatcher) context.getService(8);
        this.updateListener = listener;
    }

    public void registerMessages() {
        if (mMsgService != null) {
            // 1013: 灭屏, 1026: 解锁, 1017: 网络变化
            mMsgService.addListener(1013, this);
            mMsgService.addListener(1026, this);
            mMsgService.addListener(1017, this);
        }
    }

    public void unregisterMessages() {
        if (mMsgService != null) {
            // One call removes this listener from all three IDs.
            mMsgService.removeListener(this);
        }
    }

    @Override
    public void onMessage(int msgId, Intent params) {
        // Only the three registered IDs are handled; any other ID is ignored.
        switch (msgId) {
            case 1013:
                MyLog.logFatal("yangsen", "MSG_SCREEN_OFF");
                updateListener.onScreenOff();
                break;
            case 1026:
                MyLog.logFatal("yangsen", "MSG_USER_PRESENT");
                updateListener.onUserPresent();
                break;
            case 1017:
                MyLog.logFatal("yangsen", "MSG_SCREEN_OFF");
                updateListener.onNetworkChanged();
                break;
            default:
                break;
        }
    }
}
