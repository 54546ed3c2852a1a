/*
 * Holds one discovered device: its name, port, address and whether the server is installed. The
 * port starts as PortType.P_NULL's port.
 */
package com.torvizo.clientsdk.impl;

import com.torvizo.clientsdk.discovery.PortType;

import java.net.InetAddress;

public class TVDevice {

    public String name;
    public int port = PortType.P_NULL.getPort();
    public InetAddress address;
    public boolean isServerInstalled;

    /**
     * Only the host address strings are compared, so two devices at the same IP are equal whatever
     * their name or port. A null address on either side makes them unequal.
     */
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof TVDevice) {
            if (this.getClass() == obj.getClass() && ((TVDevice) obj).address != null && address != null) {
                return ((TVDevice) obj).address.getHostAddress().equals(address.getHostAddress());
            }

        }
        return false;
    }

}
