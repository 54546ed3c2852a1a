package app.resources;

import android.os.Handler;
import android.os.Looper;

/** A handler on the main thread, shared through ServiceLocator. */
public class MainHandler extends Handler {
    public MainHandler() {
        super(Looper.getMainLooper());
    }
}
