/*
 * Issues one HTTP request to a prebuilt URL on an executor thread and disconnects. The response
 * and any failure are discarded.
 */
package app.message;

import android.os.SystemClock;

import java.net.HttpURLConnection;
import java.net.URL;

class UrlPingTask implements Runnable {
    final RemoteClient client;
    final long startTime;
    final String url;

    /**
     * startTime is the uptime in milliseconds that RemoteClient read before queueing this task.
     */
    UrlPingTask(RemoteClient client, long startTime, String url) {
        this.client = client;
        this.startTime = startTime;
        this.url = url;
    }

    @Override
    public void run() {
        long uptimeMillis = SystemClock.uptimeMillis();
        long start = this.startTime;
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(this.url).openConnection();
            // Reading the response code is what sends the request and waits for the reply.
            httpURLConnection.getResponseCode();
            httpURLConnection.disconnect();
        } catch (Exception e) {
            // the request is best-effort; failures are ignored
        }
        uptimeMillis = SystemClock.uptimeMillis();
        long startAfterRequest = this.startTime;
    }
}
