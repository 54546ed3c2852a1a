package app.resources;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler of the app: without a looper it uses the calling thread's looper, or the main looper
 * when the thread has none.
 */
public class LooperHandler extends Handler {

    public LooperHandler() {
        super(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    public LooperHandler(Looper looper) {
        super(looper);
    }

    public LooperHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }
}
