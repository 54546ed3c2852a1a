package app.resources;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.TelephonyManager;

/** Reads and watches the phone-state broadcast (ringing, off hook, idle). */
public final class PhoneStateUtil {
    private PhoneStateUtil() {
    }

    /** The call state an android.intent.action.PHONE_STATE intent carries: 0 idle, 1 ringing, 2 off hook, -1 none. */
    public static int getCallState(Context context, Intent intent) {
        String state = intent == null ? null : intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            return TelephonyManager.CALL_STATE_RINGING;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            return TelephonyManager.CALL_STATE_OFFHOOK;
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            return TelephonyManager.CALL_STATE_IDLE;
        }
        return -1;
    }

    /** Registers the receiver for phone-state broadcasts, at the highest priority. */
    public static void registerPhoneStateReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
