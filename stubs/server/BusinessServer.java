// Stand-in for the vendor's business request server that com.belvatro.framework.network
// (RequestManager, SCRequest, RequestUtil) posts to (placeholder http://api.example/*.cgi).
// A small HTTP server on 127.0.0.1 answering requests 1001, 1003, 2001 to 2005, 4000 from
// what it is sent and what it stores. Point the app at it with the system property
// belvatro.request.url=http://127.0.0.1:<port>/security.cgi (RequestUtil reads it).
// Start: BusinessServer.main (port argument, default 18080) or BusinessServer.start(port) in a test.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Wire format (as SCRequest/PretreatmentUtil use it): a form POST "data=&lt;payload&gt;" with the
 * headers RequestID, Zip and Encryption; the payload is the JSON {"common":{..},"request":{..},
 * "push":[..]} after zip then encryption by the app's SslUtileExt. The answer is plain JSON
 * (headers Zip/Encryption "false"): {"status":200,"response":{..}} or, for 1001, {"push":[..]}.
 * The store is fed by a run over POST /admin with JSON {"op":..}: "account" {mdn, passwd, imsi,
 * data:{fa_user_info, fa_packages, fa_balance, fa_alarm}}, "number" {number, info}, "alert" {imsi,
 * url, spite, time}, "broadcast" {bean}, "redphone" {imsi, type[, others:[mdn..]]}, "pulse" {bcode, note}; "code"
 * {mdn} answers the last verify code sent, "last" {id} the last payload of a request id. A test
 * uses the methods of the same names.
 */
public class BusinessServer {

    public static final String PROPERTY = "belvatro.request.url";

    private final HttpServer http;
    private final Gson gson = new Gson();

    /** mdn to account {passwd, imsi, data:{fa_user_info, fa_packages, fa_balance, fa_alarm}}. */
    private final Map<String, JsonObject> accounts = new HashMap<>();
    private final Map<String, String> mdnByImsi = new HashMap<>();
    private final Map<String, String> verifyCodes = new HashMap<>();
    private final Map<String, JsonObject> numbers = new HashMap<>();
    /** IMSI to alert rows {url, spite, time}; rows already sent are flagged "sent". */
    private final Map<String, List<JsonObject>> alerts = new HashMap<>();
    private final List<JsonObject> broadcasts = new ArrayList<>();
    private final Map<String, List<JsonElement>> pulses = new HashMap<>();
    private final Map<String, JsonObject> subNumbers = new HashMap<>();
    /** IMSI to red-phone type (HongjiType; 1 shows the red-phone entry). */
    private final Map<String, String> redPhone = new HashMap<>();
    /** IMSI to the red-phone contacts ({HongjiId, mdn, HongjiType}) that 2005 answers under "other". */
    private final Map<String, JsonArray> redPhoneContacts = new HashMap<>();
    /** Numbers that claimed the promo (4000); a number claims once. */
    private final List<String> claimed = new ArrayList<>();
    private final List<JsonObject> analytics = new ArrayList<>();
    private final Map<String, JsonObject> lastRequests = new HashMap<>();
    private final Random random = new Random();

