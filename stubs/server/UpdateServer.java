// Stand-in for the vendor's software-update server: it announces a new version of the app to the
// installed apps as conch push 200 (the update info plugin 119's PiMain hands to
// app.resources.UpgradeManager) and serves the new version's APK, which UpgradeManager downloads
// from the address the push names. A small HTTP server on 127.0.0.1; the push goes through the
// push service the app polls (stubs/server/SharkServer, the app's -Dbelvatro.shark.url).
// Start: UpdateServer.main (port, shark url) or UpdateServer.start(port, sharkUrl) in a test.
package server;

import app.resources.DownloadUrlInfo;
import app.resources.ReportResponse;
import app.resources.VersionInfo;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Endpoints:
 * <ul>
 * <li>POST /publish?code=N&amp;version=P.C.H&amp;feature=text[&amp;title=t&amp;message=m], body = the APK: keeps the
 * file and announces it (push 200: version, features, size, download address; title and message
 * are the text of the install prompt).</li>
 * <li>GET /apk/update-N.apk: the published file (404 when there is none).</li>
 * </ul>
 */
public class UpdateServer {
    private final HttpServer http;
    private final String sharkUrl;
    private final Map<String, byte[]> files = new HashMap<>();

    private UpdateServer(int port, String sharkUrl) throws IOException {
        this.sharkUrl = sharkUrl;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/apk/", this::apk);
        http.createContext("/publish", this::publishFromRun);
        http.start();
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one); pushes go to the push server at sharkUrl. */
    public static UpdateServer start(int port, String sharkUrl) throws IOException {
        return new UpdateServer(port, sharkUrl);
    }

    public static void main(String[] args) throws IOException {
        UpdateServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18083,
                args.length > 1 ? args[1] : "http://127.0.0.1:18081");
        System.out.println("update server on " + s.url() + ", announcing through " + s.sharkUrl);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Keeps apk as version code (versionName "P.C.H") and announces it; returns the push's
     * sequence number at the push server.
     */
    public int publish(int code, String versionName, String feature, String title, String message, byte[] apk)
            throws IOException {
        String name = "update-" + code + ".apk";
        synchronized (files) {
            files.put(name, apk);
        }
        ReportResponse info = new ReportResponse();
        String[] v = versionName.split("\\.");
        info.header = new VersionInfo();
        info.header.versionP = Integer.parseInt(v[0]);
        info.header.versionC = v.length > 1 ? Integer.parseInt(v[1]) : 0;
        info.header.versionH = v.length > 2 ? Integer.parseInt(v[2]) : 0;
        info.version = code;
        info.newFeature = feature;
        info.url = url() + "/apk/" + name;
        info.level = (apk.length + 1023) >> 10;     // KB
        info.forceUpdate = false;
        info.showDialog = false;
        if (title != null) {
            info.fileInfo = new DownloadUrlInfo();
            info.fileInfo.title = title;
            info.fileInfo.desc = message != null ? message : "";
        }
        JsonObject push = new JsonObject();
        push.addProperty("cmdId", 200);
        push.addProperty("data", Base64.getEncoder().encodeToString(info.toByteArray()));
        HttpURLConnection c = (HttpURLConnection) new URL(sharkUrl + "/push").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        try (OutputStream os = c.getOutputStream()) {
            os.write(push.toString().getBytes(StandardCharsets.UTF_8));
        }
        try {
            JsonObject answer = com.google.gson.JsonParser.parseString(new String(
                    BusinessServer.readAll(c.getInputStream()), StandardCharsets.UTF_8)).getAsJsonObject();
            return answer.get("seqNo").getAsInt();
        } finally {
            c.disconnect();
        }
    }

    private void apk(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        synchronized (files) {
            body = files.get(path.substring(path.lastIndexOf('/') + 1));
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
        send(ex, 200, body);
    }

    private void publishFromRun(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        byte[] apk = BusinessServer.readAll(ex.getRequestBody());
        int seq = publish(Integer.parseInt(q.get("code")), q.get("version"), q.getOrDefault("feature", ""),
                q.get("title"), q.get("message"), apk);
        send(ex, 200, ("{\"seqNo\":" + seq + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] b) throws IOException {
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }
}
