// Stand-in for the app's server: an HTTP server on 127.0.0.1 answering the app's API, images and pages.
package com.norridor.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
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

import javax.imageio.ImageIO;

public class ApiServer {

    interface Api {
        Map<String, Object> call(Req r);
    }

    /** The parameters of one call: the JSON body merged with the query string (pages); missing ones read as "". */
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
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final Map<String, Api> routes = new HashMap<>();
    /** The last code texted to each phone. */
    private final Map<String, String> outbox = new ConcurrentHashMap<>();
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

    // ------------------------------------------------------------------ test helpers

    /** The last code texted to this phone, or null. */
    public String lastSms(String phone) {
        return outbox.get(phone);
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

    /** The remark kept on a payment, or null. */
    public String paymentRemark(String payId) {
        synchronized (store) {
            for (Store.Payment p : store.payments) if (p.payId.equals(payId)) return p.remark;
            return null;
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

    /** Back office: passes (status 2) or rejects (status 3, with the reason) a certification under review. */
    public void auditCertification(String loanerId, boolean pass, String reason) {
        synchronized (store) {
            Store.User u = store.user(loanerId);
            u.loanerStatus = pass ? 2 : 3;
            u.reason = pass ? "" : reason;
        }
    }

    /** Sets a zone's opening hours ("HH:mm"); zone is "checkTime" (free zone) or "welfareTime". */
    public void setZoneHours(String zone, String open, String close) {
        synchronized (store) {
            store.zoneHours.put(zone, new String[]{open, close});
        }
    }

    /** Back office: online payments answer with a payment code to scan (on) or a signed order (off). */
    public void setPayByCode(boolean on) {
        synchronized (store) {
            store.payByCode = on;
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
        outbox.put(phone, code);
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

    /** 13812345678 as 138****5678. */
    static String mask(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** The names of the qualifications with these ids, as the app's models list them. */
    List<Object> qualifications(List<Integer> ids) {
        List<Object> rows = new ArrayList<>();
        for (int id : ids) rows.add(row("qualificationName", store.qualification(id).qualificationName));
        return rows;
    }

    /** The page the request asks for ("page", from 1), store.pageSize rows each. */
    <T> List<T> page(List<T> all, Req r) {
        int from = (Math.max(r.num("page", 1), 1) - 1) * store.pageSize;
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + store.pageSize, all.size())));
    }

    /** Stores an uploaded base64 JPEG (what the app sends) and returns its path (served under /prod-api), or null. */
    String saveImage(String base64) {
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (bytes.length < 2 || (bytes[0] & 0xff) != 0xff || (bytes[1] & 0xff) != 0xd8) return null;
        String path = "/upload/" + store.nextId() + ".jpg";
        images.put(path, bytes);
        return path;
    }

    /** A 16x16 PNG of one solid colour ("RRGGBB"). */
    private static byte[] png(String colour) {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(colour, 16);
        for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req r = new Req();
            parseQuery(ex.getRequestURI().getRawQuery(), r.p);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (!body.isEmpty()) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    r.p.put(e.getKey(), e.getValue().getAsString());
                }
            }
            if (path.startsWith(API + "index/")) {
                String html;
                synchronized (store) {
                    html = Pages.page(store, path.substring(API.length()), r);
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
                else send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", img);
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

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
