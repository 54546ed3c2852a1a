package app.resources;

import android.content.Intent;

/**
 * The host message service (engine service 8) as the engines see it: listeners of host message
 * ids (screen off, unlock, network change ...). MessageCodes is the full service; this is its
 * base under the name the engines use.
 */
public abstract class EventDispatcher {

    /** A receiver of host messages that is handed each one in onMessage. */
    public interface MessageListener extends MessageCodes.IntentReceiver {
        void onMessage(int msgId, Intent intent);

        @Override
        default void onReceive(int msgId, Intent intent) {
            onMessage(msgId, intent);
        }
    }

    public abstract void addListener(int msgId, MessageCodes.IntentReceiver receiver);

    public abstract void removeListener(MessageCodes.IntentReceiver receiver);
}
