// Stand-in for the app's backend (QuataLorConfigure.URL / URL_FILE / URL_Mall): answers UserInterface's endpoints on 127.0.0.1 from in-memory state and seed.json, and serves uploads, stubs/server/files (seed pictures, update package) and stubs/server/mall (pages).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Routes "/x/Name/" and "/Name/" to the handler registered under Name. Replies are fastjson objects;
 * on the wire every number except "code"/"error_code" is written as a JSON string, because the app
 * reads replies through Gson (numbers become doubles, so getString would give "5.0") and fastjson
 * reads ints and doubles back from strings.
 */
public class StubServer {
    public interface Handler { JSONObject handle(Req q) throws Exception; }

    /** A reply with a non-zero code. */
    public static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    /** One request: query parameters (and plain multipart fields) plus stored upload names. */
    public class Req {
        public final Map<String, String> p = new HashMap<>();
        public final Map<String, String> files = new LinkedHashMap<>();
        String base;

        public String s(String k) { String v = p.get(k); return v == null ? "" : v; }
        public boolean has(String k) { String v = p.get(k); return v != null && !v.isEmpty() && !v.equals("null"); }
        public int i(String k, int def) { try { return (int) Double.parseDouble(s(k).trim()); } catch (Exception e) { return def; } }
        public double d(String k) { try { return Double.parseDouble(s(k).trim()); } catch (Exception e) { return 0; } }

        /** The caller, whose token must be the one issued at its last login (else code 10000). */
        public JSONObject user() {
            JSONObject u = find("users", "id", s("userid"));
            if (u == null || !u.getString("token").equals(s("token")) || s("token").isEmpty())
                throw new Fail(10000, "账号已在其他设备登录，请重新登录");
            return u;
        }
        /** The user named by userid without a token (public endpoints); null when unknown. */
        public JSONObject userOpt() { return find("users", "id", s("userid")); }
        public <T> List<T> page(List<T> l) { return StubServer.page(l, i("count", 0), i("number", Integer.MAX_VALUE)); }
        public String fileUrl(String name) { return base + "/files/" + name; }
        /** Stored names (comma-separated) as the full URLs the app loads; "" stays "". */
        public String url(String names) { return Dynamics.url(this, names); }
    }

    final HttpServer http;
    final Path fileDir;
    /** Files shipped beside seed.json: files/ (seed pictures, the update package) and mall/ (the mall site's pages). */
    final Path staticDir;
    final Map<String, Handler> routes = new HashMap<>();
    final Map<String, List<JSONObject>> db = new HashMap<>();
    final Map<String, Integer> seq = new HashMap<>();
    final Map<String, JSONObject> smsCodes = new HashMap<>();
    JSONObject seed;
    final SecureRandom random = new SecureRandom();
    long codeTtlMillis = 5 * 60 * 1000;

    public StubServer(int port) throws IOException { this(port, "stubs/server/seed.json"); }

    public StubServer(int port, String seedPath) throws IOException {
        clockOffset = 0;
        seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
        for (String k : seed.keySet()) {
            Object v = seed.get(k);
            if (v instanceof JSONArray && !((JSONArray) v).isEmpty() && ((JSONArray) v).get(0) instanceof JSONObject) {
                List<JSONObject> rows = new ArrayList<>();
                for (Object o : (JSONArray) v) rows.add((JSONObject) o);
                db.put(k, rows);
            }
        }
        fileDir = Files.createTempDirectory("stubserver-files");
        staticDir = Paths.get(seedPath).toAbsolutePath().getParent();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        Account.register(this);
        LocalShops.register(this);
        Takeout.register(this);
        Mall.register(this);
        Seller.register(this);
        Dynamics.register(this);
        Mine.register(this);
    }

    public void start() { http.start(); }
    public int port() { return http.getAddress().getPort(); }
    public void stop() {
        http.stop(0);
        try (java.util.stream.Stream<Path> files = Files.list(fileDir)) {
            for (Path f : (Iterable<Path>) files::iterator) Files.deleteIfExists(f);
            Files.deleteIfExists(fileDir);
        } catch (IOException ignored) { }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8083;
        StubServer s = args.length > 1 ? new StubServer(port, args[1]) : new StubServer(port);
        s.start();
        System.out.println(s.port());
    }

    void on(String name, Handler h) { routes.put(name, h); }

    // ---------------------------------------------------------------- accessors for tests

