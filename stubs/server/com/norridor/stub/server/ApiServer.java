// Stand-in for the app's server: an HTTP server on 127.0.0.1 answering the app's API, images and pages.
package com.norridor.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class ApiServer {

    interface Api {
        Map<String, Object> call(Req r);
    }

    /** The parameters of one call: the JSON body merged with the query string; missing ones read as "". */
    static class Req {
        final Map<String, String> p = new HashMap<>();

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        int num(String key, int def) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static final String API = "/prod-api/api/", SUO = "/prod-api", WEB = "/App_Ashx/Views/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final Store store = Store.load();
    final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final Map<String, Api> routes = new HashMap<>();
    private final Map<String, List<String>> outbox = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private ExecutorService pool;

    public ApiServer() {
        for (Map.Entry<String, String> e : store.images.entrySet()) images.put(e.getKey(), png(e.getValue()));
        new LoginApi(this);
        new HomeApi(this);
        new OrderApi(this);
        new MineApi(this);
        new PayApi(this);
    }

    void route(String path, Api api) {
        routes.put(path, api);
    }

    /** Binds 127.0.0.1 on a free port and returns it. */
    public int start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
        return port();
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** For BaseHuiApp.APP_SERVER_URL. */
    public String apiUrl() {
        return baseUrl() + API;
    }

    /** For BaseHuiApp.APP_SERVER_SUO_URL (image paths are appended). */
    public String suoUrl() {
        return baseUrl() + SUO;
    }

    /** For BaseHuiApp.APP_SERVER_WEB_URL. */
    public String webUrl() {
        return baseUrl() + WEB;
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer();
        server.start();
        System.out.println("APP_SERVER_URL     = " + server.apiUrl());
        System.out.println("APP_SERVER_SUO_URL = " + server.suoUrl());
        System.out.println("APP_SERVER_WEB_URL = " + server.webUrl());
    }

    // ------------------------------------------------------------------ test helpers

    /** The last code texted to this phone, or null. */
    public synchronized String lastSms(String phone) {
        List<String> codes = outbox.get(phone);
        return codes == null ? null : codes.get(codes.size() - 1);
    }

    /** The id of the loaner with this phone, or null. */
    public String loanerId(String phone) {
        synchronized (store) {
            Store.User u = store.userByPhone(phone);
            return u == null ? null : String.valueOf(u.loanerId);
        }
    }

    /** Sets a loaner's coin balance. */
    public void setBalance(String loanerId, double coins) {
        synchronized (store) {
            store.user(loanerId).currMoney = coins;
        }
    }

    /** The id of the loaner's latest online payment, or null. */
    public String lastPaymentId(String loanerId) {
        synchronized (store) {
            String id = null;
            for (Store.Payment p : store.payments) if (String.valueOf(p.loanerId).equals(loanerId)) id = p.payId;
            return id;
        }
    }

    /** Tests only: the payment provider reports this online payment as paid. */
    public boolean markPaid(String payId) {
        synchronized (store) {
            return PayApi.applyPaid(store, payId);
        }
    }

    /** Back office: passes (status 2) or rejects (status 3, with the reason) a certification under review. */
    public void auditCertification(String loanerId, boolean pass, String reason) {
        synchronized (store) {
            Store.User u = store.user(loanerId);
            u.loanerStatus = pass ? 2 : 3;
            u.reason = pass ? "" : reason;
        }
    }

    /** Back office: approves (coins refunded) or rejects (with the reason) a chargeback application. */
    public void auditChargeback(String orderId, boolean approve, String reason) {
        synchronized (store) {
            OrderApi.audit(store, store.order(orderId), approve, reason);
        }
    }

    /** Sets a zone's opening hours ("HH:mm"); zone is "checkTime" (free zone) or "welfareTime". */
    public void setZoneHours(String zone, String open, String close) {
        synchronized (store) {
            store.zoneHours.put(zone, new String[]{open, close});
        }
    }

    // ------------------------------------------------------------------ SMS

    /** Makes and keeps a 6-digit code for the phone, prints it, and returns the uuid naming it. */
    String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        String uuid = UUID.randomUUID().toString().replace("-", "");
        Store.Sms sms = new Store.Sms();
        sms.phone = phone;
        sms.code = code;
        store.sms.put(uuid, sms);
        synchronized (this) {
            outbox.computeIfAbsent(phone, k -> new ArrayList<>()).add(code);
        }
        System.out.println("SMS to " + phone + ": " + code);
        return uuid;
    }

    /** Checks a code against the one sent under uuid; null when it matches (the code is then used up). */
    String checkSms(String uuid, String phone, String code) {
        Store.Sms sms = store.sms.get(uuid);
        if (sms == null || !sms.phone.equals(phone)) return "请先获取验证码";
        if (!sms.code.equals(code)) return "验证码错误";
        store.sms.remove(uuid);
        return null;
    }

    // ------------------------------------------------------------------ answers

    static Map<String, Object> ok(String message, List<?> data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 1);
        m.put("message", message);
        m.put("data", data == null ? new ArrayList<>() : data);
        return m;
    }

    static Map<String, Object> ok(String message) {
        return ok(message, null);
    }

    static Map<String, Object> fail(String message) {
        Map<String, Object> m = ok(message, null);
        m.put("status", 0);
        return m;
    }

    static List<Object> one(Object row) {
        List<Object> list = new ArrayList<>();
        list.add(row);
        return list;
    }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    /** The page the request asks for ("page", from 1), store.pageSize rows each. */
    <T> List<T> page(List<T> all, Req r) {
        int from = (Math.max(r.num("page", 1), 1) - 1) * store.pageSize;
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + store.pageSize, all.size())));
    }

    /** Stores an uploaded base64 image and returns its path (served under /prod-api), or null if it is no image. */
    String saveImage(String base64) {
        String data = base64.substring(base64.indexOf(',') + 1).replaceAll("\\s", "");
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            return null;
        }
        String ext = imageType(bytes);
        if (ext == null) return null;
        String path = "/upload/" + store.nextId() + "." + ext;
        images.put(path, bytes);
        return path;
    }

    private static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "jpg";
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "png";
        if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[8] == 'W' && b[9] == 'E') return "webp";
        return null;
    }

    /** A 16x16 PNG of one solid colour ("RRGGBB"). */
    static byte[] png(String colour) {
        int c = Integer.parseInt(colour.replace("#", ""), 16), w = 16;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < w; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(c >> 16);
                raw.write(c >> 8);
                raw.write(c);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buf = new byte[4096];
        int n = deflater.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int[] ints = {data.length, (int) crc.getValue()};
        out.write(ints[0] >>> 24);
        out.write(ints[0] >>> 16);
        out.write(ints[0] >>> 8);
        out.write(ints[0]);
        out.writeBytes(t);
        out.writeBytes(data);
        out.write(ints[1] >>> 24);
        out.write(ints[1] >>> 16);
        out.write(ints[1] >>> 8);
        out.write(ints[1]);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req r = new Req();
            parseForm(ex.getRequestURI().getRawQuery(), r.p);
            byte[] body = ex.getRequestBody().readAllBytes();
            parseBody(new String(body, StandardCharsets.UTF_8), r.p);
            String pagePath = path.startsWith(API + "index/") ? path.substring(API.length())
                    : path.startsWith(WEB) ? path.substring(WEB.length()) : null;
            if (pagePath != null) {
                String html;
                synchronized (store) {
                    html = Pages.page(store, pagePath, r);
                }
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "<html><body>404</body></html>" : html).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(API)) {
                Api api = routes.get(path.substring(API.length()));
                if (api == null) {
                    send(ex, 404, "application/json; charset=utf-8", GSON.toJson(fail("no such api")).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Map<String, Object> answer;
                synchronized (store) {
                    answer = api.call(r);
                }
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] img = path.startsWith(SUO) ? images.get(path.substring(SUO.length())) : null;
                if (img == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "image/" + imageType(img).replace("jpg", "jpeg"), img);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A JSON object body, or a form body (whose "data" field may hold the JSON object). */
    private static void parseBody(String body, Map<String, String> into) {
        body = body.trim();
        if (body.isEmpty()) return;
        if (!body.startsWith("{")) {
            Map<String, String> form = new HashMap<>();
            parseForm(body, form);
            if (!form.getOrDefault("data", "").trim().startsWith("{")) {
                into.putAll(form);
                return;
            }
            body = form.get("data").trim();
        }
        JsonObject o = JsonParser.parseString(body).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            into.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
    }

    private static void parseForm(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
