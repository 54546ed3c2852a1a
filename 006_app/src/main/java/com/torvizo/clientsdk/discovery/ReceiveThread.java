/*
 * Loops on DiscoverManager's socket, parsing each datagram and posting any TVDevice it yields to
 * the manager's handler. Each pass first checks whether more than 4000 ms have passed since the
 * last discover and, if so, posts a timeout message. Because the socket times out after 2000 ms,
 * that check also runs when no traffic arrives.
 */
package com.torvizo.clientsdk.discovery;

import android.os.Message;

import com.torvizo.clientsdk.impl.TVDevice;

import java.io.IOException;
import java.net.DatagramPacket;

class ReceiveThread extends Thread {
    final DiscoverManager manager;
    byte[] buffer = new byte[1024];
    boolean running = true;

    ReceiveThread(DiscoverManager owner) {
        manager = owner;
    }

    /**
     * A DEVICE_SCAN_ACK is parsed with parseDevice and marked isServerInstalled. An AGENT_SCAN_ACK
     * goes through parseLegacyDevice without that flag. Any other operation is ignored.
     */
    private void dispatch(final DiscoverPacket packet) {
        if (packet.getAddress() == null) {
            return;
        }

        switch (packet.getOperation()) {
            case DiscoverPacket.OP_DEVICE_SCAN_ACK:
                Message msg = Message.obtain(manager.handler, DiscoverPacket.OP_DEVICE_SCAN_ACK);
                TVDevice device = DiscoverManager.parseDevice(packet);
                if (null != device) {
                    device.isServerInstalled = true;
                    msg.obj = device;
                    manager.handler.sendMessage(msg);
                }
                break;
            case DiscoverPacket.OP_AGENT_SCAN_ACK:
                msg = Message.obtain();
                msg.what = DiscoverPacket.OP_AGENT_SCAN_ACK;
                device = DiscoverManager.parseLegacyDevice(packet);
                if (null != device) {
                    msg.obj = device;
                    manager.handler.sendMessage(msg);
                }
                break;
        }
    }

    @Override
    public void run() {
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        while (running) {
            try {
                if (System.currentTimeMillis() - manager.lastSendTime > 4000) {
                    manager.handler.sendEmptyMessage(DiscoverPacket.OP_DEVICE_SCAN_TIMEOUT);
                }

                manager.socket.receive(packet);
                // getData returns the whole 1024-byte buffer, not just this datagram, so the
                // length field in the header is what bounds the payload.
                byte[] data = packet.getData();
                final DiscoverPacket dPacket = DiscoverPacket.parse(packet.getAddress(), packet.getPort(), data);
                if (null != dPacket) {
                    dispatch(dPacket);
                }
            } catch (IOException ex) {
            }
        }
    }

}
