package tcs;

import android.content.Intent;

import app.resources.MessageCodes;

/**
 * Short names of the host message service (plugin service 8): a(action, listener) subscribes a
 * listener to one host broadcast action, such as 1037 for an incoming SMS.
 */
public interface ahi {

    interface b extends MessageCodes.IntentReceiver {
        void a(int action, Intent intent);

        @Override
        default void onReceive(int i, Intent intent) {
            a(i, intent);
        }
    }

    void register(int action, MessageCodes.IntentReceiver receiver);

    default void a(int action, final b listener) {
        register(action, listener);
    }

    void unregister(MessageCodes.IntentReceiver receiver);

    /** Stops a listener given to a(int, b). */
    default void a(b listener) {
        unregister(listener);
    }
}
