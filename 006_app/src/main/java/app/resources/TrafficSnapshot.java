/*
 * Raw reading of received and sent byte and packet counters.
 */
package app.resources;

public final class TrafficSnapshot extends pelmelix.common.a {
	 public long rxBytes;
	 public long txBytes;
	 public long rxPackets;
	 public long txPackets;
}
