/*
 * Sends key commands over TCP to port 6553 on the configured host. send maps a key code to a
 * command string and writes it as a 4-byte length followed by the string bytes. On a failed write
 * it reconnects, without resending the command. setHost must come before connectToHost.
 */
package app.message;

import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketClient {
    private Socket socket = null;

    private DataOutputStream out;
    private String host;

    /**
     * Needs both a socket and a stream. The length prefix counts bytes in the platform default
     * charset, not characters.
     */
    private boolean sendPayload(String payload) {
        if (this.out != null && this.socket != null) {
            byte[] bytes = payload.getBytes();
            int size = bytes.length;
            try {
                this.out.writeInt(size);
                this.out.flush();
                this.out.write(bytes, 0, size);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Waits up to 2000 ms. setSocket ignores null, so on failure the fields keep what they held;
     * reconnect has already cleared them through disconnect.
     */
    private boolean connectTo(String host) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, 6553), 2000);
        } catch (IOException e) {
            this.setSocket((Socket) null);
            e.printStackTrace();
            return false;
        }
        if (socket.isConnected()) {
            this.setSocket(socket);
            return true;
        }
        this.setSocket((Socket) null);

        return false;
    }

    // Maps a key code to the command string sent to the device; empty if unsupported
    private String codeFor(int key) {
        String json;
        // Codes 3, 4, 7 to 16, 19 to 26, 82 and 164 have mappings; anything else falls to the
        // empty string.
        switch (key) {
            case 3:
                json = "149>>19";
                break;
            case 4:
                json = "149>>16";
                break;
            case 8:
                json = "149>>1";
                break;
            case 9:
                json = "149>>2";
                break;
            case 10:
                json = "149>>3";
                break;
            case 11:
                json = "149>>4";
                break;
            case 12:
                json = "149>>5";
                break;
            case 13:
                json = "149>>6";
                break;
            case 14:
                json = "149>>7";
                break;
            case 15:
                json = "149>>8";
                break;
            case 16:
                json = "149>>9";
                break;
            case 19:
                json = "149>>11";
                break;
            case 20:
                json = "149>>12";
                break;
            case 21:
                json = "149>>13";
                break;
            case 22:
                json = "149>>14";
                break;
            case 23:
                json = "149>>15";
                break;
            case 24:
                json = "149>>21";
                break;
            case 25:
                json = "149>>22";
                break;
            case 26:
                json = "149>>20";
                break;
            case 7:
                json = "149>>10";
                break;
            case 82:
                json = "149>>18";
                break;
            case 164:
                json = "149>>23";
                break;
            default:
                json = "";
        }

        return json;
    }

    /**
     * Synchronized so commands from several threads do not interleave on the stream. For example,
     * command 3 becomes the string 149>>19. An unsupported code sends nothing and does not
     * reconnect. With no connection yet, the first supported send only establishes one.
     */
    public synchronized void send(int command) {
        String json = codeFor(command);
        if (!TextUtils.isEmpty(json)) {
            boolean sent = this.sendPayload(json);
            if (!sent) {
                this.reconnect();
            }
        }
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Null is ignored, leaving the current socket and stream in place.
     */
    public void setSocket(Socket socket) {
        if (socket != null) {
            this.socket = socket;
            try {
                this.out = new DataOutputStream(this.socket.getOutputStream());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always tears down first, so a failed connect leaves the client disconnected.
     */
    public boolean reconnect() {
        this.disconnect();
        return this.connectToHost();
    }

    /**
     * Closes only a connected socket, but clears both fields in every case.
     */
    public void disconnect() {
        if (socket != null && socket.isConnected()) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.out = null;
        this.socket = null;
    }

    /**
     * True exactly for the codes that send would transmit.
     */
    public boolean isSupported(int keyEvent) {
        return !TextUtils.isEmpty(this.codeFor(keyEvent));
    }

    public boolean connectToHost() {
        return this.connectTo(host);
    }
}
