/*
 * Mutable record of a socket address, a caller-supplied timestamp and a failure count that starts
 * at zero.
 */
package app.message;

import java.net.InetSocketAddress;

public class HostEntry {
    public long timestamp;
    public InetSocketAddress address;
    public int failCount;

    public HostEntry(InetSocketAddress address, long timestamp) {
        this.timestamp = timestamp;
        this.address = address;
        this.failCount = 0;
    }
}
