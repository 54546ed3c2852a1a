package meri.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Base of the app's broadcast receivers: onReceive hands the broadcast to handleReceive, and an
 * exception there is logged instead of ending the process (broadcast intents come from outside
 * and may carry anything).
 */
public abstract class BaseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            handleReceive(context, intent);
        } catch (RuntimeException e) {
            Log.e("BaseReceiver", getClass().getName() + " failed on " + intent, e);
        }
    }

    public abstract void handleReceive(Context context, Intent intent);
}
