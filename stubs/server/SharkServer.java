// Stand-in for the vendor's proprietary "shark" channel server and the "conch" push service that
// rides on it (reached in the app through app.resources.SharkNetworkService, service 5, and
// com.obvidor.service.ConchManager behind ConchService, service 17). A small HTTP server on
// 127.0.0.1. Point the app at it with the system property
// belvatro.shark.url=http://127.0.0.1:<port>  (read by SharkNetworkService and ConchManager).
// Start: SharkServer.main (port argument, default 18081) or SharkServer.start(port) in a test.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Endpoints:
 * <ul>
 * <li>POST /shark?cmd=N, body = the serialised request struct: answers the bytes stored for N
 * (header Ret: 0), or an empty body with Ret: -1 when nothing is stored. Every request is kept.</li>
 * <li>GET /poll?ids=a,b,c: hands out (once) the queued pushes for those command ids as JSON
 * [{cmdId, seqNo, taskId, taskSeqNo, data(base64)}].</li>
 * <li>POST /report: JSON {taskId, taskSeqNo, cmdId, seqNo, type, value}, the app's answer to a push.</li>
 * <li>POST /push: JSON {cmdId, data(base64), taskId?, taskSeqNo?, title?, content?, validEndTime?, range?}:
 * a run queues a push (title/content: its tip text; validEndTime: seconds since 1970; range
 * {cmdId, seqNo}: the earlier push a withdrawing push, command 1701, withdraws).</li>
 * <li>POST /answer?cmd=N, body = bytes: a run stores the answer to shark command N.</li>
 * <li>POST /item: JSON {requestId, servant, function, params}: a report item; answers {"ret":0}.</li>
 * <li>POST /value: JSON {kind, key, value}: a reported value or profile entry (the latest is kept).</li>
 * <li>GET /guid: a new install id.</li>
 * </ul>
 */
public class SharkServer {

    public static final String PROPERTY = "belvatro.shark.url";

    private final HttpServer http;
    private final Map<Integer, byte[]> answers = new HashMap<>();
    private final Map<Integer, List<byte[]>> received = new HashMap<>();
    private final List<JsonObject> queue = new ArrayList<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final List<JsonObject> items = new ArrayList<>();
    private final Map<String, JsonElement> values = new HashMap<>();
    private int seq = 0;

