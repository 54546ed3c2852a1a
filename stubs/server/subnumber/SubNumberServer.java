/*
 * Stand-in for the secondary-number ("vice number") server that can't be had: the echo server
 * behind com.echo.config.ServerConfig ("http://server.example:8089/echoproj") and the web pages of
 * "http://service.example:8902/hd/360/...". It speaks the format of com.echo.api.ViceNumberApi:
 * GET queries (?cId=..&data=..&sign=..) and URL-encoded POST bodies ({"cId","data","sign",..}),
 * "data" 3DES (DESede, Base64) with the client key, or with that key ending in the verification
 * code once the number is verified; SHA1 signs (no client registration: the secret is empty).
 * It keeps the numbers, codes, contacts (numbers called or texted) and messages it is sent, in
 * memory. Start: main(port) or SubNumberServer.start(0) in-process (a free 127.0.0.1 port); the
 * app is pointed at it with -Decho.server.url=<baseUrl()>/echoproj.
 */
package server.subnumber;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SubNumberServer {

    /** The client's 3DES key (ViceNumberApi.key). */
    public static final String DEFAULT_KEY = "YOUR_DESEDE_KEY_24_CHARS";

    public static class Message {
        public final String from, to, content;

        Message(String from, String to, String content) {
            this.from = from;
            this.to = to;
            this.content = content;
        }
    }

    static class Account {
        String main, vice = "", province = "", city = "", calledCode = "", msgReceiveCode = "";
        String endDate = "", endDateOfSMS = "";
        int smsCounts, callMinutes, status;
        final Set<String> contacts = new LinkedHashSet<String>();
    }

    private final String key;
    private final HttpServer http;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Map<String, String> codes = new LinkedHashMap<String, String>();      // number -> pending code
    private final Map<String, String> sessionKeys = new LinkedHashMap<String, String>(); // number -> its key
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();  // verified main numbers
    private final List<Message> messages = new ArrayList<Message>();
    private int nextVice = 1, nextRequest = 1;

    private SubNumberServer(String key, int port) throws IOException {
        this.key = key;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** Starts on 127.0.0.1:port (0: a free port). */
    public static SubNumberServer start(int port) throws IOException {
        return new SubNumberServer(DEFAULT_KEY, port);
    }

    public static void main(String[] args) throws IOException {
        SubNumberServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("vice-number server: -Decho.server.url=" + server.baseUrl() + "/echoproj");
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The code last sent to the number by SMS, or null. */
    public synchronized String codeFor(String number) {
        return codes.get(number);
    }

    public synchronized String viceOf(String main) {
        Account a = accounts.get(main);
        return a == null ? null : a.vice;
    }

    public synchronized List<Message> messages() {
        return new ArrayList<Message>(messages);
    }

    public synchronized Set<String> contactsOf(String vice) {
        Account a = byNumber(vice);
        return a == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(a.contacts);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        boolean page = path.endsWith("/hd/360/simpleopen") || path.endsWith("/hd/360/package");
        String type = page ? "text/html; charset=UTF-8" : "application/json; charset=UTF-8";
        String answer;
        int status = 200;
        try {
            Map<String, String> req = new LinkedHashMap<String, String>();
            String query = ex.getRequestURI().getRawQuery();
            if ("POST".equals(ex.getRequestMethod())) {
                JsonObject body = JsonParser.parseString(URLDecoder.decode(read(ex.getRequestBody()), "UTF-8")).getAsJsonObject();
                for (String k : body.keySet()) {
                    req.put(k, body.get(k).getAsString());
                }
            } else if (query != null) {
                for (String pair : query.split("&")) {
                    int i = pair.indexOf('=');
                    if (i > 0) {
                        req.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                    }
                }
            }
            answer = page ? page(path, req) : api(ex.getRequestMethod(), path, req);
        } catch (RuntimeException e) {
            Refusal r = e instanceof Refusal ? (Refusal) e : new Refusal(400, "请求格式错误");
            answer = page ? "<html><body>" + r.memo + "</body></html>" : error(r.code, r.memo);
            status = page ? 403 : 200;
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private String api(String method, String path, Map<String, String> req) {
        if (path.endsWith("/api/vicenumber/query3")) {
            String plain = req.get("data");
            checkSign("", req, plain);
            String number = field(plain, "number");
            Account a = byNumber(number);
            if (a == null || a.vice.isEmpty()) {
                throw new Refusal(907, "该号码未开通小号");
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("viceNumber", a.vice);
            data.put("smsCounts", String.valueOf(a.smsCounts));
            data.put("callMinutes", String.valueOf(a.callMinutes));
            data.put("endDate", a.endDate);
            data.put("serverTime", today(0));
            data.put("endDateOfSMS", a.endDateOfSMS);
            data.put("authenStatus", "1");
            data.put("canDeleteFlag", 1);
            return withData(keyOf(number), data);
        }
        String[] opened = open(req, "POST".equals(method) ? "POST" : "");
        String k = opened[0], plain = opened[1];
        if (path.endsWith("/api/validate/open")) {
            String number = field(plain, "number");
            if (number == null || !number.matches("\\d{11}")) {
                throw new Refusal(400, "号码不正确");
            }
            String code = String.format("%05d", random.nextInt(100000));
            codes.put(number, code);
            sessionKeys.put(number, key);
            System.out.println("SMS to " + number + ": verification code " + code);
            return ok(null, null);
        }
        if (path.endsWith("/api/validate/validatecode")) {
            String number = field(plain, "number");
            // The code must be the one sent (keys that differ in parity bits only open the data too).
            if (number == null || !String.valueOf(field(plain, "code")).equals(codes.get(number))) {
                throw new Refusal(906, "验证码错误");
            }
            k = replaceSuffix(key, codes.remove(number));
            sessionKeys.put(number, k);
            Account a = accounts.get(number);
            if (a == null) {
                a = new Account();
                a.main = number;
                accounts.put(number, a);
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("code", 0);
            data.put("operationName", "validate");
            data.put("primaryNumber", number);
            data.put("viceNumber", a.vice);
            data.put("provinceName", a.province);
            data.put("cityName", a.city);
            data.put("authenStatus", "1");
            data.put("canCall", 1);
            data.put("canSms", 1);
            return withData(k, data);
        }
        if (path.endsWith("/api/vicenumber/query2")) {
            Account a = byNumber(field(plain, "number"));
            if (a == null || a.vice.isEmpty()) {
                throw new Refusal(909, "小号不存在");
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("viceNumber", a.vice);
            data.put("calledCode", a.calledCode);
            data.put("msgReceiveCode", a.msgReceiveCode);
            data.put("smsCounts", a.smsCounts);
            data.put("callMinutes", a.callMinutes);
            data.put("endDate", a.endDate);
            data.put("status", a.status);
            data.put("endDateOfSMS", a.endDateOfSMS);
            data.put("provinceName", a.province);
            data.put("cityName", a.city);
            return withData(k, data);
        }
        if (path.endsWith("/api/vicenumber/updatestatus")) {
            Account a = vice(field(plain, "vicenumber"));
            a.status = Integer.parseInt(field(plain, "status"));
            return ok(null, null);
        }
        if (path.endsWith("/api/center/delviceinfo")) {
            Account a = vice(field(plain, "viceNumber"));
            if (!a.main.equals(field(plain, "primaryNumber"))) {
                throw new Refusal(909, "主号与小号不符");
            }
            accounts.remove(a.main);
            return ok(null, null);
        }
        if (path.endsWith("/api/center/ctsms")) {
            Account a = vice(field(plain, "viceNumber"));
            if (a.smsCounts <= 0) {
                throw new Refusal(910, "短信条数已用完");
            }
            String content = field(plain, "content");
            if ("base64".equals(field(plain, "codetype"))) {
                content = new String(Base64.getDecoder().decode(content), StandardCharsets.UTF_8);
            }
            a.smsCounts--;
            a.contacts.add(field(plain, "calledNumber"));
            messages.add(new Message(a.vice, field(plain, "calledNumber"), content));
            return ok(null, null);
        }
        if (path.endsWith("/api/center/call")) {
            Account a = vice(field(plain, "viceNumber"));
            if (a.callMinutes <= 0) {
                throw new Refusal(911, "通话时长已用完");
            }
            a.contacts.add(field(plain, "calledNumber"));
            return ok(null, null);
        }
        throw new Refusal(404, "未知请求 " + path);
    }

    /** The web open page allots a vice number to a verified main number; package shows its plan. */
    private String page(String path, Map<String, String> req) {
        String main = field(open(req, "")[1], "primaryNumber");
        Account a = main == null ? null : accounts.get(main);
        if (a == null) {
            throw new Refusal(908, "请先验证主号");
        }
        if (path.endsWith("/simpleopen") && a.vice.isEmpty()) {
            int n = nextVice++;
            a.vice = "170" + String.format("%08d", n);
            a.calledCode = "12590" + String.format("%03d", n % 1000);
            a.msgReceiveCode = "10659" + String.format("%03d", n % 1000);
            a.province = "广东";
            a.city = "深圳";
            a.smsCounts = 50;
            a.callMinutes = 100;
            a.endDate = today(30);
            a.endDateOfSMS = today(30);
        }
        return "<html><head><meta charset=\"utf-8\"></head><body><p>" + a.vice + " " + a.endDate
                + " SMS " + a.smsCounts + " min " + a.callMinutes + "</p><script>"
                + "if(window.business){business.opened();business.webFinish('" + a.vice + "');}"
                + "</script></body></html>";
    }

    /** Checks the sign and decrypts "data" with the key that opens it: the client key or a number's. */
    private String[] open(Map<String, String> req, String prefix) {
        String data = req.get("data");
        if (data == null) {
            throw new Refusal(400, "缺少数据");
        }
        checkSign(prefix, req, data);
        Set<String> keys = new LinkedHashSet<String>();
        keys.add(key);
        keys.addAll(sessionKeys.values());
        for (String code : codes.values()) {
            keys.add(replaceSuffix(key, code));
        }
        for (String k : keys) {
            try {
                Cipher c = Cipher.getInstance("DESede");
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k.substring(0, 24).getBytes(), "DESede"));
                String plain = new String(c.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
                JsonParser.parseString(plain).getAsJsonObject();
                return new String[] {k, plain};
            } catch (Exception e) {
                // not this key
            }
        }
        throw new Refusal(906, "验证码错误");
    }

    private void checkSign(String prefix, Map<String, String> req, String data) {
        String cId = req.get("cId") == null ? "1" : req.get("cId");
        if (!sha1Hex(prefix + cId + data).equals(req.get("sign"))) {
            throw new Refusal(401, "签名错误");
        }
    }

    private String withData(String k, Map<String, Object> data) {
        try {
            Cipher c = Cipher.getInstance("DESede");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k.substring(0, 24).getBytes(), "DESede"));
            String enc = Base64.getEncoder().encodeToString(c.doFinal(gson.toJson(data).getBytes(StandardCharsets.UTF_8)));
            return ok("data", enc);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String ok(String name, String value) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("requestId", "r" + nextRequest++);
        if (name != null) {
            answer.put(name, value);
        }
        return gson.toJson(answer);
    }

    private String error(int code, String memo) {
        Map<String, Object> e = new LinkedHashMap<String, Object>();
        e.put("code", code);
        e.put("memo", memo);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("error", e);
        return gson.toJson(answer);
    }

    private String keyOf(String number) {
        Account a = byNumber(number);
        String k = a == null ? null : sessionKeys.get(a.main);
        return k == null ? key : k;
    }

    private Account byNumber(String number) {
        for (Account a : accounts.values()) {
            if (a.main.equals(number) || a.vice.equals(number)) {
                return a;
            }
        }
        return null;
    }

    private Account vice(String vice) {
        Account a = byNumber(vice);
        if (a == null || !a.vice.equals(vice)) {
            throw new Refusal(909, "小号不存在");
        }
        return a;
    }

    private static String field(String json, String name) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static String replaceSuffix(String src, String replace) {
        return src.substring(0, src.length() - replace.length()) + replace;
    }

    private static String today(int plusDays) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, plusDays);
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }

    private static String sha1Hex(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes())) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static class Refusal extends RuntimeException {
        final int code;
        final String memo;

        Refusal(int code, String memo) {
            this.code = code;
            this.memo = memo;
        }
    }
}
