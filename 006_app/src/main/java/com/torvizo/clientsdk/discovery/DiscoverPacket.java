/*
 * Models a discovery datagram: a 24-byte header of six big-endian ints (two fixed marker values,
 * operation, param1, param2, payload length) followed by the payload. Instances are reused through
 * a lock-guarded free list: obtain or create takes one, and recycle resets it and returns it to
 * the list, which holds at most 50. parse fills a pooled packet from received bytes, and toBytes
 * writes the same layout back out.
 */
package com.torvizo.clientsdk.discovery;

import java.net.InetAddress;
import java.nio.ByteBuffer;

public class DiscoverPacket {
    public static final int OP_DEVICE_SCAN = 0x0821;
    public static final int OP_DEVICE_SCAN_ACK = 0x0820;
    public static final int OP_AGENT_SCAN = 0x0819;
    public static final int OP_AGENT_SCAN_ACK = 0x0830;
    /**
     * Never appears on the wire here; DiscoverManager and ReceiveThread use it as a Handler
     * message code.
     */
    public static final int OP_DEVICE_SCAN_TIMEOUT = 0x0121;

    /**
     * Head of a singly linked free list chained through nextInPool; it is guarded together with
     * poolSize by poolLock.
     */
    private static DiscoverPacket pool;
    private static final Object poolLock = new Object();
    private static int poolSize = 0;

    /**
     * Pops the list head under the lock, or allocates a new packet when the list is empty.
     */
    public static DiscoverPacket obtain() {
        DiscoverPacket result;
        synchronized (poolLock) {
            if (null != pool) {
                result = pool;
                pool = result.nextInPool;
                result.nextInPool = null;
                poolSize--;
                return result;
            }
        }
        result = new DiscoverPacket();
        return result;
    }

    public static DiscoverPacket create(InetAddress address, int port) {
        DiscoverPacket packet = obtain();
        packet.address = address;
        packet.port = port;
        return packet;
    }

    /**
     * Returns null when either marker int differs. The payload is copied only when the length is
     * between 1 and 1023 and fits in the remaining bytes; otherwise length is forced to 0. The
     * input needs at least 24 bytes, or the header reads underflow.
     */
    public static DiscoverPacket parse(InetAddress address,
                                       int port,
                                       byte[] payload) {
        DiscoverPacket packet = obtain();
        packet.address = address;
        packet.port = port;
        ByteBuffer buf = ByteBuffer.wrap(payload);
        int magic = buf.getInt();
        int tag = buf.getInt();
        if (magic != 47123 || tag != 20120222) {
            packet = null;
        } else {
            packet.operation = buf.getInt();
            packet.param1 = buf.getInt();
            packet.param2 = buf.getInt();
            packet.length = buf.getInt();
            if (packet.length > 0 && packet.length < 1024 && packet.length <= buf.remaining()) {
                packet.payload = new byte[packet.length];
                buf.get(packet.payload, 0, packet.length);
            } else {
                packet.length = 0;
            }
        }

        return packet;
    }

    public void setOperation(int op) {
        operation = op;
    }

    public void setParam1(int p1) {
        param1 = p1;
    }

    public void setParam2(int p2) {
        param2 = p2;
    }

    public InetAddress getAddress() {
        return address;
    }

    public int getLength() {
        return length;
    }

    public byte[] getPayload() {
        return payload;
    }


    public int getOperation() {
        return operation;
    }

    public int getParam2() {
        return param2;
    }

    void reset() {
        address = null;
        port = 0;
        operation = 0;
        param1 = 0;
        param2 = 0;
        length = 0;
    }

    /**
     * The buffer is sized at 24 plus length, so a packet with length 0 serializes to the 24 header
     * bytes alone.
     */
    public byte[] toBytes() {
        ByteBuffer buf = ByteBuffer.allocate(24 + length);
        buf.putInt(47123);
        buf.putInt(20120222);
        buf.putInt(operation);
        buf.putInt(param1);
        buf.putInt(param2);
        buf.putInt(length);
        if (length > 0) {
            buf.put(payload, 0, length);

        }
        return buf.array();
    }

    /**
     * Needs a non-null address.
     */
    public String toString() {
        return "addr:[" + address.toString() + ":" + port + "] operation:" + Integer.toHexString(operation) + " param1:" + param1 + " param2:" + param2 + " ";
    }

    int operation = 0;
    int param1 = 0;
    int param2 = 0;
    int length = 0;
    byte[] payload = null;

    InetAddress address;
    int port;

    DiscoverPacket nextInPool;

    public int getPort() {
        return port;
    }

    /**
     * After this call, the packet may be handed out by the next obtain, so callers must not use it
     * again. Once the list holds 50 packets, extra ones are simply left for garbage collection.
     */
    public void recycle() {
        reset();
        synchronized (poolLock) {
            if (poolSize < 50) {
                this.nextInPool = pool;
                pool = this;
                poolSize++;
            }
        }
    }
}
