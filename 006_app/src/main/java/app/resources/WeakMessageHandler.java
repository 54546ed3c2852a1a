/*
 * Delivers messages to an owner held only weakly, so a queued message does not keep the owner
 * reachable; once the owner has been collected, messages are dropped, and subclasses handle the
 * rest in onMessage.
 */
package app.resources;

import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakMessageHandler<T> extends LooperHandler {
    private WeakReference<T> ownerRef;

    public abstract void onMessage(T t, Message message);

    public WeakMessageHandler(T owner) {
        this.ownerRef = new WeakReference<>(owner);
    }

    public void handleMessage(Message msg) {
        T owner = this.ownerRef.get();
        if (owner != null) {
            onMessage(owner, msg);
        }
    }
}
