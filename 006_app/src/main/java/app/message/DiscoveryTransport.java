/*
 * Sends key codes to a device at RemoteFinder.localAddress. start probes that address with an HTTP
 * GET and, only on a 200 reply, records the host and creates a cached thread pool. sendCode then
 * hands each key to a ProbeTask on that pool.
 */
package app.message;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DiscoveryTransport extends RemoteControl {
    private String host = "";
    private ExecutorService executor;

    /**
     * Blocks the calling thread on an HTTP request to port 8899. An empty host, a non-200 status
     * or any exception gives false.
     */
    public static boolean isReachable(String host) {
        if (!TextUtils.isEmpty(host)) {
            try {
                String _url = String.format("http://%s:8899/send?key=%s", host, "0");
                URL url = new URL(_url);
                HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                int responseCodeConsequence = urlc.getResponseCode();
                if (responseCodeConsequence == 200)
                    return true;

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return false;
    }

    @Override
    protected boolean accepts(int key) {
        return true;
    }

    @Override
    public boolean start() {
        InetAddress address = RemoteFinder.localAddress;
        if ((null != address) && (isReachable(address.getHostAddress()))) {
            this.host = address.getHostAddress();
            this.executor = Executors.newCachedThreadPool();
            return true;
        }
        return false;
    }

    @Override
    public void stop() {
    }

    @Override
    public void sendCode(int key) {
        InetAddress address = RemoteFinder.localAddress;

        // Before a successful start the executor is null, so keys are dropped without any error.
        if ((null != address) && (this.executor != null) && (!this.executor.isShutdown()))
            this.executor.execute(new ProbeTask(this, address, key));
    }

}