    /** The last SMS code "sent" to a phone, or null. */
    public synchronized String lastCode(String phone) {
        JSONObject c = smsCodes.get(phone);
        return c == null ? null : c.getString("code");
    }
    /** Makes the phone's pending SMS code expired. */
    public synchronized void expireCode(String phone) {
        JSONObject c = smsCodes.get(phone);
        if (c != null) c.put("time", 0L);
    }
    /** A copy of the user record (id, username, password, paypass, token, name, money, ...), or null. */
    public synchronized JSONObject user(String phone) {
        JSONObject u = find("users", "username", phone);
        return u == null ? null : (JSONObject) u.clone();
    }
    /** Copies of the rows of a state table (e.g. "spOrders", "foodOrders", "dynamics", "cart"). */
    public synchronized List<JSONObject> rows(String table) {
        return t(table).stream().map(r -> (JSONObject) r.clone()).collect(Collectors.toList());
    }
    /** Reports a WeChat/Alipay payment as made, by order id, order uuid or payment id. */
    public synchronized boolean markPaid(String orderId) { return Payments.markPaid(this, orderId); }
    /** Adds to a user's balance (the recharge screen has no working button). */
    public synchronized void addMoney(String phone, double money) {
        JSONObject u = find("users", "username", phone);
        u.put("money", round(u.getDoubleValue("money") + money));
    }
    /** Moves the server clock on (takeout orders are taken and delivered along it; SMS codes expire). */
    public synchronized void advanceClock(long minutes) { clockOffset += minutes * 60000L; }
    /** The shop's answer to a takeout refund asked while delivering (the app has no shop side for takeout). */
    public synchronized void refundDecision(String uuid, boolean agree, String content) { Takeout.decide(this, uuid, agree, content); }
    /** A back-office login code as the merchant web page would show it in its QR (scan -> type 4). */
    public synchronized String businessLoginCode(String addressip) {
        JSONObject r = insert("businessLogins", o("keyvalues", token(), "addressip", addressip, "userid", null));
        return o("type", "4", "keyvalues", r.getString("keyvalues"), "addressip", addressip).toJSONString();
    }

    // ---------------------------------------------------------------- HTTP

