/*
 * Sends remote key presses to the host found by RemoteFinder, either as command packets over a TCP
 * control socket or as HTTP requests when controlSocket is null. connect tries a control socket on
 * port 6091 and a key socket on port 6093, then falls back to an HTTP probe on port 6095. It
 * records the outcome in connectionType and creates the executors that carry later sends.
 * controlLock and keyLock guard the two sockets, and disconnect closes both sockets and shuts down
 * both executors.
 */
package app.message;

import android.os.SystemClock;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RemoteClient extends RemoteControl {
    /**
     * Key codes that isIgnoredKey reports as ignored. With no entries, no key is ignored.
     */
    private static final int[] filteredKeyCodes = new int[]{};
    private String host = "";
    private Socket controlSocket = null;
    private Socket keySocket = null;
    /**
     * Held while writing to or replacing controlSocket. It is package-visible so KeyEventTask can
     * hold it around writeKeyCommand.
     */
    final Object controlLock = new Object();
    /**
     * Set by connect: TYPE_SOCKET after the control socket connects, TYPE_HTTP after the HTTP
     * probe succeeds, and TYPE_DEF otherwise.
     */
    private ConnectionType connectionType = ConnectionType.TYPE_DEF;
    /**
     * Runs key tasks on both send paths. Keys are dropped while it is null or shut down.
     */
    private ExecutorService sendExecutor;
    private ExecutorService singleExecutor;
    private final Object keyLock = new Object();

    /**
     * Queues a socket write of the key on sendExecutor. The key is silently dropped when there is
     * no local address, no executor, no control socket, or the executor is shut down.
     */
    private void postKeyEvent(int keyCode, int mode) {
        if (RemoteFinder.localAddress != null && this.sendExecutor != null && this.controlSocket != null &&
                !this.sendExecutor.isShutdown())
                    this.sendExecutor.execute(new KeyEventTask(this, keyCode, mode));
    }

    // mode 3 sends both packets, mode 1 only the first, mode 2 only the second
    final boolean writeKeyCommand(int keyCode, int mode) {
        // Returns true only after a write succeeds. It returns false when controlSocket is null,
        // the key code has no packet, the mode is not 1, 2 or 3, or a write throws.
        boolean written = false;
        ByteBuffer secondBuffer = null;
        if (this.controlSocket != null) {
            ByteBuffer firstBuffer;
            switch (keyCode) {
                case 3:
                    firstBuffer = ByteBuffer.wrap(new byte[0], 0, 0);
                    secondBuffer = ByteBuffer.wrap(new byte[0], 0, 0);
                    break;
                case 4:
                    firstBuffer = ByteBuffer.wrap(new byte[0], 0, 0);
                    secondBuffer = ByteBuffer.wrap(new byte[0], 0, 0);
                    break;
                case 19:
                    firstBuffer = ByteBuffer.wrap(new byte[0], 0, 0);
                    secondBuffer = ByteBuffer.wrap(new byte[0], 0, 0);
                    break;
                case 20:
                    firstBuffer = ByteBuffer.wrap(new byte[0], 0, 0);
                    secondBuffer = ByteBuffer.wrap(new byte[0], 0, 0);
                    break;
                case 21:
                    firstBuffer = ByteBuffer.wrap(new byte[0], 0, 0);
                    secondBuffer = ByteBuffer.wrap(new byte[0], 0, 0);
                    break;
                case 22:
                    firstBuffer = ByteBuffer.wrap(new byte[0], 0, 0);
                    secondBuffer = ByteBuffer.wrap(new byte[0], 0, 0);
                    break;
                // These codes share one packet, which is written straight away whatever the mode,
                // so the mode checks below never see them.
                case 23:
                case 96:
                case 97:
                case 99:
                case 100:
                    firstBuffer = ByteBuffer.wrap(new byte[0], 0, 0);
                    try {
                        this.controlSocket.getOutputStream().write(firstBuffer.array());
                        return true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                case 24:
                    firstBuffer = ByteBuffer.wrap(new byte[0], 0, 0);
                    secondBuffer = ByteBuffer.wrap(new byte[0], 0, 0);
                    break;
                case 25:
                    firstBuffer = ByteBuffer.wrap(new byte[0], 0, 0);
                    secondBuffer = ByteBuffer.wrap(new byte[0], 0, 0);
                    break;
                case 26:
                    firstBuffer = ByteBuffer.wrap(new byte[0], 0, 0);
                    secondBuffer = ByteBuffer.wrap(new byte[0], 0, 0);
                    break;
                case 82:
                    firstBuffer = ByteBuffer.wrap(new byte[0], 0, 0);
                    secondBuffer = ByteBuffer.wrap(new byte[0], 0, 0);
                    break;
                default:
                    firstBuffer = null;
                    break;
            }
            // Example: key 24 with mode 3 writes both packets in order, with mode 1 only the
            // first, with mode 2 only the second, and with mode 0 nothing, returning false.
            if (firstBuffer != null && mode == 3) {
                try {
                    this.controlSocket.getOutputStream().write(firstBuffer.array());
                    this.controlSocket.getOutputStream().write(secondBuffer.array());
                    written = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (firstBuffer != null && mode == 1) {
                try {
                    this.controlSocket.getOutputStream().write(firstBuffer.array());
                    written = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (secondBuffer != null && mode == 2) {
                try {
                    this.controlSocket.getOutputStream().write(secondBuffer.array());
                    written = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return written;
    }

    /**
     * Returns false only when a write throws. With no key socket it writes nothing and still
     * returns true.
     */
    private boolean writeToKeySocket(byte[] data) {
        synchronized (this.keyLock) {
            if (this.keySocket != null) {
                try {
                    this.keySocket.getOutputStream().write(data);
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Opens a new key socket to port 6093 with a 3000 ms connect timeout. On failure keySocket is
     * reset to null, so later writes do nothing.
     */
    private boolean connectKeySocket() {
        synchronized (this.keyLock) {
            this.keySocket = new Socket();
            try {
                this.keySocket.connect(new InetSocketAddress(this.host, 6093), 3000);
            } catch (IOException e) {
                this.keySocket = null;
                return false;
            }
            boolean isConnected = this.keySocket.isConnected();
            return isConnected;
        }
    }

    /**
     * Builds a keyevent request to port 6095 at RemoteFinder's local address and runs it on
     * sendExecutor. The current uptime is passed as the task's start time.
     */
    private void sendKeyViaHttp(int keyCode) {
        InetAddress inetAddress = RemoteFinder.localAddress;
        final long uptimeMillis = SystemClock.uptimeMillis();
        if (inetAddress != null && this.sendExecutor != null && !this.sendExecutor.isShutdown())
            this.sendExecutor.execute(new UrlPingTask(this, uptimeMillis, String.format
                    ("http://%s:6095/controller?action=keyevent&keycode=%s", inetAddress.getHostAddress(),
                                    keyName(keyCode))));
    }

    /**
     * Maps key codes to the names used in the HTTP keyevent request. Codes 23, 96, 97, 99 and 100
     * all map to enter, and unlisted codes fall to the default branch.
     */
    private String keyName(int keyCode) {
        switch (keyCode) {
            case 3:
                return "home";
            case 4:
                return "back";
            case 19:
                return "";
            case 20:
                return "down";
            case 21:
                return "left";
            case 22:
                return "right";
            case 23:
            case 96:
            case 97:
            case 99:
            case 100:
                return "enter";
            case 24:
                return "volumeup";
            case 25:
                return "volumedown";
            case 26:
                return "power";
            case 82:
                return "menu";
            default:
                return "";
        }
    }

    /**
     * Closes and clears controlSocket under controlLock. A close error is printed and the field is
     * still cleared, so sendKey then takes the HTTP path.
     */
    final void closeControlSocket() {
        synchronized (this.controlLock) {
            if (this.controlSocket != null) {
                try {
                    this.controlSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                this.controlSocket = null;
            }
        }
    }

    /**
     * Does the same for keySocket, under keyLock.
     */
    private void closeKeySocket() {
        synchronized (this.keyLock) {
            if (this.keySocket != null) {
                try {
                    this.keySocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                this.keySocket = null;
            }
        }
    }

    /**
     * Replaces controlSocket with a new socket connected to port 6091 with a 3000 ms timeout.
     * Returns false if the connect throws.
     */
    final boolean connectControlSocket() {
        synchronized (this.controlLock) {
            this.controlSocket = new Socket();
            try {
                this.controlSocket.connect(new InetSocketAddress(this.host, 6091), 3000);
            } catch (IOException e) {
                return false;
            }
            boolean isConnected = this.controlSocket.isConnected();
            return isConnected;
        }
    }

    /**
     * Sends an imequery request to port 6095 and counts the host as reachable only on status 200.
     * Any exception, such as a refused connection, gives false, and success also creates
     * sendExecutor.
     */
    private boolean probeHttp() {
        String format = String.format("http://%s:6095/controller?action=imequery", new Object[]{this.host});
        boolean reachable = true;
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(format).openConnection();
            if (httpURLConnection.getResponseCode() != 200) {
                reachable = false;
            }
            httpURLConnection.disconnect();
            if (reachable)
                this.sendExecutor = Executors.newCachedThreadPool();
        } catch (Exception e) {
            reachable = false;
        }
        return reachable;
    }

    /**
     * Returns false when RemoteFinder has no local address or when neither the socket nor the HTTP
     * probe works. A failed key socket still counts as success: connected is set to false, but the
     * socket path is kept.
     */
    @Override
    public boolean connect() {
        boolean success = true;
        InetAddress inetAddress = RemoteFinder.localAddress;
        if (inetAddress != null) {
            this.host = inetAddress.getHostAddress();
            if (connectControlSocket()) {
                if (connectKeySocket()) {
                    this.singleExecutor = Executors.newSingleThreadExecutor();
                    this.connected = true;
                    writeToKeySocket(new byte[0]);
                    writeToKeySocket(new byte[0]);
                } else
                    this.connected = false;
            // Created on the socket path whether or not the key socket connected, because
            // postKeyEvent needs it.
            this.sendExecutor = Executors.newCachedThreadPool();
            this.connectionType = ConnectionType.TYPE_SOCKET;
            } else if (probeHttp()) {
                this.sendExecutor = Executors.newCachedThreadPool();
            this.connectionType = ConnectionType.TYPE_HTTP;
            } else {
                success = false;
                this.connectionType = ConnectionType.TYPE_DEF;
            }
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Scans filteredKeyCodes in order and returns true on the first match.
     */
    @Override
    protected boolean isIgnoredKey(int keyCode) {
        boolean ignored = false;
        for (int filtered : filteredKeyCodes) {
            if (filtered == keyCode) {
                ignored = true;
                break;
            }
        }
        return ignored;
    }

    /**
     * Closes the key socket before the control socket, then shuts down each executor that exists
     * and is still running. Tasks submitted before shutdown may still run.
     */
    @Override
    public void disconnect() {
        closeKeySocket();
        closeControlSocket();
        if (this.sendExecutor != null && !this.sendExecutor.isShutdown())
            this.sendExecutor.shutdown();
        if (this.singleExecutor != null && !this.singleExecutor.isShutdown())
            this.singleExecutor.shutdown();
    }

    @Override
    protected void sendKey(int keyCode) {
        if (this.controlSocket == null)
            sendKeyViaHttp(keyCode);
        else
            postKeyEvent(keyCode, 3);
    }
}
