/*
 * Runs 1000 ms after a discover call and resends only the discoverPort scan packet with param1
 * 0xb0; unlike the first resend, nothing goes to controlPort.
 */
package com.torvizo.clientsdk.discovery;

import java.net.InetAddress;

class SecondRetryTask implements Runnable {
    final DiscoverManager manager;
    final InetAddress address;

    SecondRetryTask(DiscoverManager manager, InetAddress address) {
        this.manager = manager;
        this.address = address;
    }

    public void run() {
        DiscoverPacket legacyScan = DiscoverPacket.create(address, DiscoverManager.discoverPort);
        legacyScan.setOperation(DiscoverPacket.OP_AGENT_SCAN);
        legacyScan.setParam1(0xb0);

        manager.sendPacket(legacyScan);
    }
}
