package tcs;

import android.content.Intent;

import app.resources.MessageCodes;

/**
 * Short names of the host message service (plugin service 8): a(action, listener) subscribes a
 * listener to one host broadcast action, such as 1037 for an incoming SMS.
 */
public interface ahi {

    interface b {
        void a(int action, Intent intent);
    }

    void register(int action, MessageCodes.IntentReceiver receiver);

    default void a(int action, final b listener) {
        register(action, new MessageCodes.IntentReceiver() {
            @Override
            public void onReceive(int i, Intent intent) {
                listener.a(i, intent);
            }
        });
    }
}
