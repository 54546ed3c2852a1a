package com.pelmelix.bg.module.aresengine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.concurrent.CopyOnWriteArrayList;

import app.resources.HookRegistry;
import app.resources.MmsPersistHook;
import app.resources.PhoneStateUtil;

import pelmelix.common.PELMELIXContext;

/**
 * Turns the phone's call broadcasts into call events for the call pipelines: a ringing call
 * (number, SIM, hang-up mode of the dual-SIM hook), a call answered, the line idle again, and a
 * call dialled out. It listens while at least one listener is added.
 */
public final class CallStateMonitor {
    public interface CallStateListener {
        void onIncomingCall(String address, String subId, int hangupMode);

        void onCallAnswered(String address);

        void onCallIdle(String address);

        void onOutgoingCall(String address);
    }

    private static CallStateMonitor instance;

    private final CopyOnWriteArrayList<CallStateListener> listeners = new CopyOnWriteArrayList<CallStateListener>();
    private BroadcastReceiver receiver;
    private String lastNumber;

    private CallStateMonitor() {
    }

    public static synchronized CallStateMonitor getInstance() {
        if (instance == null) {
            instance = new CallStateMonitor();
        }
        return instance;
    }

    public synchronized void addListener(CallStateListener listener) {
        listeners.addIfAbsent(listener);
        if (receiver == null) {
            Context context = PELMELIXContext.getApplicaionContext();
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    onCallIntent(c, intent);
                }
            };
            IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
            filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        }
    }

    public synchronized void removeListener(CallStateListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && receiver != null) {
            try {
                PELMELIXContext.getApplicaionContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // already gone
            }
            receiver = null;
        }
    }

    /** Reports one call broadcast to the listeners. */
    void onCallIntent(Context context, Intent intent) {
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            lastNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            for (CallStateListener l : listeners) {
                l.onOutgoingCall(lastNumber);
            }
            return;
        }
        int state = PhoneStateUtil.getCallState(context, intent);
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        if (number != null) {
            lastNumber = number;
        }
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            MmsPersistHook hook = HookRegistry.dualSimHook;
            String subId = hook != null ? hook.getSubId(intent) : null;
            int mode = hook != null ? hook.getMode() : 0;
            for (CallStateListener l : listeners) {
                l.onIncomingCall(number, subId, mode);
            }
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            for (CallStateListener l : listeners) {
                l.onCallAnswered(lastNumber);
            }
        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
            for (CallStateListener l : listeners) {
                l.onCallIdle(lastNumber);
            }
        }
    }
}
