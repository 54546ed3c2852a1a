package app.resources;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * Checks that the shark server (belvatro.shark.url) can be reached: answers its "host:port" and
 * tells the callback (success, whether a login page stands in between: never here), or answers
 * null after telling the callback (false, false). Without a server setting it throws.
 */
public class NetworkProbe {

    public interface Callback {
        void onResult(boolean success, boolean auth);
    }

    public static String probe(Callback callback) throws ProbeException {
        String base = System.getProperty(SharkNetworkService.PROPERTY);
        if (base == null) {
            throw new ProbeException("no shark server set");
        }
        Socket socket = new Socket();
        try {
            URL url = new URL(base);
            int port = url.getPort() > 0 ? url.getPort() : 80;
            socket.connect(new InetSocketAddress(url.getHost(), port), 5000);
            if (callback != null) {
                callback.onResult(true, false);
            }
            return url.getHost() + ":" + port;
        } catch (Exception e) {
            if (callback != null) {
                callback.onResult(false, false);
            }
            return null;
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
                // closing a probe socket
            }
        }
    }
}
