package tcs;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler bound to the main (UI) thread whatever thread creates it.
 */
public class UiHandler extends Handler {

    public UiHandler() {
        super(Looper.getMainLooper());
    }
}