    void serve(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            if (path.startsWith("/files/") || path.startsWith("/mall/")) {
                // an upload, else a file shipped under files/ or mall/ beside seed.json
                Path top = staticDir.resolve(path.substring(1, path.indexOf('/', 1)));
                Path f = path.startsWith("/files/") ? fileDir.resolve(path.substring(7)).normalize() : top;
                if (!f.startsWith(fileDir) || !Files.isRegularFile(f)) f = staticDir.resolve(path.substring(1)).normalize();
                if (!f.startsWith(fileDir) && !f.startsWith(top)) f = fileDir;
                if (Files.isRegularFile(f)) {
                    out = Files.readAllBytes(f);
                    String ct = f.toString().endsWith(".html") ? "text/html; charset=utf-8" : Files.probeContentType(f);
                    type = ct == null ? "application/octet-stream" : ct;
                } else { status = 404; out = new byte[0]; }
            } else {
                out = JSON.toJSONString(wire(dispatch(ex, path))).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    JSONObject dispatch(HttpExchange ex, String path) throws Exception {
        String[] seg = path.replaceAll("^/+|/+$", "").split("/");
        String name = seg[seg.length - 1];
        Req q = new Req();
        q.base = "http://" + ex.getRequestHeaders().getFirst("Host");
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) for (String kv : query.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.p.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
        }
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("multipart/form-data")) multipart(q, body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
        Handler h = routes.get(name);
        JSONObject r;
        synchronized (this) {
            try {
                r = h == null ? o("code", 404, "msg", "未知接口 " + name) : h.handle(q);
            } catch (Fail f) {
                r = o("code", f.code, "msg", f.getMessage());
            }
        }
        Map<String, String> shown = new java.util.TreeMap<>(q.p);
        shown.replaceAll((k, v) -> k.contains("password") ? "***" : v);
        System.out.println("[stubserver] " + name + " " + shown + " -> " + r.get("code"));
        return r;
    }

    static String dec(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    void multipart(Req q, byte[] body, String boundary) throws IOException {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int hend = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, hend - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2;
            String name = attr(headers, "name"), filename = attr(headers, "filename");
            if (filename != null && !filename.isEmpty()) {
                String stored = (nextId("upload") + "_" + filename.replaceAll("[^A-Za-z0-9._-]", "_"));
                Files.write(fileDir.resolve(stored), java.util.Arrays.copyOfRange(body, hend + 4, dataEnd));
                q.files.put(name == null ? stored : name, stored);
            } else if (name != null && !name.isEmpty()) {
                q.p.putIfAbsent(name, new String(body, hend + 4, dataEnd - hend - 4, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    static String attr(String headers, String a) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Numbers become strings on the wire, except the status codes. */
    static Object wire(Object v) {
        if (v instanceof Map) {
            JSONObject r = new JSONObject(true);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                String k = String.valueOf(e.getKey());
                r.put(k, k.equals("code") || k.equals("error_code") ? e.getValue() : wire(e.getValue()));
            }
            return r;
        }
        if (v instanceof List) {
            JSONArray r = new JSONArray();
            for (Object o : (List<?>) v) r.add(wire(o));
            return r;
        }
        if (v instanceof Number) return num((Number) v);
        return v;
    }

    static String num(Number n) {
        if (n instanceof Integer || n instanceof Long) return n.toString();
        return new BigDecimal(n.toString()).stripTrailingZeros().toPlainString();
    }

    // ---------------------------------------------------------------- state helpers

    List<JSONObject> t(String table) { return db.computeIfAbsent(table, k -> new ArrayList<>()); }

    synchronized int nextId(String table) {
        int n = seq.computeIfAbsent(table, k -> t(k).stream().mapToInt(r -> r.getIntValue("id")).max().orElse(0)) + 1;
        seq.put(table, n);
        return n;
    }

    JSONObject insert(String table, JSONObject row) {
        if (!row.containsKey("id")) row.put("id", nextId(table));
        t(table).add(row);
        return row;
    }

    JSONObject find(String table, String key, Object val) {
        String v = String.valueOf(val);
        for (JSONObject r : t(table)) if (v.equals(str(r.get(key)))) return r;
        return null;
    }

    JSONObject get(String table, Object id, String what) {
        JSONObject r = find(table, "id", id);
        if (r == null) throw new Fail(1, what + "不存在");
        return r;
    }

    List<JSONObject> where(String table, Predicate<JSONObject> p) {
        return t(table).stream().filter(p).collect(Collectors.toList());
    }

    List<JSONObject> mine(String table, String key, JSONObject user) {
        return where(table, r -> r.getIntValue(key) == user.getIntValue("id"));
    }

    JSONObject user(int id) { return find("users", "id", id); }

    // ---------------------------------------------------------------- small utils

    static String str(Object v) {
        if (v == null) return null;
        if (v instanceof Number) return num((Number) v);
        return v.toString();
    }

    public static JSONObject o(Object... kv) {
        JSONObject r = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static JSONObject ok(Object... kv) {
        JSONObject r = o("code", 0, "msg", "成功");
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static Fail fail(String msg) { return new Fail(1, msg); }

    static JSONObject pick(JSONObject src, String... keys) {
        JSONObject r = new JSONObject(true);
        for (String k : keys) r.put(k, src.get(k));
        return r;
    }

    static <T> List<T> page(List<T> l, int count, int number) {
        if (number <= 0 || number == Integer.MAX_VALUE) return l;
        int from = Math.max(0, count) * number;
        if (from >= l.size()) return new ArrayList<>();
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + number)));
    }

    static <T> List<T> sorted(List<T> l, Comparator<T> c) { List<T> r = new ArrayList<>(l); r.sort(c); return r; }

    static Comparator<JSONObject> newestFirst() { return Comparator.comparingInt((JSONObject r) -> r.getIntValue("id")).reversed(); }

    /** Server clock: real time moved on by advanceClock (takeout delivery, code expiry, deadlines). */
    static volatile long clockOffset;

    static long clock() { return System.currentTimeMillis() + clockOffset; }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(clock())); }

    static String money(double v) { return String.format("%.2f", v); }

    static double round(double v) { return Math.round(v * 100) / 100.0; }

    String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    String orderNo() { return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(clock())) + (100000 + random.nextInt(900000)); }

    static String md5(String s) {
        try {
            StringBuilder r = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.ISO_8859_1))) r.append(String.format("%02x", b));
            return r.toString();
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Checks the user's 6-digit pay password: -2 not set, -3 wrong. */
    static void payPassword(JSONObject u, String password) {
        String p = u.getString("paypass");
        if (p == null || p.isEmpty()) throw new Fail(-2, "请先设置支付密码");
        if (!p.equals(password)) throw new Fail(-3, "支付密码错误");
    }

    /** Takes money from the user's balance, recording a transaction line (type 2: the balance, 现金券). */
    void debit(JSONObject u, double amount, String label, String mess) {
        if (u.getDoubleValue("money") + 1e-9 < amount) throw fail("余额不足");
        u.put("money", round(u.getDoubleValue("money") - amount));
        insert("capital", o("userid", u.getIntValue("id"), "label", label, "money", "-" + money(amount), "time", now(), "image", "", "mess", mess, "type", 2));
    }

    void credit(JSONObject u, double amount, String label, String mess) {
        u.put("money", round(u.getDoubleValue("money") + amount));
        insert("capital", o("userid", u.getIntValue("id"), "label", label, "money", "+" + money(amount), "time", now(), "image", "", "mess", mess, "type", 2));
    }
}
