package com.belvatro.framework.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.tencent.server.base.BaseHelper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One call-state watcher for the ct plugins: listens to the phone's call state once and hands
 * every change (state, number) to the registered listeners.
 */
public class PhoneStateManager {

    /** Receives TelephonyManager.CALL_STATE_* changes with the number of the call. */
    public interface PhoneStateListener {
        void onCallStateChanged(int state, String number);
    }

    private static PhoneStateManager sInstance;

    private final CopyOnWriteArrayList<PhoneStateListener> mListeners = new CopyOnWriteArrayList<PhoneStateListener>();
    private boolean mWatching;

    public static synchronized PhoneStateManager getInstance() {
        if (sInstance == null) {
            sInstance = new PhoneStateManager();
        }
        return sInstance;
    }

    public void addListener(PhoneStateListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        startWatching();
    }

    public void removeListener(PhoneStateListener listener) {
        mListeners.remove(listener);
    }

    /** Hands one call-state change to every listener. */
    public void dispatchCallState(int state, String number) {
        for (PhoneStateListener l : mListeners) {
            l.onCallStateChanged(state, number);
        }
    }

    private synchronized void startWatching() {
        if (mWatching) {
            return;
        }
        Context context = BaseHelper.getContext();
        if (context == null) {
            return;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return;
            }
            tm.listen(new android.telephony.PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String phoneNumber) {
                    dispatchCallState(state, phoneNumber);
                }
            }, android.telephony.PhoneStateListener.LISTEN_CALL_STATE);
            mWatching = true;
        } catch (SecurityException e) {
            // Without the phone-state permission the listeners only get dispatched changes.
        }
    }
}