    private BusinessServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/admin", this::admin);
        http.createContext("/", this::business);
        http.start();
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one). */
    public static BusinessServer start(int port) throws IOException {
        return new BusinessServer(port);
    }

    public static void main(String[] args) throws IOException {
        BusinessServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("business server on " + s.url() + "  (run the app with -D" + PROPERTY + "=" + s.url() + ")");
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + getPort() + "/security.cgi";
    }

    public void stop() {
        http.stop(0);
    }

    // ---- store, for tests and for /admin ----

    public synchronized void putAccount(String mdn, String passwd, String imsi, JsonObject data) {
        JsonObject a = new JsonObject();
        a.addProperty("passwd", passwd == null ? "" : passwd);
        a.add("data", data == null ? new JsonObject() : data);
        accounts.put(mdn, a);
        if (imsi != null && !imsi.isEmpty()) {
            mdnByImsi.put(imsi, mdn);
        }
    }

    public synchronized String verifyCode(String mdn) {
        return verifyCodes.get(mdn);
    }

    public synchronized void putNumber(String number, JsonObject info) {
        numbers.put(number, info);
    }

    public synchronized void addAlert(String imsi, String url, String spite, long time) {
        JsonObject row = new JsonObject();
        row.addProperty("url", url);
        row.addProperty("spite", spite);
        row.addProperty("time", time);
        alerts.computeIfAbsent(imsi, k -> new ArrayList<>()).add(row);
    }

    public synchronized void addBroadcast(JsonObject broadcastBean) {
        broadcasts.add(broadcastBean);
    }

    /** Queues a pulse for a push code (bcode); it goes out with the next 1001 naming that code. */
    public synchronized void queuePulse(String bcode, JsonElement note) {
        pulses.computeIfAbsent(bcode, k -> new ArrayList<>()).add(note);
    }

    public synchronized void putRedPhone(String imsi, String type) {
        redPhone.put(imsi, type);
    }

    /** The red-phone contacts of an IMSI, numbered from 1 in the order given. */
    public synchronized void putRedPhoneContacts(String imsi, String... mdns) {
        JsonArray list = new JsonArray();
        for (String mdn : mdns) {
            JsonObject c = new JsonObject();
            c.addProperty("HongjiId", String.valueOf(list.size() + 1));
            c.addProperty("mdn", mdn);
            c.addProperty("HongjiType", "1");
            list.add(c);
        }
        redPhoneContacts.put(imsi, list);
    }

    public synchronized JsonObject subNumber(String mainNum) {
        return subNumbers.get(mainNum);
    }

    public synchronized int analyticsCount() {
        return analytics.size();
    }

    /** The last decoded payload received for a request id, or null. */
    public synchronized JsonObject lastRequest(String requestId) {
        return lastRequests.get(requestId);
    }

    // ---- HTTP ----

    private void admin(HttpExchange ex) throws IOException {
        JsonObject in;
        try {
            in = JsonParser.parseString(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            send(ex, 400, "{\"error\":\"json\"}");
            return;
        }
        String op = str(in, "op");
        JsonElement answer = null;
        switch (op) {
            case "account":
                putAccount(str(in, "mdn"), str(in, "passwd"), str(in, "imsi"), obj(in, "data"));
                break;
            case "number":
                putNumber(str(in, "number"), obj(in, "info"));
                break;
            case "alert":
                addAlert(str(in, "imsi"), str(in, "url"), str(in, "spite"),
                        in.has("time") ? in.get("time").getAsLong() : System.currentTimeMillis());
                break;
            case "broadcast":
                addBroadcast(obj(in, "bean"));
                break;
            case "redphone":
                putRedPhone(str(in, "imsi"), str(in, "type"));
                if (in.has("others") && in.get("others").isJsonArray()) {
                    List<String> mdns = new ArrayList<>();
                    for (JsonElement e : in.getAsJsonArray("others")) {
                        mdns.add(e.getAsString());
                    }
                    putRedPhoneContacts(str(in, "imsi"), mdns.toArray(new String[0]));
                }
                break;
            case "pulse":
                queuePulse(str(in, "bcode"), in.has("note") ? in.get("note") : new JsonObject());
                break;
            case "code":
                String code = verifyCode(str(in, "mdn"));
                answer = code == null ? null : new com.google.gson.JsonPrimitive(code);
                break;
            case "last":
                answer = lastRequest(str(in, "id"));
                break;
            default:
                send(ex, 400, "{\"error\":\"op\"}");
                return;
        }
        JsonObject out = new JsonObject();
        out.addProperty("ok", true);
        if (answer != null) {
            out.add("answer", answer);
        }
        send(ex, 200, out.toString());
    }

    private void business(HttpExchange ex) throws IOException {
        String id = ex.getRequestHeaders().getFirst("RequestID");
        JsonObject payload;
        try {
            String data = formValue(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), "data");
            payload = JsonParser.parseString(decode(data,
                    "true".equals(ex.getRequestHeaders().getFirst("Zip")),
                    "true".equals(ex.getRequestHeaders().getFirst("Encryption")))).getAsJsonObject();
        } catch (Exception e) {
            send(ex, 200, "{\"status\":400}");
            return;
        }
        JsonObject answer;
        synchronized (this) {
            lastRequests.put(String.valueOf(id), payload);
            answer = answer(String.valueOf(id), payload);
        }
        send(ex, 200, answer.toString());
    }

    private JsonObject answer(String id, JsonObject payload) {
        JsonObject request = obj(payload, "request");
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        switch (id) {
            case "1001":
                out.add("push", pulses(payload));
                break;
            case "1003":
                analytics.add(payload);
                break;
            case "2001":
                out.add("response", account(request));
                break;
            case "2002":
                out.add("response", netwarn(request));
                break;
            case "2003":
                out.add("response", number(str(request, "number")));
                break;
            case "2005":
                out.add("response", redPhone(obj(request, "self")));
                break;
            case "4000":
                out.add("response", claim(request));
                break;
            case "2004":
                if ("1".equals(str(request, "type"))) {
                    subNumbers.remove(str(request, "mainNum"));
                } else {
                    subNumbers.put(str(request, "mainNum"), request);
                }
                break;
            default:
                out.addProperty("status", 400);
        }
        return out;
    }

    /** 1001: the queued pulses of every code the client lists in "push" ({bcode, note}). */
    private JsonArray pulses(JsonObject payload) {
        JsonArray out = new JsonArray();
        JsonElement units = payload.get("push");
        if (units == null || !units.isJsonArray()) {
            return out;
        }
        for (JsonElement u : units.getAsJsonArray()) {
            if (!u.isJsonObject()) {
                continue;
            }
            String bcode = str(u.getAsJsonObject(), "bcode");
            List<JsonElement> queued = pulses.remove(bcode);
            if (queued == null) {
                continue;
            }
            for (JsonElement note : queued) {
                JsonObject p = new JsonObject();
                p.addProperty("bcode", bcode);
                p.add("note", note);
                out.add(p);
            }
        }
        return out;
    }

    /**
     * 2001: the number comes from fa_mdn or, when empty, from fa_imsi. Unknown number: status
     * "206"; a request carrying an empty fa_code asks for a code ("200", code kept for the run);
     * a non-empty fa_code or fa_passwd must match; otherwise the stored account data.
     */
    private JsonObject account(JsonObject req) {
        String mdn = str(req, "fa_mdn").trim();
        if (mdn.isEmpty()) {
            String m = mdnByImsi.get(str(req, "fa_imsi"));
            mdn = m == null ? "" : m;
        }
        JsonObject out = new JsonObject();
        out.addProperty("fa_mdn", mdn);
        JsonObject acc = accounts.get(mdn);
        if (acc == null) {
            out.addProperty("status", "206");
            return out;
        }
        if (req.has("fa_code")) {
            String code = str(req, "fa_code").trim();
            if (code.isEmpty()) {
                verifyCodes.put(mdn, String.format("%06d", random.nextInt(1000000)));
                out.addProperty("status", "200");
                return out;
            }
            if (!code.equals(verifyCodes.get(mdn)) && !mdn.equals(gatewayNumber(code))) {
                out.addProperty("status", "401");
                return out;
            }
            verifyCodes.remove(mdn);
        } else if (!str(req, "fa_passwd").isEmpty() && !str(req, "fa_passwd").equals(str(acc, "passwd"))) {
            out.addProperty("status", "401");
            return out;
        }
        for (Map.Entry<String, JsonElement> e : obj(acc, "data").entrySet()) {
            out.add(e.getKey(), e.getValue());
        }
        out.addProperty("status", "200");
        return out;
    }

    /**
     * The number the operator gateway issued a token for (as the real server asks the gateway with
     * its app id and secret), or null: GET /check?code=token on the gateway the app is pointed at.
     */
    private static String gatewayNumber(String token) {
        String gateway = System.getProperty("ctbizhall.gateway.url", "");
        if (!gateway.startsWith("http://127.0.0.1:")) {
            return null;
        }
        try {
            java.net.URL url = new java.net.URL(gateway.replaceFirst("/[^/]*$", "/check?code=")
                    + java.net.URLEncoder.encode(token, "UTF-8"));
            try (InputStream in = url.openStream()) {
                JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                return "0".equals(str(answer, "result")) ? str(answer, "mobile") : null;
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** 2002: alerts of the IMSI (flag "1": only those not sent before) and the broadcasts. */
    private JsonObject netwarn(JsonObject req) {
        boolean onlyNew = "1".equals(str(req, "flag"));
        JsonArray data = new JsonArray();
        long begin = Long.MAX_VALUE, end = 0;
        for (JsonObject row : alerts.getOrDefault(str(req, "IMSI"), new ArrayList<>())) {
            if (onlyNew && row.has("sent")) {
                continue;
            }
            row.addProperty("sent", true);
            long t = row.get("time").getAsLong();
            begin = Math.min(begin, t);
            end = Math.max(end, t);
            JsonObject d = new JsonObject();
            d.add("url", row.get("url"));
            d.add("spite", row.get("spite"));
            data.add(d);
        }
        JsonObject out = new JsonObject();
        if (data.size() > 0) {
            JsonObject time = new JsonObject();
            time.addProperty("begin", String.valueOf(begin));
            time.addProperty("end", String.valueOf(end));
            JsonObject alert = new JsonObject();
            alert.add("time", time);
            alert.add("data", data);
            out.add("alert", alert);
        }
        JsonObject broadcast = new JsonObject();
        broadcast.add("broadcastData", gson.toJsonTree(broadcasts));
        out.add("broadcast", broadcast);
        return out;
    }

    /** 2005: the sender's own entry with the red-phone type stored for its IMSI ("0" if none), no others. */
    private JsonObject redPhone(JsonObject self) {
        JsonObject header = new JsonObject();
        header.addProperty("IMSI", str(self, "IMSI"));
        header.addProperty("HongjiType", redPhone.getOrDefault(str(self, "IMSI"), "0"));
        JsonObject out = new JsonObject();
        out.add("self", header);
        JsonArray others = redPhoneContacts.get(str(self, "IMSI"));
        out.add("other", others == null ? new JsonArray() : others.deepCopy());
        return out;
    }

    /** 4000 (promo claim, type 1): an 11-digit number claims once (n8Result 200), else 400 / 409. */
    private JsonObject claim(JsonObject req) {
        String phone = str(req, "phone");
        JsonObject out = new JsonObject();
        if (!"1".equals(str(req, "type")) || !phone.matches("1\\d{10}")) {
            out.addProperty("n8Result", 400);
            out.addProperty("n8Msg", "invalid number");
        } else if (claimed.contains(phone)) {
            out.addProperty("n8Result", 409);
            out.addProperty("n8Msg", "already claimed");
        } else {
            claimed.add(phone);
            out.addProperty("n8Result", 200);
            out.addProperty("n8Msg", "claimed");
        }
        return out;
    }

    /** 2003: the stored label of the number, and how often it was asked for. */
    private JsonObject number(String number) {
        JsonObject info = numbers.computeIfAbsent(number, k -> new JsonObject());
        info.addProperty("query_number", number);
        info.addProperty("count", info.has("count") ? info.get("count").getAsInt() + 1 : 1);
        return info.deepCopy();
    }

    // ---- helpers ----

    /** Undoes the app's encryption then zip with the app's own SslUtileExt (same process or class path). */
    static String decode(String data, boolean zip, boolean encrypted) throws Exception {
        if (!zip && !encrypted) {
            return data;
        }
        Class<?> c = Class.forName("com.belvatro.framework.utils.SslUtileExt");
        Object ssl = c.getMethod("getInstance").invoke(null);
        if (encrypted) {
            Method m = c.getMethod("data_to_decrypt", String.class, int.class);
            data = (String) m.invoke(ssl, data, data.length());
        }
        if (zip) {
            data = (String) c.getMethod("data_to_uncompress", String.class).invoke(ssl, data);
        }
        return data;
    }

    static String formValue(String body, String key) throws IOException {
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0 && URLDecoder.decode(pair.substring(0, i), "UTF-8").equals(key)) {
                return URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            }
        }
        throw new IOException("no " + key);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
        ex.getResponseHeaders().add("Zip", "false");
        ex.getResponseHeaders().add("Encryption", "false");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }
}
