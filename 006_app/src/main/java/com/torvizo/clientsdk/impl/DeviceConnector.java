/*
 * Holds, as a single shared instance, the chosen TVDevice, its RemoteControl session and the
 * pending ConnectTask. Commands go through the session when one exists and otherwise fall back to
 * a UDP packet sent through DiscoverManager. Discovery start and stop are passed on to
 * DiscoveryManager and do nothing until setContext has supplied a context.
 */
package com.torvizo.clientsdk.impl;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.torvizo.clientsdk.discovery.DiscoverManager;
import com.torvizo.clientsdk.discovery.DiscoverPacket;
import com.torvizo.clientsdk.discovery.DiscoveryManager;

import app.message.RemoteControl;

public class DeviceConnector {
    private static DeviceConnector instance;

    private DeviceConnector() {
    }

    public static DeviceConnector getInstance() {
        if (null == instance) {
            synchronized (DeviceConnector.class) {
                if (null == instance) {
                    instance = new DeviceConnector();
                }
            }
        }
        return instance;
    }

    private Context context;

    TVDevice device = null;
    ConnectTask task = null;
    RemoteControl session = null;

    /**
     * The command code travels in param1 of an OP_DEVICE_SCAN packet, with param2 set to 0.
     * Without a chosen device, nothing is sent.
     */
    private void sendOperation(int op) {
        if (device != null) {
            DiscoverPacket packet = DiscoverPacket.create(device.address, DiscoverManager.discoverPort);
            packet.setOperation(DiscoverPacket.OP_DEVICE_SCAN);
            packet.setParam1(op);
            packet.setParam2(0);
            DiscoverManager.getInstance().sendPacket(packet);
        }
    }

    public void sendCommand(int op) {
        dispatchCommand(op);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void startDiscover(DiscoverCallback cb) {
        if (null != context) {
            DiscoveryManager.getInstance(context).startDiscover(cb);
        }
    }

    public void connect(TVDevice d) {
        connectDevice(d);
    }

    /**
     * The session is used only when both the session and the device are set. If trySend returns
     * false, the same op is sent over UDP instead.
     */
    public void dispatchCommand(int op) {
        // fall back to a UDP packet when the session is missing or cannot send
        if (session != null && device != null) {
            if (!session.trySend(op)) {
                sendOperation(op);
            }
        } else {
            sendOperation(op);
        }
    }

    /**
     * Does nothing when d has the same host address as the current device. Otherwise it
     * disconnects and clears any old session, stores d and starts a fresh ConnectTask. A task
     * already held is cancelled first; AsyncTask then skips its onPostExecute, so the old result
     * cannot overwrite the new session.
     */
    public void connectDevice(TVDevice d) {
        if (device == null || d == null || !device.equals(d)) {
            if (session != null) {
                session.disconnect();
                session = null;
                device = null;
            }
            device = d;
            if (task == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new ConnectTask(DeviceConnector.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new ConnectTask(DeviceConnector.this).execute();
                }
            } else {
                task.cancel(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new ConnectTask(DeviceConnector.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new ConnectTask(DeviceConnector.this).execute();
                }
            }
        }
    }

    public boolean isConnected() {
        return true;
    }

    public TVDevice getDevice() {
        return this.device;
    }

    public void stopDiscover() {
        if (null != context) {
            DiscoveryManager.getInstance(context).stop();
        }
    }

}