    private SharkServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/shark", this::shark);
        http.createContext("/poll", this::poll);
        http.createContext("/report", this::report);
        http.createContext("/push", this::pushFromRun);
        http.createContext("/answer", this::answerFromRun);
        http.createContext("/item", this::item);
        http.createContext("/value", this::value);
        http.createContext("/guid", ex -> send(ex, java.util.UUID.randomUUID().toString().replace("-", "").getBytes(StandardCharsets.UTF_8)));
        http.start();
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one). */
    public static SharkServer start(int port) throws IOException {
        return new SharkServer(port);
    }

    public static void main(String[] args) throws IOException {
        SharkServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18081);
        System.out.println("shark/conch server on " + s.url() + "  (run the app with -D" + PROPERTY + "=" + s.url() + ")");
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- for tests and runs ----

    /** Queues a push for command id cmdId; returns its sequence number. */
    public int push(int cmdId, byte[] data, long taskId, long taskSeqNo) {
        return enqueue(cmdId, data, taskId, taskSeqNo, new JsonObject());
    }

    private synchronized int enqueue(int cmdId, byte[] data, long taskId, long taskSeqNo, JsonObject extra) {
        JsonObject p = new JsonObject();
        p.addProperty("cmdId", cmdId);
        p.addProperty("seqNo", ++seq);
        p.addProperty("taskId", taskId);
        p.addProperty("taskSeqNo", taskSeqNo);
        p.addProperty("data", Base64.getEncoder().encodeToString(data == null ? new byte[0] : data));
        for (Map.Entry<String, JsonElement> e : extra.entrySet()) {
            p.add(e.getKey(), e.getValue());
        }
        queue.add(p);
        return seq;
    }

    /** Stores the answer bytes for shark command cmd. */
    public synchronized void answer(int cmd, byte[] body) {
        answers.put(cmd, body);
    }

    /** The request bodies received for shark command cmd, oldest first. */
    public synchronized List<byte[]> received(int cmd) {
        return new ArrayList<>(received.getOrDefault(cmd, new ArrayList<>()));
    }

    /** The app's reports on pushes, oldest first. */
    public synchronized List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }

    /** The report items received, oldest first. */
    public synchronized List<JsonObject> items() {
        return new ArrayList<>(items);
    }

    /** The latest value reported under kind ("value", "profile", "report") and key, or null. */
    public synchronized JsonElement value(String kind, int key) {
        return values.get(kind + ":" + key);
    }

    // ---- HTTP ----

    private void item(HttpExchange ex) throws IOException {
        JsonObject in = JsonParser.parseString(new String(BusinessServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
        synchronized (this) {
            items.add(in);
        }
        send(ex, "{\"ret\":0}".getBytes(StandardCharsets.UTF_8));
    }

    private void value(HttpExchange ex) throws IOException {
        JsonObject in = JsonParser.parseString(new String(BusinessServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
        synchronized (this) {
            values.put(BusinessServer.str(in, "kind") + ":" + BusinessServer.str(in, "key"), in.get("value"));
        }
        send(ex, "{}".getBytes(StandardCharsets.UTF_8));
    }

    private void shark(HttpExchange ex) throws IOException {
        int cmd = intParam(ex, "cmd");
        byte[] body = BusinessServer.readAll(ex.getRequestBody());
        byte[] out;
        synchronized (this) {
            received.computeIfAbsent(cmd, k -> new ArrayList<>()).add(body);
            out = answers.get(cmd);
        }
        ex.getResponseHeaders().add("Ret", out == null ? "-1" : "0");
        send(ex, out == null ? new byte[0] : out);
    }

    private void poll(HttpExchange ex) throws IOException {
        Set<Integer> ids = new HashSet<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null && q.startsWith("ids=")) {
            for (String s : q.substring(4).split(",")) {
                if (!s.isEmpty()) {
                    ids.add(Integer.parseInt(s.trim()));
                }
            }
        }
        JsonArray out = new JsonArray();
        synchronized (this) {
            for (Iterator<JsonObject> it = queue.iterator(); it.hasNext(); ) {
                JsonObject p = it.next();
                if (ids.contains(p.get("cmdId").getAsInt())) {
                    out.add(p);
                    it.remove();
                }
            }
        }
        send(ex, out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void report(HttpExchange ex) throws IOException {
        JsonElement e = JsonParser.parseString(new String(BusinessServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        synchronized (this) {
            reports.add(e.getAsJsonObject());
        }
        send(ex, "{}".getBytes(StandardCharsets.UTF_8));
    }

    private void pushFromRun(HttpExchange ex) throws IOException {
        JsonObject in = JsonParser.parseString(new String(BusinessServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject extra = new JsonObject();
        for (String key : new String[]{"title", "content", "validEndTime", "range"}) {
            if (in.has(key)) {
                extra.add(key, in.get(key));
            }
        }
        int n = enqueue(in.get("cmdId").getAsInt(),
                Base64.getDecoder().decode(BusinessServer.str(in, "data")),
                in.has("taskId") ? in.get("taskId").getAsLong() : 0L,
                in.has("taskSeqNo") ? in.get("taskSeqNo").getAsLong() : 0L, extra);
        send(ex, ("{\"seqNo\":" + n + "}").getBytes(StandardCharsets.UTF_8));
    }

    private void answerFromRun(HttpExchange ex) throws IOException {
        answer(intParam(ex, "cmd"), BusinessServer.readAll(ex.getRequestBody()));
        send(ex, "{}".getBytes(StandardCharsets.UTF_8));
    }

    private static int intParam(HttpExchange ex, String name) {
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return Integer.parseInt(pair.substring(name.length() + 1));
                }
            }
        }
        return -1;
    }

    private static void send(HttpExchange ex, byte[] b) throws IOException {
        ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }
}
