/*
 * Runs on DiscoverManager's handler 500 ms after a discover call and resends both scan packets to
 * the same broadcast address: one to discoverPort with param1 0xb0, and a plain one to
 * controlPort.
 */
package com.torvizo.clientsdk.discovery;

import java.net.InetAddress;

class FirstRetryTask implements Runnable {
    final DiscoverManager manager;
    final InetAddress address;

    FirstRetryTask(DiscoverManager manager, InetAddress address) {
        this.manager = manager;
        this.address = address;
    }

    public void run() {
        DiscoverPacket legacyScan = DiscoverPacket.create(address, DiscoverManager.discoverPort);
        DiscoverPacket legacyUDPScan = DiscoverPacket.create(address, DiscoverManager.controlPort);
        legacyScan.setOperation(DiscoverPacket.OP_AGENT_SCAN);
        legacyScan.setParam1(0xb0);
        legacyUDPScan.setOperation(DiscoverPacket.OP_AGENT_SCAN);

        manager.sendPacket(legacyScan);
        manager.sendPacket(legacyUDPScan);

    }
}
