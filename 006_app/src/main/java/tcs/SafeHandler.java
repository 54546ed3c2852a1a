package tcs;

import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.resources.LooperHandler;

/**
 * The host's LooperHandler whose message handling cannot bring its thread down: an exception
 * thrown while a message is handled is logged and dropped.
 */
public class SafeHandler extends LooperHandler {

    public SafeHandler() {
        super();
    }

    public SafeHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Exception e) {
            Log.w("SafeHandler", "message " + msg.what + " failed", e);
        }
    }
}
