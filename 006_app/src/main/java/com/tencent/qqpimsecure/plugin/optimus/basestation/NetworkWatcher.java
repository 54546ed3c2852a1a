/*
 * Keeps one process-wide set of listeners and one connectivity receiver, which is registered on
 * the plugin's application context only while watching. The first broadcast that finds the network
 * connected unregisters the receiver and then calls every listener. Waiting for a later connection
 * needs another startWatching call.
 */
package com.tencent.qqpimsecure.plugin.optimus.basestation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches connectivity while reports wait for Wi-Fi, and tells its listeners when Wi-Fi is up.
 */
public class NetworkWatcher {
    public interface NetworkListener {
        void onNetworkConnected();
    }

    private static NetworkWatcher instance;
    private final CopyOnWriteArrayList<NetworkListener> listeners = new CopyOnWriteArrayList<NetworkListener>();
    private BroadcastReceiver receiver;

    public static synchronized NetworkWatcher getInstance() {
        if (instance == null) {
            instance = new NetworkWatcher();
        }
        return instance;
    }

    public void addListener(NetworkListener listener) {
        // A listener already present is not added again, so it is called once per connection.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void startWatching() {
        // A non-null receiver means one is registered, so repeated calls register nothing more.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (StationLogger.isNetworkConnected(context)) {
                    // Watching stops before the listeners run, so a listener may call
                    // startWatching again to wait for the next connection.
                    stopWatching();
                    for (NetworkListener l : listeners) {
                        l.onNetworkConnected();
                    }
                }
            }
        };
        PiOptimusUD.getApplicationContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public synchronized void stopWatching() {
        if (receiver != null) {
            try {
                PiOptimusUD.getApplicationContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // not registered
            }
            receiver = null;
        }
    }
}
