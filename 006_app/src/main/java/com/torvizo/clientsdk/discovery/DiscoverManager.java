/*
 * Finds devices on the local network over UDP. A single shared instance owns one datagram socket,
 * a Handler on the main looper and the current ScanCallback. discover() broadcasts scan packets to
 * two ports and schedules two resends on the handler; each send runs as a PacketSendTask on a
 * thread pool. A ReceiveThread reads replies on the same socket, turns them into TVDevice objects
 * and posts them to the handler, so handleMessage delivers results to the callback on the main
 * thread. Callers must go through getInstance, because ensureStarted creates the handler that
 * discover relies on.
 */
package com.torvizo.clientsdk.discovery;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torvizo.clientsdk.impl.TVDevice;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.Charset;

public class DiscoverManager implements Handler.Callback {


    private static DiscoverManager instance;
    public static int discoverPort = 12305;
    public static int controlPort = 12303;

    /**
     * Every call, not just the first, passes through ensureStarted, so a socket that failed to
     * bind earlier is tried again here.
     */
    public static DiscoverManager getInstance() {
        if (null == instance) {
            synchronized (DiscoverManager.class) {
                if (null == instance) {
                    instance = new DiscoverManager();
                }
            }
        }

        return instance.ensureStarted();
    }

    /**
     * Set by discover and cleared by stopDiscover; while it is null, handleMessage drops both
     * found devices and timeouts.
     */
    private ScanCallback callback = null;
    DatagramSocket socket;
    Handler handler = null;
    /**
     * Shared with ReceiveThread: discover uses it to throttle repeat calls, and the thread uses it
     * to decide when a scan has timed out.
     */
    long lastSendTime = 0;
    /**
     * Keeps the scan-finished report to one per quiet period; a newly found device clears it
     * again.
     */
    boolean timeoutNotified = false;

    /**
     * The 2000 ms receive timeout wakes ReceiveThread's loop regularly, so its timeout check still
     * runs when no replies arrive. The receive thread starts only when a socket was actually
     * created.
     */
    private DiscoverManager ensureStarted() {
        if (null == handler) {
            handler = new Handler(Looper.getMainLooper(), this);
        }

        if (null == socket) {
            try {
                socket = new DatagramSocket(12819);
                socket.setSoTimeout(2000);
            } catch (SocketException ex) {
            }

            // fall back to any free port when the fixed one is taken
            if (null == socket) {
                try {
                    socket = new DatagramSocket();
                    socket.setSoTimeout(2000);
                } catch (SocketException ex) {
                }
            }

            if (null != socket) {
                new ReceiveThread(this).start();
            }
        }

        return this;
    }

    /**
     * The shift is arithmetic, so a negative value gives a negative high word. For example,
     * 0x05290026 gives 0x0529, which is 1321.
     */
    public static int getHighWord(int value) {
        return value >> 16;
    }

    public static int getLowByte(int value) {
        return value & 0xff;
    }

    /**
     * Returns null only when the packet has no address. When param2's high word is 1321, its low
     * byte replaces the default size of 30. For example, param2 0x05290026 gives size 38, so the
     * payload is parsed as DeviceInfo; any smaller size reads the payload as a UTF-8 name. If the
     * length is 0, the name stays null.
     */
    public static TVDevice parseDevice(DiscoverPacket packet) {
        InetAddress address = packet.getAddress();
        if (address == null) {
            return null;
        }

        TVDevice device = new TVDevice();
        device.address = address;

        int size = 30;
        if (getHighWord(packet.getParam2()) == 1321) {
            size = getLowByte(packet.getParam2());
        }

        int len = packet.getLength();
        if (len > 0) {
            String name = "";
            if (size >= 38) {
                DeviceInfo attr = DeviceInfo.parse(packet.getPayload());
                name = attr.deviceName;
            } else {
                name = new String(packet.getPayload(), Charset.forName("UTF-8"));
            }
            device.name = name;
        }
        return device;
    }

    /**
     * Unlike parseDevice, this ignores param2 and always reads the payload as a UTF-8 name.
     */
    public static TVDevice parseLegacyDevice(DiscoverPacket packet) {
        InetAddress address = packet.getAddress();
        if (address == null) {
            return null;
        }

        TVDevice device = new TVDevice();
        device.address = address;
        if (packet.getLength() > 0) {
            device.name = new String(packet.getPayload(), Charset.forName("UTF-8"));
        }
        return device;
    }

    /**
     * Packets without an address are dropped before any task runs. On Honeycomb and later, sends
     * go to the thread pool instead of the serial default executor.
     */
    public void sendPacket(DiscoverPacket packet) {
        if (packet.getAddress() == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new PacketSendTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, packet);
        } else {
            new PacketSendTask(this).execute(packet);
        }
    }

    public void discover(InetAddress bcast, ScanCallback cb) {

        // A call within 4000 ms of the last accepted one is ignored entirely, and the callback it
        // passes is not stored.
        if (System.currentTimeMillis() - lastSendTime < 4000) {
            return;
        }

        lastSendTime = System.currentTimeMillis();
        this.callback = cb;

        // The same scan operation goes to both ports; only the discoverPort copy carries param1
        // 0xb0.
        DiscoverPacket discover = DiscoverPacket.create(bcast, discoverPort);
        DiscoverPacket udpscan = DiscoverPacket.create(bcast, controlPort);

        discover.setOperation(DiscoverPacket.OP_AGENT_SCAN);
        discover.setParam1(0xb0);

        udpscan.setOperation(DiscoverPacket.OP_AGENT_SCAN);

        sendPacket(discover);
        sendPacket(udpscan);

        // The resends run on the main-thread handler 500 ms and 1000 ms after this call.
        handler.postDelayed(new FirstRetryTask(this, bcast), 500);
        handler.postDelayed(new SecondRetryTask(this, bcast), 1000);

    }


    /**
     * Reports the scan as finished before dropping the callback. Zeroing lastSendTime lets the
     * next discover call go through at once.
     */
    public void stopDiscover() {
        if (null != callback) {
            callback.onScanFinished(0);
            callback = null;
        }
        lastSendTime = 0;
    }

    /**
     * A timeout message reports onScanFinished at most once until a device arrives. Any other
     * message whose obj is a TVDevice, whatever its what code, goes to onDeviceFound. Returning
     * true marks the message as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == DiscoverPacket.OP_DEVICE_SCAN_TIMEOUT) {
            if (null != callback && !timeoutNotified) {
                callback.onScanFinished(0);
                timeoutNotified = true;
            }
        } else {
            if (msg.obj != null && msg.obj instanceof TVDevice) {
                TVDevice found = (TVDevice) msg.obj;
                if (null != callback) {
                    timeoutNotified = false;
                    callback.onDeviceFound(found);
                }
            }
        }
        return true;
    }

}
