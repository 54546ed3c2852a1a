/*
 * Serializes one DiscoverPacket and sends it from DiscoverManager's shared socket on a background
 * thread, then returns the packet to the pool. Send errors, including a socket that was never
 * created, are swallowed.
 */
package com.torvizo.clientsdk.discovery;

import android.os.AsyncTask;

import java.net.DatagramPacket;

class PacketSendTask extends AsyncTask<DiscoverPacket, Void, Void> {
    final DiscoverManager manager;

    PacketSendTask(DiscoverManager manager) {
        this.manager = manager;
    }

    /**
     * Only the first packet in params is sent.
     */
    protected Void send(DiscoverPacket... params) {
        DiscoverPacket packet = params[0];
        byte[] payload = packet.toBytes();
        DatagramPacket dpacket = new DatagramPacket(payload, payload.length, packet.getAddress(), packet.getPort());
        try {
            manager.socket.send(dpacket);
        } catch (Exception e) {
        }

        packet.recycle();
        return null;
    }


    @Override
    protected Void doInBackground(DiscoverPacket... params) {
        return send(params);
    }
}
