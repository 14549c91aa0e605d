// Stand-in for the app's backend server (not rebuilt): answers every ApiUrls path from an in-memory state seeded by seed.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * The app's server on a loopback port, in the same JVM. Requests are the app's form or multipart
 * POSTs (comCode, lang, validateToken, the JSESSIONID cookie); answers are the envelope
 * {"status":{"success","code","msg"},"data"}. Start with {@link #start()}, point the app at
 * {@link #baseUrl()}, read issued SMS codes with {@link #smsCode(String)}, make payments answer
 * paid with {@link #setPaymentsPaid(boolean)}.
 */
public class BackendServer {

    private static BackendServer running;
    private static int lastPort;

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4, task -> {
        Thread t = new Thread(task, "backend-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private JsonObject seed;
    private JsonObject cfg;
    private Map<String, JsonObject> companies, cities, stations, carTypes, cars, combos, users, orders, peccancies;
    private List<JsonObject> coupons, ledger, refunds, invoices, feedbacks;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, JsonObject> smsCodes = new HashMap<>();
    private final Map<String, JsonObject> pending = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private boolean paymentsPaid;
    private long clockOffset;
    private int seq = 1000;

    // ================================================================ public API for tests

    /** Starts the server once per JVM (on the port it had before, if free) and returns it. */
    public static synchronized BackendServer start() {
        if (running == null) {
            try {
                running = new BackendServer(lastPort);
            } catch (IOException e) {
                try {
                    running = new BackendServer(0);
                } catch (IOException e2) {
                    throw new IllegalStateException("cannot start the backend stand-in", e2);
                }
            }
            lastPort = running.port();
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.pool.shutdownNow();
            running = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address to store as the app's service host, e.g. "http://127.0.0.1:40123". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The last code sent to the phone by SMS, or null. */
    public synchronized String smsCode(String phone) {
        JsonObject c = smsCodes.get(phone);
        return c == null ? null : s(c, "code");
    }

    /** Whether third-party payments and top-ups are reported as arrived (off by default). */
    public synchronized void setPaymentsPaid(boolean paid) {
        paymentsPaid = paid;
    }

    /** The registered user of the seed. */
    public synchronized String seededPhone() {
        return s(seed.getAsJsonArray("users").get(0).getAsJsonObject(), "phone");
    }

    public synchronized String seededPassword() {
        return s(seed.getAsJsonArray("users").get(0).getAsJsonObject(), "password");
    }

    /** The staff's review of a user's uploaded ID card and licence: passes both. */
    public synchronized void approveCertificates(String phone) {
        JsonObject u = users.get(phone);
        u.addProperty("idStatus", "1");
        u.addProperty("driverStatus", "1");
    }

    /** The staff's mailing of the requested invoices: each gets its courier and tracking number. */
    public synchronized void mailInvoices() {
        for (JsonObject i : invoices) {
            if (s(i, "status").equals("0")) {
                i.addProperty("status", "1");
                i.addProperty("logisticsCompany", "顺丰速运");
                i.addProperty("logisticsNo", "SF" + nextId() + String.format("%06d", random.nextInt(1000000)));
            }
        }
    }

    /** Publishes a newer build of the app: the version check and the update service's group list offer it. */
    public synchronized void publishVersion(int versionCode, String versionName, boolean force) {
        cfg.addProperty("latestVersionCode", versionCode);
        cfg.addProperty("latestVersionName", versionName);
        cfg.addProperty("latestBuild", String.valueOf(toInt(s(cfg, "latestBuild"), 0) + 1));
        cfg.addProperty("forceUpdate", force);
    }

    /** The staff park a car at a station, where it then stands for rent. */
    public synchronized void parkCar(String carId, String stationId) {
        cars.get(carId).addProperty("stationId", stationId);
    }

    /** Moves the server's clock, e.g. to reach a pick-up time or the end of the violation check. */
    public synchronized void shiftClock(long millis) {
        clockOffset += millis;
    }

    /** Drops all changes and sessions and loads the seed again. */
    public synchronized void reset() {
        load();
    }

    // ================================================================ server

    private BackendServer(int port) throws IOException {
        load();
        registerRoutes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    private interface Handler {
        Object handle(Req r) throws Fail;
    }

    private static class Route {
        final boolean login;
        final Handler handler;

        Route(boolean login, Handler handler) {
            this.login = login;
            this.handler = handler;
        }
    }

    private static class Fail extends Exception {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static class Session {
        final String id;
        String phone;
        boolean replaced;
        String device = "";
        String comCode = "";
        String wzcToken;

        Session(String id) {
            this.id = id;
        }
    }

    private static class Part {
        String name, filename;
        byte[] data;
    }

    /** One request: its parameters (query, form or multipart fields), files, session and user. */
    private class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, List<Part>> parts = new HashMap<>();
        Session session;
        JsonObject user;
        JsonObject company;
        String code = "ic0001";
        String msg = "";

        String p(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        String need(String key) throws Fail {
            String v = p(key);
            if (v.isEmpty()) {
                throw new Fail("ec0001", "缺少参数: " + key);
            }
            return v;
        }

        int page() {
            return toInt(p("pageNum"), 0);
        }

        int rows() {
            return toInt(p("rows"), 20);
        }
    }

    private void route(String path, boolean login, Handler handler) {
        routes.put(path, new Route(login, handler));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring(7));
                return;
            }
            if (path.startsWith("/apiv1/")) {
                serveUpdateService(ex, path);
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                send(ex, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8), null);
                return;
            }
            Req r = new Req();
            parseRequest(ex, r);
            String setCookie = null;
            Object data;
            boolean ok = true;
            synchronized (this) {
                String sid = cookie(ex, "JSESSIONID");
                r.session = sid == null ? null : sessions.get(sid);
                if (r.session == null || path.equals("/api/session/open")) {
                    r.session = new Session(token(16));
                    sessions.put(r.session.id, r.session);
                    setCookie = "JSESSIONID=" + r.session.id + "; Path=/";
                }
                if (companies.containsKey(r.p("comCode"))) {
                    r.session.comCode = r.p("comCode");
                }
                r.company = company(r.session.comCode);
                r.user = r.session.phone == null ? null : users.get(r.session.phone);
                try {
                    if (route.login) {
                        if (r.session.replaced) {
                            throw new Fail("ec00045", "您的账号已在其他设备登录，如非本人操作请及时修改密码");
                        }
                        if (r.user == null) {
                            throw new Fail("ic0002", "请先登录再操作!");
                        }
                    }
                    data = route.handler.handle(r);
                } catch (Fail f) {
                    ok = false;
                    r.code = f.code;
                    r.msg = f.getMessage();
                    data = null;
                }
            }
            if (data instanceof Html) {
                send(ex, 200, "text/html; charset=utf-8", ((Html) data).text.getBytes(StandardCharsets.UTF_8), setCookie);
                return;
            }
            JsonObject status = new JsonObject();
            status.addProperty("success", ok);
            status.addProperty("code", r.code);
            status.addProperty("msg", r.msg);
            JsonObject body = new JsonObject();
            body.add("status", status);
            if (data != null) {
                body.add("data", data instanceof JsonElement ? (JsonElement) data : new JsonPrimitive(String.valueOf(data)));
            }
            send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8), setCookie);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        }
    }

    /**
     * The update service the app asks for its published builds (posting aId and _api_key), in that
     * service's own shape {"code","message","data"}: its group list holds the latest build.
     */
    private void serveUpdateService(HttpExchange ex, String path) throws IOException {
        Req r = new Req();
        parseRequest(ex, r);
        JsonObject body;
        synchronized (this) {
            if (!path.equals("/apiv1/app/viewGroup") || r.p("aId").isEmpty()) {
                body = obj("code", 1002, "message", "aId 参数错误");
            } else {
                JsonArray builds = new JsonArray();
                builds.add(obj("appName", s(cfg, "appName"), "appIdentifier", "cn.zaldarix.app", "appType", "2",
                        "appVersion", s(cfg, "latestVersionName"), "appVersionNo", s(cfg, "latestVersionCode"),
                        "appBuildVersion", s(cfg, "latestBuild"), "appIsLastest", "1",
                        "appUpdateDescription", s(cfg, "updateDescription")));
                body = obj("code", 0, "message", "", "data", builds);
            }
        }
        send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8), null);
    }

    private static class Html {
        final String text;

        Html(String text) {
            this.text = text;
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body, String setCookie) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (setCookie != null) {
            ex.getResponseHeaders().set("Set-Cookie", setCookie);
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String cookie(HttpExchange ex, String name) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null) {
            return null;
        }
        for (String header : headers) {
            for (String pair : header.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).trim().equals(name)) {
                    return pair.substring(eq + 1).trim();
                }
            }
        }
        return null;
    }

    private static void parseRequest(HttpExchange ex, Req r) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, r.p);
        }
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).trim();
            for (Part part : multipart(body, boundary)) {
                if (part.filename == null) {
                    r.p.put(part.name, decode(new String(part.data, StandardCharsets.UTF_8)));
                } else {
                    r.parts.computeIfAbsent(part.name, k -> new ArrayList<>()).add(part);
                }
            }
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.p);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            into.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** The parts of a multipart body: header block, blank line, content, CRLF before the next boundary. */
    private static List<Part> multipart(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            for (String h : headers.split("\r\n")) {
                if (h.toLowerCase(Locale.ROOT).startsWith("content-disposition")) {
                    part.name = attribute(h, "name");
                    String fn = attribute(h, "filename");
                    part.filename = fn == null ? null : decode(fn);
                }
            }
            int end = next - 2;
            part.data = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, end));
            if (part.name != null) {
                parts.add(part);
            }
            pos = next;
        }
        return parts;
    }

    private static String attribute(String header, String name) {
        String key = " " + name + "=\"";
        int i = header.indexOf(key);
        if (i < 0) {
            key = ";" + name + "=\"";
            i = header.indexOf(key);
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length();
        return header.substring(from, header.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Uploaded files as sent; any other picture name gets a small picture drawn from its name. */
    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] data;
        synchronized (this) {
            data = files.get(name);
        }
        if (data == null) {
            BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
            int rgb = new Color(Math.abs(name.hashCode()) & 0xFFFFFF).getRGB();
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 40; y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            data = out.toByteArray();
        }
        send(ex, 200, name.endsWith(".png") ? "image/png" : "application/octet-stream", data, null);
    }

    // ================================================================ state

    private void load() {
        try {
            Path file = Paths.get(System.getProperty("backend.seed", "stubs/server/server/seed.json"));
            seed = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the backend seed", e);
        }
        JsonObject s = seed.deepCopy();
        cfg = s.getAsJsonObject("config");
        companies = index(s, "companies", "comCode");
        cities = index(s, "cities", "cityId");
        stations = index(s, "stations", "stationId");
        carTypes = index(s, "carTypes", "carTypeId");
        cars = index(s, "cars", "carId");
        combos = index(s, "combos", "comboId");
        users = index(s, "users", "phone");
        orders = new LinkedHashMap<>();
        peccancies = new LinkedHashMap<>();
        coupons = list(s.getAsJsonArray("coupons"));
        ledger = new ArrayList<>();
        refunds = new ArrayList<>();
        invoices = new ArrayList<>();
        feedbacks = new ArrayList<>();
        sessions.clear();
        smsCodes.clear();
        pending.clear();
        files.clear();
        paymentsPaid = false;
        clockOffset = 0;
        for (JsonObject u : users.values()) {
            if (u.get("subsidiary").getAsDouble() > 0) {
                trade(u, "3", "赠送金额", u.get("subsidiary").getAsDouble(), "");
            }
        }
        for (JsonElement e : s.getAsJsonArray("orders")) {
            loadOrder(e.getAsJsonObject());
        }
    }

    /**
     * A past trip of the seed, built and settled the way the requests would have done it; the
     * seed's balance is the one after that trip.
     */
    private void loadOrder(JsonObject o) {
        JsonObject user = users.get(s(o, "phone"));
        double balance = num(user, "balance");
        JsonObject car = cars.get(s(o, "carId"));
        JsonObject order = newTimeshareOrder(user, car, parse(s(o, "pickCarDate")), parse(s(o, "returnCarDate")),
                null, "0", s(car, "stationId"), s(car, "stationId"), "1");
        orders.remove(s(order, "orderId"));
        order.addProperty("orderId", s(o, "orderId"));
        order.addProperty("orderNumber", "Z" + s(o, "orderId"));
        order.addProperty("orderTime", s(o, "pickCarDate"));
        orders.put(s(order, "orderId"), order);
        applyPayment(user, order, 5, "", num(order, "advance"), s(o, "payChannel"));
        order.addProperty("status", "2");
        order.addProperty("pickedAt", s(o, "pickCarDate"));
        order.addProperty("mileage", s(o, "mileage"));
        returnCar(order, parse(s(o, "returnedAt")));
        user.addProperty("balance", balance);
        for (JsonElement e : o.getAsJsonArray("peccancies")) {
            JsonObject p = e.getAsJsonObject();
            p.addProperty("orderId", s(order, "orderId"));
            p.addProperty("status", "0");
            peccancies.put(s(p, "peccancyId"), p);
        }
    }

    private static Map<String, JsonObject> index(JsonObject s, String key, String id) {
        Map<String, JsonObject> map = new LinkedHashMap<>();
        for (JsonElement e : s.getAsJsonArray(key)) {
            map.put(s(e.getAsJsonObject(), id), e.getAsJsonObject());
        }
        return map;
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : array) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    private JsonObject company(String comCode) {
        JsonObject c = companies.get(comCode);
        return c != null ? c : companies.values().iterator().next();
    }

    private JsonObject companyById(String companyId) {
        for (JsonObject c : companies.values()) {
            if (s(c, "companyId").equals(companyId)) {
                return c;
            }
        }
        return companies.values().iterator().next();
    }

    // ================================================================ helpers

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double num(JsonObject o, String key) {
        String v = s(o, key);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    private static int toInt(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static double toDouble(String v, double def) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", Math.round(v * 100) / 100.0);
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v == null) {
                o.add((String) kv[i], JsonNull.INSTANCE);
            } else if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) kv[i], (Boolean) v);
            } else {
                o.addProperty((String) kv[i], String.valueOf(v));
            }
        }
        return o;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }

    private static JsonArray page(List<JsonObject> items, Req r) {
        int from = r.page() * r.rows();
        return array(items.subList(Math.min(from, items.size()), Math.min(from + r.rows(), items.size())));
    }

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    private static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time));
    }

    private static long parse(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(text.trim()).getTime();
        } catch (ParseException | RuntimeException e) {
            return -1;
        }
    }

    private long time(Req r, String key) throws Fail {
        long t = parse(r.need(key));
        if (t < 0) {
            throw new Fail("ec0000", "时间格式错误: " + key);
        }
        return t;
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private String nextId() {
        return String.valueOf(++seq);
    }

    private String fileUrl(String name) {
        return baseUrl() + "/files/" + name;
    }

    /** A seed picture path such as "/files/car-C1.png" as an absolute address. */
    private String pic(String path) {
        return path.isEmpty() ? "" : baseUrl() + path;
    }

    /** Great-circle distance in kilometres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String km(double d) {
        return d < 1 ? Math.round(d * 1000) + "m" : String.format(Locale.US, "%.1fkm", d);
    }

    private double distanceTo(Req r, JsonObject station) {
        double lat = toDouble(r.p("latitude"), Double.NaN);
        double lng = toDouble(r.p("longitude"), Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            JsonObject city = cities.get(s(station, "cityId"));
            lat = num(city, "latitude");
            lng = num(city, "longitude");
        }
        return distance(lat, lng, num(station, "latitude"), num(station, "longitude"));
    }

    private JsonObject findOrder(Req r) throws Fail {
        String id = r.need("orderId");
        JsonObject o = orders.get(id);
        if (o == null && id.length() > 1 && Character.isLetter(id.charAt(0))) {
            o = orders.get(id.substring(1));
        }
        if (o == null || !s(o, "phone").equals(s(r.user, "phone"))) {
            throw new Fail("ec0000", "订单不存在");
        }
        return o;
    }

    // ================================================================ users

    private static String userStatus(JsonObject u) {
        if (u.get("blacklisted").getAsBoolean()) {
            return "5";
        }
        String id = s(u, "idStatus");
        String dl = s(u, "driverStatus");
        if (id.equals("1") && dl.equals("1")) {
            return "3";
        }
        if (id.equals("2") || dl.equals("2")) {
            return "4";
        }
        if (id.equals("0") || dl.equals("0")) {
            return "2";
        }
        return "1";
    }

    private JsonObject userBean(JsonObject u, JsonObject company) {
        return obj("id", s(u, "id"), "phone", s(u, "phone"), "headPic", s(u, "headPic"), "point", s(u, "point"),
                "status", userStatus(u), "userType", "1", "zmCreditView", "1",
                "otherPicType", s(company, "otherPicType"), "otherPicDesc", s(company, "otherPicType").equals("0") ? "" : "工作证明",
                "otherPicFist", s(company, "otherPicType").equals("2") ? "1" : "0", "otherPicFistContent", "单位名称",
                "otherPicSecond", s(company, "otherPicType").equals("2") ? "1" : "0", "otherPicSecondContent", "部门名称",
                "loginToken", s(u, "loginToken"));
    }

    private JsonObject logIn(Req r, JsonObject u, String device) {
        u.addProperty("loginToken", token(12));
        u.addProperty("tokenTime", now());
        u.addProperty("tokenDevice", device);
        if (!device.isEmpty()) {
            u.addProperty("device", device);
        }
        for (Session other : sessions.values()) {
            if (s(u, "phone").equals(other.phone) && other != r.session && !other.device.equals(device)) {
                other.replaced = true;
            }
        }
        r.session.phone = s(u, "phone");
        r.session.device = device;
        r.session.replaced = false;
        r.user = u;
        return userBean(u, r.company);
    }

    private JsonObject checkedUser(String phone) throws Fail {
        JsonObject u = users.get(phone);
        if (u == null) {
            throw new Fail("ec0002", "该手机号尚未注册");
        }
        return u;
    }

    /** Checks and then forgets the code sent to the phone. */
    private void useCode(String phone, String code, boolean consume) throws Fail {
        JsonObject c = smsCodes.get(phone);
        if (c == null || !s(c, "code").equals(code)) {
            throw new Fail("ec00011", "验证码错误");
        }
        if (now() - c.get("time").getAsLong() > cfg.get("smsCodeMinutes").getAsLong() * 60000) {
            throw new Fail("ec00012", "验证码已过期，请重新获取");
        }
        if (consume) {
            smsCodes.remove(phone);
        }
    }

    private JsonObject register(Req r) throws Fail {
        String phone = r.need("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new Fail("ec0000", "手机号格式错误");
        }
        if (users.containsKey(phone)) {
            throw new Fail("ec0003", "该手机号已注册");
        }
        String password = r.need("password");
        if (!password.matches("[A-Za-z0-9]{6,16}")) {
            throw new Fail("ec0000", "密码须为6-16位字母或数字");
        }
        useCode(phone, r.need("validCode"), true);
        JsonObject u = obj("id", nextId(), "phone", phone, "password", password, "name", "", "gender", "",
                "credentials", "", "birthday", "", "driveType", "", "effective", "", "idStatus", "3", "driverStatus", "3",
                "blacklisted", false, "balance", 0, "frozen", 0, "subsidiary", 0, "deposit", 0, "point", "0",
                "zmScore", "", "enterpriseStatus", "0");
        users.put(phone, u);
        return logIn(r, u, r.p("commonDevice"));
    }

    private JsonObject userDetail(JsonObject u, JsonObject company) {
        JsonObject d = obj("idStatus", s(u, "idStatus"), "idPic", s(u, "idPic"), "phoneNum", s(u, "phone"), "name", s(u, "name"),
                "gender", s(u, "gender"), "userStatus", userStatus(u), "driverCardPic", s(u, "dlPic"),
                "driverStatus", s(u, "driverStatus"), "othersPicture", s(u, "othersPicture"),
                "othersPictureHandsHold", s(u, "handsHoldIDCard"), "otherPic", s(u, "othersPicture"),
                "othersPictureStatus", s(u, "othersPictureStatus"), "otherPicStatus", s(u, "othersPictureStatus"),
                "uploadPicCompany", s(u, "uploadPicCompany"), "uploadPicDept", s(u, "uploadPicDept"));
        // the company's certificates, as at registration (userBean)
        JsonObject b = userBean(u, company);
        for (String key : new String[]{"otherPicType", "otherPicDesc", "otherPicFist", "otherPicFistContent", "otherPicSecond", "otherPicSecondContent"}) {
            d.add(key, b.get(key));
        }
        return d;
    }

    /** Stores an uploaded file and returns its address. */
    private String store(Part part) {
        String name = nextId() + "-" + (part.filename == null ? part.name : part.filename.replaceAll("[^A-Za-z0-9._-]", "_"));
        files.put(name, part.data);
        return fileUrl(name);
    }

    // ================================================================ money

    /** Adds an entry to the user's account history. */
    private JsonObject trade(JsonObject u, String type, String name, double amount, String orderId) {
        JsonObject t = obj("tradeId", "T" + nextId(), "phone", s(u, "phone"), "tradeType", type, "tradeName", name,
                "amount", money(amount), "orderId", orderId, "tradeDate", format(now()));
        ledger.add(t);
        return t;
    }

    private JsonObject refund(JsonObject u, String title, double amount, JsonObject order, String consumerType, String accountType) {
        String date = format(now());
        JsonObject f = obj("refundId", "F" + nextId(), "phone", s(u, "phone"), "title", title, "refundPrice", money(amount),
                "orderId", order == null ? "" : s(order, "orderId"), "orderNumber", order == null ? "" : s(order, "orderNumber"),
                "refundDate", date, "consumerType", consumerType, "carName", order == null ? "" : s(order, "carName"),
                "details", new JsonArray());
        f.getAsJsonArray("details").add(obj("refundPrice", money(amount), "createTime", date, "accountType", accountType,
                "failInfo", "", "successTime", date, "refundStatus", "2"));
        refunds.add(f);
        return f;
    }

    private void credit(JsonObject u, double amount, String name, String orderId) {
        u.addProperty("balance", num(u, "balance") + amount);
        trade(u, "2", name, amount, orderId);
    }

    /**
     * What a payment is for and how much it is: consumType 1 top-up, 5 order advance, 6 renewal,
     * 7 settling a returned order, 8/9 a violation fine, 16 the deposit.
     */
    private double amountDue(Req r, int consumType, JsonObject order) throws Fail {
        switch (consumType) {
            case 1:
                double m = toDouble(r.p("money"), 0);
                if (m <= 0) {
                    throw new Fail("ec0000", "充值金额错误");
                }
                return m;
            case 5:
                if (s(order, "status").equals("7")) {
                    throw new Fail("ec00030", "订单已取消");
                }
                if (!s(order, "status").equals("0")) {
                    throw new Fail("ec00031", "订单已支付");
                }
                return num(order, "advance") - couponAmount(order, s(order, "couponId"));
            case 6:
                double sum = 0;
                for (JsonObject son : unpaidSons(order)) {
                    sum += num(son, "amount");
                }
                if (sum <= 0) {
                    throw new Fail("ec00059", "没有待支付的续租订单");
                }
                return sum;
            case 7:
                double owed = owed(order);
                if (owed <= 0) {
                    throw new Fail("ec00031", "订单无需支付");
                }
                return owed;
            case 8:
            case 9:
                JsonObject p = peccancies.get(r.p("sorId"));
                if (p == null || !s(p, "orderId").equals(s(order, "orderId"))) {
                    throw new Fail("ec0000", "违章记录不存在");
                }
                if (s(p, "status").equals("3")) {
                    throw new Fail("ec00031", "违章已处理");
                }
                return num(p, "cost");
            case 16:
                double need = num(r.company, "deposit") - num(r.user, "deposit");
                if (need <= 0) {
                    throw new Fail("ec00031", "保证金已缴纳");
                }
                return need;
            default:
                throw new Fail("ec0000", "不支持的支付类型");
        }
    }

    /** Books a payment that has arrived: for the order, renewal, fine, deposit or top-up. */
    private void applyPayment(JsonObject u, JsonObject order, int consumType, String sorId, double amount, String channel) {
        String orderId = order == null ? "" : s(order, "orderId");
        switch (consumType) {
            case 1:
                u.addProperty("balance", num(u, "balance") + amount);
                trade(u, "1", "充值", amount, "");
                return;
            case 5:
                order.addProperty("paid", num(order, "paid") + amount);
                order.addProperty("status", "1");
                markCouponUsed(order);
                break;
            case 6:
                for (JsonObject son : unpaidSons(order)) {
                    son.addProperty("paid", true);
                    order.addProperty("paid", num(order, "paid") + num(son, "amount"));
                    if (s(son, "type").equals("2")) {
                        order.addProperty("returnCarDate", s(son, "endTime"));
                    }
                }
                break;
            case 7:
                order.addProperty("paid", num(order, "paid") + amount);
                for (JsonElement e : order.getAsJsonArray("extrafees")) {
                    e.getAsJsonObject().addProperty("status", "1");
                }
                markCouponUsed(order);
                order.addProperty("returnViolationStatus", "2");
                break;
            case 8:
            case 9:
                JsonObject p = peccancies.get(sorId);
                p.addProperty("status", "3");
                order.addProperty("peccancyPaid", num(order, "peccancyPaid") + amount);
                break;
            case 16:
                u.addProperty("deposit", num(u, "deposit") + amount);
                break;
            default:
                break;
        }
        trade(u, "0", consumType == 16 ? "保证金" : consumType == 8 || consumType == 9 ? "违章处理" : "订单支付",
                amount, orderId).addProperty("accountType", channel);
    }

    private void payBy(Req r, String channel) throws Fail {
        int consumType = toInt(r.p("consumType"), 1);
        JsonObject order = consumType == 1 || consumType == 16 ? null : findOrder(r);
        double amount = amountDue(r, consumType, order);
        if (channel.equals("5")) {
            if (num(r.user, "balance") + 1e-9 < amount) {
                throw new Fail("ec00062", "账户余额不足");
            }
            r.user.addProperty("balance", num(r.user, "balance") - amount);
            applyPayment(r.user, order, consumType, r.p("sorId"), amount, channel);
        } else {
            pending.put(payKey(r.user, consumType, order), obj("amount", amount, "channel", channel, "sorId", r.p("sorId"),
                    "tradeNo", nextId() + token(4)));
        }
    }

    private static String payKey(JsonObject u, int consumType, JsonObject order) {
        return s(u, "phone") + "/" + consumType + "/" + (order == null ? "" : s(order, "orderId"));
    }

    /** Answers whether a third-party payment has arrived; it arrives only when a test says so. */
    private Object payResult(Req r, int consumType) throws Fail {
        JsonObject order = consumType == 1 || consumType == 16 ? null : findOrder(r);
        String key = payKey(r.user, consumType, order);
        JsonObject p = pending.get(key);
        if (p == null) {
            throw new Fail("ec00065", "没有待确认的支付");
        }
        if (!paymentsPaid) {
            throw new Fail("ec00066", "未查询到支付结果，请稍后再试");
        }
        pending.remove(key);
        applyPayment(r.user, order, consumType, s(p, "sorId"), num(p, "amount"), s(p, "channel"));
        if (consumType == 1) {
            for (JsonElement e : r.company.getAsJsonArray("rechargeOptions")) {
                JsonObject option = e.getAsJsonObject();
                if (num(option, "money") == num(p, "amount") && num(option, "coupon") > 0) {
                    newCoupon(r.user, "0", s(option, "coupon"), "0", 30, "充值赠送");
                }
            }
        }
        return obj("payStatus", "1", "amount", money(num(p, "amount")));
    }

    // ================================================================ coupons

    private List<JsonObject> userCoupons(JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        String today = format(now()).substring(0, 10);
        for (JsonObject c : coupons) {
            if (s(c, "phone").equals(s(u, "phone"))) {
                if (s(c, "status").equals("0") && s(c, "endDate").compareTo(today) < 0) {
                    c.addProperty("status", "2");
                }
                list.add(c);
            }
        }
        return list;
    }

    private JsonObject coupon(String id) {
        for (JsonObject c : coupons) {
            if (s(c, "userCouponId").equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** The discount a coupon gives on an order's rent, 0 if it does not apply. */
    private double couponAmount(JsonObject order, String couponId) {
        JsonObject c = couponId.isEmpty() ? null : coupon(couponId);
        if (c == null || !s(c, "phone").equals(s(order, "phone"))
                || (!s(c, "status").equals("0") && !couponId.equals(s(order, "usedCouponId")))) {
            return 0;
        }
        double rent = rentTotal(order);
        double face = num(c, "faceAmount");
        switch (s(c, "type")) {
            case "0":
            case "2":
                return rent >= num(c, "restrictionOrderMoney") ? Math.min(face, rent) : 0;
            case "1":
                if (rent < num(c, "restrictionOrderMoney")) {
                    return 0;
                }
                double d = rent * (10 - face) / 10;
                double max = num(c, "maxDeduction");
                return Math.round((max > 0 ? Math.min(d, max) : d) * 100) / 100.0;
            case "3":
                return Math.min(rent, num(c, "restrictionOrderMoney") * num(order, "priceHour"));
            default:
                return 0;
        }
    }

    /** A coupon may be chosen while a prepaid order awaits its advance or a paid-after one its bill. */
    private boolean couponable(JsonObject o) {
        return s(o, "status").equals("0")
                || (s(o, "orderChargeType").equals("1") && s(o, "status").equals("3") && !s(o, "returnViolationStatus").equals("2"));
    }

    private void markCouponUsed(JsonObject order) {
        JsonObject c = coupon(s(order, "couponId"));
        if (c != null && couponAmount(order, s(order, "couponId")) > 0) {
            c.addProperty("status", "1");
            order.addProperty("usedCouponId", s(c, "userCouponId"));
        }
    }

    private JsonObject newCoupon(JsonObject u, String type, String face, String restriction, int validDays, String name) {
        JsonObject c = obj("userCouponId", "UC" + nextId(), "phone", s(u, "phone"), "type", type, "faceAmount", face,
                "restrictionOrderMoney", restriction, "maxDeduction", "", "endDate", format(now() + validDays * 86400000L).substring(0, 10),
                "status", "0", "timeType", "1", "validDay", String.valueOf(validDays), "appName", name);
        coupons.add(c);
        return c;
    }

    // ================================================================ cars and prices

    private boolean carBusy(String carId, long from, long to) {
        for (JsonObject o : orders.values()) {
            String st = s(o, "status");
            if (carId.equals(s(o, "carId")) && (st.equals("0") || st.equals("1") || st.equals("2"))) {
                long end = parse(s(o, "returnCarDate"));
                if (from < 0 || st.equals("2") || (parse(s(o, "pickCarDate")) < to && (end < 0 || end > from))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Rent for a time span: whole days at the day price, the rest by the hour but never above a day. */
    private static double timeshareRent(double hourPrice, double dayPrice, long from, long to, boolean daily) {
        long hours = Math.max(1, (long) Math.ceil((to - from) / 3600000.0));
        if (daily) {
            return Math.ceil(hours / 24.0) * dayPrice;
        }
        return (hours / 24) * dayPrice + Math.min((hours % 24) * hourPrice, dayPrice);
    }

    private static int days(long from, long to) {
        return (int) Math.max(1, Math.ceil((to - from) / 86400000.0));
    }

    /** Rent for a store reservation: years, half years, quarters, months, then days. */
    private static double reserveRent(JsonObject type, int days) {
        JsonObject p = type.getAsJsonObject("prices");
        int[] span = {365, 182, 90, 30, 1};
        String[] key = {"6", "5", "4", "3", "2"};
        double sum = 0;
        for (int i = 0; i < span.length; i++) {
            sum += (days / span[i]) * num(p, key[i]);
            days %= span[i];
        }
        return sum;
    }

    private JsonObject region(JsonObject station) {
        for (JsonElement e : seed.getAsJsonArray("regions")) {
            JsonObject reg = e.getAsJsonObject();
            if (!s(reg, "cityId").equals(s(station, "cityId"))) {
                continue;
            }
            JsonArray c = reg.getAsJsonArray("coords");
            double lat = num(station, "latitude");
            double lng = num(station, "longitude");
            if (s(reg, "type").equals("1")) {
                JsonArray center = c.get(0).getAsJsonArray();
                if (distance(lat, lng, center.get(0).getAsDouble(), center.get(1).getAsDouble()) * 1000 <= num(reg, "radius")) {
                    return reg;
                }
            } else {
                double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
                for (JsonElement p : c) {
                    minLat = Math.min(minLat, p.getAsJsonArray().get(0).getAsDouble());
                    maxLat = Math.max(maxLat, p.getAsJsonArray().get(0).getAsDouble());
                    minLng = Math.min(minLng, p.getAsJsonArray().get(1).getAsDouble());
                    maxLng = Math.max(maxLng, p.getAsJsonArray().get(1).getAsDouble());
                }
                if (lat >= minLat && lat <= maxLat && lng >= minLng && lng <= maxLng) {
                    return reg;
                }
            }
        }
        return null;
    }

    private static JsonArray coordVOs(JsonObject reg) {
        JsonArray a = new JsonArray();
        for (JsonElement p : reg.getAsJsonArray("coords")) {
            a.add(obj("lat", p.getAsJsonArray().get(0).getAsDouble(), "lng", p.getAsJsonArray().get(1).getAsDouble()));
        }
        return a;
    }

    private List<JsonObject> citiesStations(String cityId, String companyId, boolean storesOnly) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject st : stations.values()) {
            if (!s(st, "cityId").equals(cityId) || (storesOnly && !st.get("store").getAsBoolean())) {
                continue;
            }
            boolean hasCars = storesOnly;
            for (JsonObject car : cars.values()) {
                hasCars |= s(car, "stationId").equals(s(st, "stationId")) && s(car, "companyId").equals(companyId);
            }
            if (hasCars) {
                list.add(st);
            }
        }
        return list;
    }

    private String cityOf(Req r) throws Fail {
        if (cities.containsKey(r.p("cityId"))) {
            return r.p("cityId");
        }
        double lat = toDouble(r.p("latitude"), 0);
        double lng = toDouble(r.p("longitude"), 0);
        if (lat == 0 && lng == 0) {
            throw new Fail("ec00012", "未能定位到您当前所在的位置");
        }
        JsonObject best = null;
        for (JsonObject c : cities.values()) {
            if (best == null || distance(lat, lng, num(c, "latitude"), num(c, "longitude"))
                    < distance(lat, lng, num(best, "latitude"), num(best, "longitude"))) {
                best = c;
            }
        }
        return s(best, "cityId");
    }

    private JsonObject divideCar(Req r, JsonObject car, boolean daily) {
        JsonObject type = carTypes.get(s(car, "carTypeId"));
        JsonObject st = stations.get(s(car, "stationId"));
        JsonObject reg = region(st);
        return obj("carId", s(car, "carId"), "carName", s(type, "name"), "license", s(car, "license"),
                "sweptVolume", s(type, "sweptVolume"), "electricVolume", s(car, "electricVolume"),
                "electricPercent", s(car, "electricPercent"), "mileLeft", s(car, "mileLeft"),
                "fuelPercentage", s(car, "fuelPercentage"), "stationName", s(st, "name"),
                "companyName", s(companyById(s(car, "companyId")), "name"),
                "price", money(daily ? num(car, "dayPrice") : num(car, "hourPrice")), "priceType", daily ? "1" : "0",
                "carPic", pic(s(car, "pic")), "transmission", s(type, "transmission"), "distance", km(distanceTo(r, st)),
                "power", s(type, "power"), "latitude", s(st, "latitude"), "longitude", s(st, "longitude"),
                "orderChargeType", s(companyById(s(car, "companyId")), "orderChargeType"),
                "regionalId", reg == null ? "" : s(reg, "regionalId"));
    }

    /** The cars of the company in the city that match the filter, free for the asked period. */
    private List<JsonObject> filteredCars(Req r) throws Fail {
        String cityId = cityOf(r);
        String companyId = s(r.company, "companyId");
        if (citiesStations(cityId, companyId, false).isEmpty()) {
            throw new Fail("ec00042", "此城市尚未开通此业务");
        }
        long from = parse(r.p("pickCarDate"));
        long to = parse(r.p("returnCarDate"));
        JsonObject combo = combos.get(r.p("comboId"));
        List<String> categories = r.p("carType").isEmpty() ? null : Arrays.asList(r.p("carType").split(","));
        double min = toDouble(r.p("minPrice"), 0);
        double max = toDouble(r.p("maxPrice"), Double.MAX_VALUE);
        boolean daily = r.p("type").equals("2");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject car : cars.values()) {
            JsonObject st = stations.get(s(car, "stationId"));
            JsonObject type = carTypes.get(s(car, "carTypeId"));
            double price = daily ? num(car, "dayPrice") : num(car, "hourPrice");
            String tr = r.p("transmission");
            if (!s(car, "companyId").equals(companyId) || !s(st, "cityId").equals(cityId)
                    || carBusy(s(car, "carId"), from, to < 0 ? from : to)
                    || (combo != null && !combo.getAsJsonArray("carIds").contains(new JsonPrimitive(s(car, "carId"))))
                    || (categories != null && !categories.contains(s(type, "category")))
                    || (tr.equals("00") && !s(type, "transmission").equals("0"))
                    || (tr.equals("01") && !(s(type, "transmission").equals("1") && s(type, "power").equals("0")))
                    || (tr.equals("02") && !s(type, "power").equals("1"))
                    || price < min || price > max) {
                continue;
            }
            list.add(divideCar(r, car, daily));
        }
        final boolean byPrice = r.p("orderBy").equals("2");
        list.sort(Comparator.comparingDouble(o -> byPrice ? num(o, "price") : km(o)));
        if (list.isEmpty()) {
            throw new Fail("ec00043", "未能找到可租车辆");
        }
        return list;
    }

    private static double km(JsonObject o) {
        String d = s(o, "distance");
        return d.endsWith("km") ? Double.parseDouble(d.substring(0, d.length() - 2)) : Double.parseDouble(d.substring(0, d.length() - 1)) / 1000;
    }

    private JsonObject nearestStore(Req r, JsonObject type, String cityId) {
        JsonObject best = null;
        for (JsonElement e : type.getAsJsonArray("stores")) {
            JsonObject st = stations.get(e.getAsString());
            if (s(st, "cityId").equals(cityId) && (best == null || distanceTo(r, st) < distanceTo(r, best))) {
                best = st;
            }
        }
        return best;
    }

    private JsonObject carInStore(Req r, JsonObject type, JsonObject store, String rentType) {
        return obj("carTypeId", s(type, "carTypeId"), "carTypeName", s(type, "name"),
                "companyName", s(r.company, "name"), "price", money(num(type.getAsJsonObject("prices"), rentType)),
                "priceType", rentType, "carTypePic", pic(s(type, "pic")), "storeName", s(store, "name"),
                "sweptVolume", s(type, "sweptVolume"), "distance", km(distanceTo(r, store)),
                "transmission", s(type, "transmission"), "power", s(type, "power"));
    }

    private JsonArray dayPrices(JsonObject type, long from, int days) {
        JsonArray a = new JsonArray();
        double base = num(type.getAsJsonObject("prices"), "2");
        for (int i = 0; i < days; i++) {
            long day = from + i * 86400000L;
            a.add(obj("date", format(day).substring(5, 10), "price", money(base)));
        }
        return a;
    }

    private JsonObject stationBean(JsonObject st) {
        JsonObject reg = region(st);
        JsonObject enclosure = reg == null ? null : obj("type", s(reg, "type"), "radius", s(reg, "radius"), "coordVOs", coordVOs(reg));
        return obj("stationName", s(st, "name"), "address", s(st, "address"), "longitude", s(st, "longitude"),
                "latitude", s(st, "latitude"), "stationId", s(st, "stationId"), "regionalEnclosure", enclosure,
                "type", reg == null ? "0" : "1");
    }

    private JsonArray returnStations(JsonObject car) {
        JsonArray a = new JsonArray();
        String cityId = s(stations.get(s(car, "stationId")), "cityId");
        for (JsonObject st : citiesStations(cityId, s(car, "companyId"), false)) {
            a.add(stationBean(st));
        }
        return a;
    }

    private int freeCars(JsonObject st) {
        int n = 0;
        for (JsonObject car : cars.values()) {
            if (s(car, "stationId").equals(s(st, "stationId")) && !carBusy(s(car, "carId"), now(), now())) {
                n++;
            }
        }
        return n;
    }

    // ================================================================ orders

    /** A new time rental: prepaid with a pick-up and return time, or paid after use (no times). */
    private JsonObject newTimeshareOrder(JsonObject u, JsonObject car, long from, long to, JsonObject combo,
                                         String chargeType, String pickStationId, String returnStationId, String openSofmp) {
        JsonObject type = carTypes.get(s(car, "carTypeId"));
        JsonObject company = companyById(s(car, "companyId"));
        boolean prepaid = chargeType.equals("0");
        JsonObject pick = stations.get(pickStationId);
        JsonObject ret = stations.containsKey(returnStationId) ? stations.get(returnStationId) : pick;
        String id = nextId();
        JsonObject o = obj("orderId", id, "orderNumber", format(now()).substring(0, 10).replace("-", "") + id,
                "phone", s(u, "phone"), "business", "1", "orderChargeType", chargeType, "status", "0",
                "companyId", s(company, "companyId"), "carId", s(car, "carId"), "license", s(car, "license"),
                "carName", s(type, "name"), "carTypeName", s(type, "name"), "power", s(type, "power"),
                "transmission", s(type, "transmission"), "pickStationId", s(pick, "stationId"),
                "returnStationId", s(ret, "stationId"), "pickCarAddress", s(pick, "address"),
                "returnCarAddress", s(ret, "address"), "pickCarDate", prepaid ? format(from) : "",
                "returnCarDate", prepaid ? format(to) : "", "orderTime", format(now()),
                "rentType", "3", "comboId", combo == null ? "" : s(combo, "comboId"), "openSOFMP", openSofmp,
                "priceHour", num(car, "hourPrice"), "priceDay", num(car, "dayPrice"), "mileagePrice", num(car, "mileagePrice"),
                "deposit", prepaid && num(u, "deposit") < num(company, "deposit") ? num(car, "deposit") : 0,
                "useBond", prepaid && num(u, "deposit") < num(company, "deposit") ? "0" : "1",
                "paid", 0, "couponId", "", "sons", new JsonArray(), "extrafees", new JsonArray(),
                "extraRefunds", new JsonArray(), "remarks", new JsonArray(), "photos", new JsonArray(),
                "liquidatedDamages", 0, "returnViolationStatus", "", "mileage", "", "evaluated", false, "invoiced", false);
        JsonObject rent = son(o, "1", from, to);
        o.getAsJsonArray("sons").add(rent);
        o.addProperty("sofmp", prepaid && openSofmp.equals("1") ? num(car, "sofmpPerDay") * days(from, to) : 0);
        o.addProperty("advance", prepaid ? num(rent, "amount") + num(o, "deposit") : 0);
        orders.put(id, o);
        return o;
    }

    /** A priced part of an order: 1 rent, 2 renewal, 3 overtime. */
    private JsonObject son(JsonObject o, String type, long from, long to) {
        JsonObject combo = combos.get(s(o, "comboId"));
        double rent;
        if (from < 0 || to < 0) {
            rent = 0;
        } else if (combo != null && type.equals("1")) {
            rent = num(combo, "rentPrice");
        } else if (type.equals("3")) {
            rent = Math.ceil((to - from) / 3600000.0) * num(o, "priceHour");
        } else {
            rent = timeshareRent(num(o, "priceHour"), num(o, "priceDay"), from, to, false);
        }
        double sofmp = from < 0 || to < 0 || !s(o, "openSOFMP").equals("1") ? 0 : num(cars.get(s(o, "carId")), "sofmpPerDay") * days(from, to);
        if (combo != null && type.equals("1")) {
            sofmp = num(combo, "insurancePrice");
        }
        JsonArray items = new JsonArray();
        items.add(obj("chargeName", "租车费", "chargeNum", from < 0 ? "" : Math.max(1, (long) Math.ceil((to - from) / 3600000.0)) + "小时",
                "amount", money(rent), "itemCode", "ORDERRENT"));
        items.add(obj("chargeName", "不计免赔", "chargeNum", from < 0 ? "" : days(from, to) + "天", "amount", money(sofmp),
                "itemCode", "ORDERINSURANCE"));
        return obj("id", "B" + nextId(), "type", type, "amount", money(rent + sofmp), "startTime", from < 0 ? "" : format(from),
                "endTime", to < 0 ? "" : format(to), "mileage", "", "paid", !type.equals("2") && !type.equals("3"), "items", items);
    }

    private List<JsonObject> unpaidSons(JsonObject o) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray("sons")) {
            JsonObject son = e.getAsJsonObject();
            if (!son.get("paid").getAsBoolean()) {
                list.add(son);
            }
        }
        return list;
    }

    private double rentTotal(JsonObject o) {
        double sum = 0;
        for (JsonElement e : o.getAsJsonArray("sons")) {
            if (e.getAsJsonObject().get("paid").getAsBoolean() || s(o, "business").equals("2")) {
                sum += num(e.getAsJsonObject(), "amount");
            }
        }
        return sum;
    }

    /** What the trip cost after the coupon, for a returned order. */
    private double cost(JsonObject o) {
        return rentTotal(o) - couponAmount(o, s(o, "couponId"));
    }

    /** What is still to pay on a returned order (arrears of a prepaid order, the bill of a paid-after one). */
    private double owed(JsonObject o) {
        if (!s(o, "status").equals("3") && !s(o, "status").equals("6")) {
            return 0;
        }
        double extra = 0;
        for (JsonElement e : o.getAsJsonArray("extrafees")) {
            if (s(e.getAsJsonObject(), "status").equals("0")) {
                extra += num(e.getAsJsonObject(), "amount");
            }
        }
        return s(o, "orderChargeType").equals("1") && !s(o, "returnViolationStatus").equals("2")
                ? Math.max(0, cost(o) - num(o, "paid")) : extra;
    }

    /** Ends the use of the car: the rent is recomputed from the real times and the advance settled. */
    private void returnCar(JsonObject o, long at) {
        o.addProperty("status", "3");
        o.addProperty("returnedAt", format(at));
        if (s(o, "business").equals("1")) {
            rebill(o, at);
        }
        settle(o);
    }

    /** The rent of a time rental from its real pick-up and return, with overtime past the planned return. */
    private void rebill(JsonObject o, long at) {
        long picked = parse(s(o, "pickedAt"));
        JsonObject rent = o.getAsJsonArray("sons").get(0).getAsJsonObject();
        long plannedEnd = parse(s(o, "returnCarDate"));
        long bookedEnd = parse(s(rent, "endTime"));
        JsonObject fresh = son(o, "1", picked, bookedEnd > 0 ? Math.min(Math.max(at, picked + 3600000), bookedEnd) : at);
        if (plannedEnd > 0 && at > plannedEnd) {
            JsonObject over = son(o, "3", plannedEnd, at);
            over.addProperty("paid", true);
            o.getAsJsonArray("sons").add(over);
        }
        rent.add("items", fresh.get("items"));
        rent.addProperty("amount", s(fresh, "amount"));
        rent.addProperty("startTime", s(fresh, "startTime"));
        rent.addProperty("endTime", format(at));
        String mileage = s(o, "mileage").isEmpty() ? String.valueOf(Math.max(1, (at - picked) / 3600000 * 12)) : s(o, "mileage");
        rent.addProperty("mileage", mileage);
        o.addProperty("mileage", mileage);
        if (plannedEnd < 0) {
            o.addProperty("pickCarDate", format(picked));
            o.addProperty("returnCarDate", format(at));
        }
    }

    /** Its car is to be taken: a prepaid order once paid ("1"), a paid-after one once booked ("0"). */
    private static boolean toTake(JsonObject o) {
        return s(o, "status").equals(s(o, "orderChargeType").equals("1") ? "0" : "1");
    }

    /** Settles a returned order: a paid-after bill is opened, a prepaid advance refunded or topped up. */
    private void settle(JsonObject o) {
        JsonObject u = users.get(s(o, "phone"));
        if (s(o, "orderChargeType").equals("1")) {
            o.addProperty("returnViolationStatus", cost(o) > 0 ? "4" : "2");
            return;
        }
        double rest = num(o, "paid") - cost(o);
        if (rest >= 0) {
            o.addProperty("returnViolationStatus", "2");
            if (rest > 0) {
                credit(u, rest, "订单结余退款", s(o, "orderId"));
                o.getAsJsonArray("extraRefunds").add(obj("refundMoney", money(rest), "refundType", "1", "refundStatus", "2", "sequence", "1"));
                refund(u, "订单结余退款", rest, o, "5", "5");
            }
        } else {
            o.addProperty("returnViolationStatus", "1");
            o.getAsJsonArray("extrafees").add(obj("remarks", "超出预付金额", "amount", money(-rest), "status", "0",
                    "orderId", s(o, "orderId"), "sequence", "1"));
        }
        markCouponUsed(o);
    }

    /**
     * Time moves orders on: a store reservation is handed over and taken back at its times, and a
     * returned order whose violation check has passed and that owes nothing is completed.
     */
    private void advance(JsonObject o) {
        if (s(o, "business").equals("2") && s(o, "status").equals("1") && now() >= parse(s(o, "pickCarDate"))) {
            o.addProperty("status", "2");
            o.addProperty("pickedAt", s(o, "pickCarDate"));
        }
        if (s(o, "business").equals("2") && s(o, "status").equals("2") && now() >= parse(s(o, "returnCarDate"))) {
            returnCar(o, parse(s(o, "returnCarDate")));
        }
        if (s(o, "status").equals("3") && owed(o) <= 0
                && now() - parse(s(o, "returnedAt")) >= cfg.get("violationCheckHours").getAsLong() * 3600000) {
            o.addProperty("status", "6");
        }
    }

    private String peccancyStatus(JsonObject o) {
        boolean any = false;
        for (JsonObject p : peccancies.values()) {
            if (s(p, "orderId").equals(s(o, "orderId"))) {
                any = true;
                if (!s(p, "status").equals("3")) {
                    return "2";
                }
            }
        }
        if (s(o, "status").equals("3")) {
            return "0";
        }
        return any ? "3" : "";
    }

    private JsonObject detail(JsonObject o, String previewCouponId) {
        advance(o);
        String couponId = previewCouponId.isEmpty() || !couponable(o) ? s(o, "couponId") : previewCouponId;
        boolean reserve = s(o, "business").equals("2");
        JsonObject pick = stations.get(s(o, "pickStationId"));
        JsonObject ret = stations.get(s(o, "returnStationId"));
        JsonObject company = companyById(s(o, "companyId"));
        JsonObject car = cars.get(s(o, "carId"));
        double rent = rentTotal(o);
        double coupon = couponAmount(o, couponId);
        double peccancy = num(o, "peccancyPaid");
        double extra = 0;
        for (JsonElement e : o.getAsJsonArray("extrafees")) {
            extra += num(e.getAsJsonObject(), "amount");
        }
        String status = s(o, "status");
        boolean returned = status.equals("3") || status.equals("6");
        double toPay = status.equals("0") ? num(o, "advance") - coupon : owed(o);
        JsonArray sons = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("sons")) {
            JsonObject son = e.getAsJsonObject();
            JsonArray items = new JsonArray();
            for (JsonElement i : son.getAsJsonArray("items")) {
                items.add(i);
            }
            sons.add(obj("type", s(son, "type"), "actuallyAmount", s(son, "amount"), "mileage", s(son, "mileage"),
                    "startTime", s(son, "startTime"), "endTime", s(son, "endTime"), "orderSonPrices", items));
        }
        double fine = 0;
        for (JsonObject p : peccancies.values()) {
            fine += s(p, "orderId").equals(s(o, "orderId")) && !s(p, "status").equals("3") ? num(p, "cost") : 0;
        }
        if (fine > 0) {
            sons.get(0).getAsJsonObject().getAsJsonArray("orderSonPrices").add(obj("chargeName", "违章费用", "chargeNum", "",
                    "amount", money(fine), "itemCode", "PECCANCYFEE"));
        }
        if (coupon > 0) {
            JsonArray items = new JsonArray();
            items.add(obj("chargeName", "优惠券", "chargeNum", "1张", "amount", money(-coupon), "itemCode", "COUPON"));
            sons.add(obj("type", "4", "actuallyAmount", money(-coupon), "mileage", "", "startTime", "", "endTime", "",
                    "orderSonPrices", items));
        }
        JsonObject total = obj("totalAmount", money(returned ? rent - coupon + peccancy : rent + num(o, "deposit")),
                "totalRent", money(rent), "totalDeposit", money(num(o, "deposit")), "totalPeccancy", money(peccancy),
                "totalCoupon", money(coupon), "totalExtrafee", money(extra),
                "totalRest", money(s(o, "orderChargeType").equals("0") ? num(o, "paid") - (rent - coupon) : 0),
                "totalAdvance", money(num(o, "advance")), "totalToPay", money(Math.max(0, toPay)));
        JsonObject detailPrice = obj("totalPrice", total, "deposit", money(num(o, "deposit")), "wzDeposit", "0.00",
                "liquidatedDamages", money(num(o, "liquidatedDamages")), "sofmp", money(num(o, "sofmp")), "orderSonPrice", sons);
        JsonObject reg = pick == null ? null : region(pick);
        long pickAt = parse(s(o, "pickCarDate"));
        return obj("orderId", s(o, "orderId"), "orderNumber", s(o, "orderNumber"), "businessType", s(o, "business"),
                "paidFare", o.get("evaluated").getAsBoolean() ? "1" : "0", "storeContract", s(pick, "contact"),
                "pickCarStoreLongitude", s(pick, "longitude"), "pickCarStoreLatitude", s(pick, "latitude"),
                "returnCarStoreLongitude", s(ret, "longitude"), "returnCarStoreLatitude", s(ret, "latitude"),
                "status", status, "companyContact", s(company, "contact"), "carId", s(o, "carId"), "license", s(o, "license"),
                "companyName", s(company, "name"), "carName", s(o, "carName"), "carTypeName", s(o, "carTypeName"),
                "power", s(o, "power"), "batteryKm", s(car, "mileLeft"), "electricVolume", s(car, "electricPercent"),
                "mileLeft", s(car, "mileLeft"), "fuelPercentage", s(car, "fuelPercentage"),
                "pickCarAddress", s(o, "pickCarAddress"), "returnCarAddress", s(o, "returnCarAddress"),
                "pickCarDate", s(o, "pickCarDate"), "returnCarDate", s(o, "returnCarDate"),
                "pickCarLongitude", s(pick, "longitude"), "pickCarLatitude", s(pick, "latitude"), "detailPrice", detailPrice,
                "invoice", o.get("invoiced").getAsBoolean() ? "1" : "0", "orderAmount", money(status.equals("0") ? toPay : num(o, "advance")),
                "orderPayStatus", num(o, "paid") > 0 || s(o, "orderChargeType").equals("1") ? "1" : "0",
                "comboType", s(o, "comboId").isEmpty() ? "" : "1", "isComboOrder", s(o, "comboId").isEmpty() ? "0" : "1",
                "instalments", new JsonArray(), "useBond", s(o, "useBond"),
                "returnCarStoreAddress", s(ret, "address"), "pickCarStoreAddress", s(pick, "address"),
                "returnCarStoreName", s(ret, "name"), "pickCarStoreName", s(pick, "name"),
                "allowCancle", (status.equals("0") || status.equals("1")) && (pickAt < 0 || now() < pickAt) ? "1" : "0",
                "settlementType", "1", "oweFeeMoney", money(s(o, "orderChargeType").equals("0") ? owed(o) : 0),
                "returnViolationStatus", s(o, "returnViolationStatus"), "storeName", s(pick, "name"),
                "returnCarStationAddress", s(ret, "address"), "pickCarStationAddress", s(pick, "address"),
                "isReturnCar", returned ? "1" : "0", "orderChargeType", s(o, "orderChargeType"),
                "couponsNumber", String.valueOf(usableCoupons(o).size()), "couponAmount", money(coupon), "isSecondBalance", "0",
                "extrafees", o.get("extrafees"), "extraRefunds", o.get("extraRefunds"),
                "peccancyStatus", peccancyStatus(o), "regionalId", reg == null ? "" : s(reg, "regionalId"));
    }

    private JsonObject listItem(JsonObject o) {
        advance(o);
        JsonObject pick = stations.get(s(o, "pickStationId"));
        JsonObject ret = stations.get(s(o, "returnStationId"));
        String status = s(o, "status");
        return obj("orderId", s(o, "orderId"), "orderNumber", s(o, "orderNumber"), "status", status,
                "carId", s(o, "carId"), "carName", s(o, "carName"), "carTypeName", s(o, "carTypeName"),
                "license", s(o, "license"), "pickCarDate", s(o, "pickCarDate"), "pickCarAddress", s(o, "pickCarAddress"),
                "returnCarDate", s(o, "returnCarDate"), "returnCarAddress", s(o, "returnCarAddress"),
                "pickCarStoreName", s(pick, "name"), "returnCarStoreName", s(ret, "name"),
                "orderAmount", money(status.equals("0") ? num(o, "advance") : num(o, "paid")),
                "needPay", money(status.equals("0") ? num(o, "advance") - couponAmount(o, s(o, "couponId")) : owed(o)),
                "totalRest", money(num(o, "paid") - cost(o)), "orderPayStatus", num(o, "paid") > 0 ? "1" : "0",
                "stationName", s(pick, "name"), "orderChargeType", s(o, "orderChargeType"),
                "transmission", s(o, "transmission"), "power", s(o, "power"),
                "peccancyStatus", peccancyStatus(o).equals("2") ? "2" : "0",
                "returnViolationStatus", s(o, "returnViolationStatus").isEmpty() ? "0" : s(o, "returnViolationStatus"),
                "orderTime", s(o, "orderTime"));
    }

    private List<JsonObject> userOrders(JsonObject u, String business) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : orders.values()) {
            if (s(o, "phone").equals(s(u, "phone")) && (business == null || s(o, "business").equals(business))) {
                advance(o);
                list.add(o);
            }
        }
        list.sort((a, b) -> s(b, "orderTime").compareTo(s(a, "orderTime")));
        return list;
    }

    private JsonObject activeOrder(JsonObject u) {
        for (JsonObject o : userOrders(u, null)) {
            String st = s(o, "status");
            if (st.equals("0") || st.equals("1") || st.equals("2") || owed(o) > 0) {
                return o;
            }
        }
        return null;
    }

    /** Who may rent: approved, not blocked, no unfinished order. */
    private void checkRenter(JsonObject u) throws Fail {
        if (u.get("blacklisted").getAsBoolean()) {
            throw new Fail("ec00028", "您的账户已被限制使用，请联系客服人员");
        }
        if (!userStatus(u).equals("3")) {
            throw new Fail("ec00026", "您的租客信息尚未审核，请先通过资质审核");
        }
        if (activeOrder(u) != null) {
            throw new Fail("ec00040", "您有尚未完结的订单");
        }
    }

    private List<JsonObject> usableCoupons(JsonObject o) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : userCoupons(users.get(s(o, "phone")))) {
            if (s(c, "status").equals("0") && couponAmount(o, s(c, "userCouponId")) > 0) {
                list.add(c);
            }
        }
        return list;
    }

    private static JsonObject couponBean(JsonObject c) {
        return obj("endDate", s(c, "endDate"), "faceAmount", s(c, "faceAmount"), "restrictionOrderMoney", s(c, "restrictionOrderMoney"),
                "status", s(c, "status"), "type", s(c, "type"), "timeType", s(c, "timeType"), "userCouponId", s(c, "userCouponId"),
                "validDay", s(c, "validDay"), "maxDeduction", s(c, "maxDeduction"), "appName", s(c, "appName"));
    }

    /** The renewal's price: the rent of the extra time and, if the return is already late, the overtime so far. */
    private JsonObject renewalPrice(JsonObject o, long newEnd) throws Fail {
        long end = parse(s(o, "returnCarDate"));
        if (newEnd <= end) {
            throw new Fail("ec00048", "续租时间不正确，请重新选择还车时间");
        }
        if (newEnd - end > cfg.get("maxRenewalHours").getAsLong() * 3600000) {
            throw new Fail("ec00048", "续租时间超出可续租时长");
        }
        JsonObject renewal = son(o, "2", end, newEnd);
        JsonObject over = now() > end ? son(o, "3", end, now()) : null;
        return obj("renewal", renewal, "timeout", over);
    }

    private static JsonObject priceInfo(JsonObject son, long from, long to) {
        JsonArray items = new JsonArray();
        for (JsonElement e : son.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject();
            items.add(obj("itemCode", s(i, "itemCode"), "itemName", s(i, "chargeName"), "unitPrice", "", "unitPriceName", "",
                    "quantity", s(i, "chargeNum"), "quantityName", "", "amount", s(i, "amount"), "extraStr", ""));
        }
        items.add(obj("itemCode", "ORDERMILEAGE", "itemName", "里程费", "amount", "0.00"));
        return obj("type", s(son, "type"), "totalPrice", s(son, "amount"),
                "duration", Math.max(1, (long) Math.ceil((to - from) / 3600000.0)) + "小时", "priceItem", items);
    }

    private static JsonObject renewalEntity(JsonObject son) {
        if (son == null) {
            return null;
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : son.getAsJsonArray("items")) {
            items.add(e);
        }
        return obj("orderSonPriceEntities", items, "expectAmount", s(son, "amount"), "orderSonId", s(son, "id"),
                "startTime", s(son, "startTime"), "endTime", s(son, "endTime"));
    }

    private JsonObject peccancyBean(JsonObject p) {
        JsonObject o = orders.get(s(p, "orderId"));
        JsonObject car = cars.get(s(o, "carId"));
        return obj("orderId", s(p, "orderId"), "peccancyId", s(p, "peccancyId"), "peccancyCode", s(p, "code"),
                "peccancyCore", s(p, "core"), "peccancyCost", s(p, "cost"), "peccancyTime", s(p, "time"),
                "peccancyPlace", s(p, "place"), "peccancyDescribe", s(p, "describe"), "status", s(p, "status"),
                "plates", s(car, "license"), "carFrameNum", "LVS" + s(car, "carId") + "00000000");
    }

    private List<JsonObject> userPeccancies(JsonObject u, String business) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : peccancies.values()) {
            JsonObject o = orders.get(s(p, "orderId"));
            if (s(o, "phone").equals(s(u, "phone")) && (business == null || s(o, "business").equals(business))) {
                list.add(peccancyBean(p));
            }
        }
        return list;
    }

    /** Orders of a list tab: 5 ongoing, 6 with a violation check or fine open, 7 finished. */
    private List<JsonObject> orderTab(Req r, String business) {
        String tab = r.p("orderType");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : userOrders(r.user, business)) {
            String st = s(o, "status");
            String pec = peccancyStatus(o);
            boolean keep = tab.equals("5") ? st.equals("0") || st.equals("1") || st.equals("2") || st.equals("3")
                    : tab.equals("6") ? pec.equals("0") || pec.equals("2")
                    : tab.equals("7") ? st.equals("6") || st.equals("7") : true;
            if (keep) {
                list.add(listItem(o));
            }
        }
        r.user.add("seen" + tab + business, array(list));
        return list;
    }

    private int unseen(JsonObject u, String tab, List<JsonObject> current) {
        Set<String> seen = new HashSet<>();
        JsonElement e = u.get("seen" + tab);
        if (e != null) {
            for (JsonElement i : e.getAsJsonArray()) {
                seen.add(s(i.getAsJsonObject(), "orderId") + s(i.getAsJsonObject(), "status"));
            }
        }
        int n = 0;
        for (JsonObject o : current) {
            if (!seen.contains(s(o, "orderId") + s(o, "status"))) {
                n++;
            }
        }
        return n;
    }

    private JsonObject invoiceBean(JsonObject i) {
        return obj("amount", s(i, "amount"), "createTime", s(i, "createTime"), "email", s(i, "email"),
                "invoiceTaxpayerNo", s(i, "invoiceTaxpayerNo"), "invoiceTitle", s(i, "invoiceTitle"),
                "logisticsCompany", s(i, "logisticsCompany"), "logisticsNo", s(i, "logisticsNo"),
                "mailAddress", s(i, "mailAddress"), "status", s(i, "status"));
    }

    private static String sha1(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
    }

    // ================================================================ routes

    private void registerRoutes() {
        // ---------------------------------------------------------- session, version, time
        route("/api/session/open", false, r -> "");
        route("/api/app/checkUpdate", false, r -> {
            int latest = cfg.get("latestVersionCode").getAsInt();
            boolean newer = toInt(r.p("currentVersion"), 0) < latest;
            return obj("needUpdate", newer ? "true" : "false",
                    "forceUpdate", newer ? String.valueOf(cfg.get("forceUpdate").getAsBoolean()) : "",
                    "newVersionDesc", newer ? s(cfg, "updateDescription") : "", "downloadUrl", newer ? s(cfg, "downloadUrl") : "",
                    "versionName", s(cfg, "latestVersionName"));
        });
        route("/api/system/time", false, r -> format(now()));

        // ---------------------------------------------------------- log in, register, password
        route("/api/sms/sendCode", false, r -> {
            String phone = r.need("phone");
            if (!phone.matches("1\\d{10}")) {
                throw new Fail("ec0000", "手机号格式错误");
            }
            String type = r.p("type");
            if (type.equals("0") && users.containsKey(phone)) {
                throw new Fail("ec0003", "该手机号已注册");
            }
            if (type.equals("1") || type.equals("2")) {
                if (checkedUser(phone).get("blacklisted").getAsBoolean()) {
                    throw new Fail("ec00046", "该账号已被禁用");
                }
            }
            // No text message is sent. The zero-padded six-digit code (a draw of 4217 gives
            // "004217") is only stored with its type and time, for useCode() to check and
            // smsCode() to hand to a test, where an SMS sending service would deliver it to the
            // phone.
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(phone, obj("code", code, "type", type, "time", now()));
            return "";
        });
        route("/api/user/register", false, this::register);
        route("/api/user/registerBySms", false, this::register);
        route("/api/user/login", false, r -> {
            JsonObject u = checkedUser(r.need("phone"));
            if (!s(u, "password").equals(r.need("password"))) {
                throw new Fail("ec00041", "密码错误");
            }
            if (u.get("blacklisted").getAsBoolean()) {
                throw new Fail("ec00046", "该账号已被禁用");
            }
            String device = r.p("commonDevice");
            if (!s(u, "device").isEmpty() && !device.isEmpty() && !s(u, "device").equals(device)) {
                throw new Fail("ec00044", "您正在新设备上登录，请验证手机号");
            }
            return logIn(r, u, device);
        });
        route("/api/user/loginOnNewDevice", false, r -> {
            JsonObject u = checkedUser(r.need("phone"));
            if (!s(u, "password").equals(r.need("password"))) {
                throw new Fail("ec00041", "密码错误");
            }
            useCode(s(u, "phone"), r.need("validCode"), true);
            return logIn(r, u, r.p("isCommon").equals("true") ? r.p("commonDevice") : "");
        });
        route("/api/user/smsLogin", false, r -> {
            String phone = r.need("phone");
            useCode(phone, r.need("validCode"), false);
            JsonObject u = checkedUser(phone);
            smsCodes.remove(phone);
            return logIn(r, u, r.p("isCommon").equals("true") ? r.p("commonDevice") : "");
        });
        route("/api/user/loginByToken", false, r -> {
            JsonObject u = checkedUser(r.need("phone"));
            String device = r.p("commonDevice");
            if (!s(u, "device").isEmpty() && !s(u, "device").equals(device)) {
                throw new Fail("ec00044", "您正在新设备上登录，请重新登录");
            }
            if (!s(u, "loginToken").equals(r.need("loginToken"))) {
                if (!s(u, "loginToken").isEmpty() && !s(u, "tokenDevice").equals(device)) {
                    throw new Fail("ec00045", "您的账号已在其他设备登录，如非本人操作请及时修改密码");
                }
                throw new Fail("ic00021", "登录信息已过期，请重新登录");
            }
            if (now() - u.get("tokenTime").getAsLong() > cfg.get("loginTokenDays").getAsLong() * 86400000) {
                throw new Fail("ic00021", "登录信息已过期，请重新登录");
            }
            logIn(r, u, device);
            return s(u, "loginToken");
        });
        route("/api/user/logout", true, r -> {
            r.session.phone = null;
            return "";
        });
        route("/api/user/forgetPassword", false, r -> {
            JsonObject u = checkedUser(r.need("phone"));
            String password = r.need("password");
            if (!password.matches("[A-Za-z0-9]{6,16}")) {
                throw new Fail("ec0000", "密码须为6-16位字母或数字");
            }
            useCode(s(u, "phone"), r.need("validCode"), true);
            u.addProperty("password", password);
            u.addProperty("loginToken", "");
            return "";
        });
        route("/api/user/changePassword", true, r -> {
            if (!s(r.user, "password").equals(r.need("oldPwd"))) {
                throw new Fail("ec00041", "原密码错误");
            }
            String password = r.need("newPwd");
            if (!password.matches("[A-Za-z0-9]{6,16}")) {
                throw new Fail("ec0000", "密码须为6-16位字母或数字");
            }
            r.user.addProperty("password", password);
            return "";
        });

        // ---------------------------------------------------------- profile
        route("/api/user/detail", true, r -> userDetail(r.user, r.company));
        route("/api/user/info", true, r -> userBean(r.user, r.company));
        route("/api/user/uploadHeadPic", true, r -> {
            List<Part> pic = r.parts.get("pic");
            if (pic == null) {
                throw new Fail("ec0001", "缺少参数: pic");
            }
            r.user.addProperty("headPic", store(pic.get(0)));
            return s(r.user, "headPic");
        });
        route("/api/user/uploadCertificates", true, r -> {
            if (r.parts.isEmpty()) {
                throw new Fail("ec0001", "请上传证件照片");
            }
            JsonObject u = r.user;
            for (String key : new String[]{"idCardPic", "dlPic", "othersPicture", "handsHoldIDCard", "mavenPic"}) {
                if (r.parts.containsKey(key)) {
                    u.addProperty(key.equals("idCardPic") ? "idPic" : key, store(r.parts.get(key).get(0)));
                }
            }
            if (r.parts.containsKey("idCardPic")) {
                u.addProperty("idStatus", "0");
                u.addProperty("name", r.p("userName"));
                u.addProperty("credentials", r.p("credentials"));
                u.addProperty("gender", r.p("sex"));
                u.addProperty("birthday", r.p("birthday"));
            }
            if (r.parts.containsKey("dlPic")) {
                u.addProperty("driverStatus", "0");
                u.addProperty("driveType", r.p("driveType"));
                u.addProperty("effective", r.p("effective"));
            }
            if (r.parts.containsKey("othersPicture") || r.parts.containsKey("mavenPic")) {
                u.addProperty("othersPictureStatus", "0");
                u.addProperty("uploadPicCompany", r.p("uploadPicCompany"));
                u.addProperty("uploadPicDept", r.p("uploadPicDept"));
            }
            return "";
        });
        route("/api/user/feedback", false, r -> {
            feedbacks.add(obj("content", r.need("content"), "contact", r.p("phone"), "user", s(r.user, "phone"), "time", format(now())));
            return obj("hint", "感谢您的反馈，我们会尽快处理");
        });
        route("/api/protocol/register", false, r -> s(r.company, "protocol"));
        route("/api/zhima/authorize", true, r -> {
            String line = s(cfg, "zmScoreLine");
            if (!s(r.user, "zmScore").isEmpty()) {
                return obj("zmScore", s(r.user, "zmScore"), "scoreLine", line);
            }
            // Here params is only the Base64 of the query, and sign is a SHA-1 hex of params plus
            // the user's id. Zhima Credit's authorization uses parameters signed with the
            // merchant's RSA key, so these values mean something only to this server's submitAuth.
            String params = Base64.getEncoder().encodeToString(("identity_type=1&phone=" + r.need("phone")).getBytes(StandardCharsets.UTF_8));
            return obj("appId", "zm" + s(r.company, "companyId"), "params", params, "sign", sha1(params + s(r.user, "id")), "scoreLine", line);
        });
        route("/api/zhima/submitAuth", true, r -> {
            Set<String> given = new HashSet<>(r.p.keySet());
            given.removeAll(Arrays.asList("phone", "comCode", "lang", "validateToken"));
            if (given.isEmpty()) {
                throw new Fail("ec00117", "芝麻信用授权失败");
            }
            int done = 0;
            for (JsonObject o : userOrders(r.user, null)) {
                done += s(o, "status").equals("6") ? 1 : 0;
            }
            int open = userPeccancies(r.user, null).size();
            // The score is computed here rather than fetched from Zhima Credit. It is 600, plus 10
            // per completed order (status 6), minus 50 per violation on any of the user's orders,
            // clamped to Zhima's 350–950 range. For example, 2 completed orders and 1 violation
            // give 570, and 8 violations with no completed order give 350.
            int score = Math.max(350, Math.min(950, 600 + 10 * done - 50 * open));
            r.user.addProperty("zmScore", String.valueOf(score));
            return obj("zmScore", String.valueOf(score), "scoreLine", s(cfg, "zmScoreLine"));
        });

        // ---------------------------------------------------------- home, company, cities, campaigns
        route("/api/home/banners", false, r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("banners")) {
                JsonObject b = e.getAsJsonObject().deepCopy();
                b.addProperty("carouselPic", pic(s(b, "carouselPic")));
                a.add(b);
            }
            return a;
        });
        route("/api/home/notice", false, r -> r.company.get("notice").isJsonNull() ? new JsonObject() : r.company.get("notice"));
        route("/api/company/payMode", false, r -> obj("orderChargeType", s(r.company, "orderChargeType")));
        route("/api/company/info", false, r -> obj("couponSwitch", s(r.company, "couponSwitch"),
                "companyContact", s(r.company, "contact"), "companyName", s(r.company, "name")));
        route("/api/company/helpCenter", false, r -> new Html(html(s(r.company, "name"), s(r.company, "helpCenter"))));
        route("/api/city/hot", false, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : cities.values()) {
                if (c.get("hot").getAsBoolean()) {
                    list.add(obj("cityId", s(c, "cityId"), "cityName", s(c, "cityName"), "initial", s(c, "initial"),
                            "latitude", num(c, "latitude"), "longitude", num(c, "longitude")));
                }
            }
            return array(list);
        });
        route("/api/city/list", false, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : cities.values()) {
                list.add(obj("cityId", s(c, "cityId"), "cityName", s(c, "cityName"), "initial", s(c, "initial"),
                        "latitude", num(c, "latitude"), "longitude", num(c, "longitude")));
            }
            list.sort(Comparator.comparing(c -> s(c, "initial"))); // the app's letter index reads them in order
            return array(list);
        });
        route("/api/city/locate", false, r -> {
            JsonObject c = cities.get(cityOf(r));
            return obj("cityId", s(c, "cityId"), "initial", s(c, "initial"), "cityName", s(c, "cityName"),
                    "latitude", num(c, "latitude"), "longitude", num(c, "longitude"));
        });
        route("/api/city/districts", false, r -> {
            JsonObject c = cities.get(cityOf(r));
            return obj("cityName", s(c, "cityName"), "districts", c.get("districts"));
        });
        route("/api/campaign/popups", false, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("campaigns")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("popup").getAsBoolean() && c.get("status").getAsInt() == 1) {
                    list.add(obj("campaignId", s(c, "campaignId"), "campaignType", s(c, "campaignType"),
                            "popPic", pic(s(c, "popPic")), "inListPic", pic(s(c, "inListPic")), "status", 1));
                }
            }
            return array(list);
        });
        route("/api/campaign/list", false, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("campaigns")) {
                JsonObject c = e.getAsJsonObject();
                list.add(obj("campaignId", s(c, "campaignId"), "campaignType", s(c, "campaignType"),
                        "popPic", pic(s(c, "popPic")), "inListPic", pic(s(c, "inListPic")), "status", c.get("status").getAsInt()));
            }
            return page(list, r);
        });
        route("/api/campaign/detailPage", false, r -> {
            for (JsonElement e : seed.getAsJsonArray("campaigns")) {
                JsonObject c = e.getAsJsonObject();
                if (s(c, "campaignId").equals(r.p("id"))) {
                    return new Html(html(s(c, "title"), "<h2>" + s(c, "title") + "</h2><p>" + s(c, "content") + "</p>"));
                }
            }
            return new Html(html("", "<p>活动不存在</p>"));
        });
        route("/api/campaign/shareInfo", true, r -> {
            for (JsonElement e : seed.getAsJsonArray("campaigns")) {
                JsonObject c = e.getAsJsonObject();
                if (s(c, "campaignId").equals(r.need("campaignId")) && c.has("yourCoupon")) {
                    JsonObject mine = c.getAsJsonObject("yourCoupon");
                    JsonObject his = c.getAsJsonObject("hisCoupon");
                    return obj("hisCouponType", toInt(s(his, "type"), 0), "yourCouponType", toInt(s(mine, "type"), 0),
                            "campaignId", s(c, "campaignId"), "companyId", s(r.company, "companyId"),
                            "sharedCode", "S" + s(r.user, "id"), "hisFaceAmount", s(his, "faceAmount"),
                            "yourFaceAmount", s(mine, "faceAmount"), "hisCouponName", s(his, "name"), "yourCouponName", s(mine, "name"));
                }
            }
            throw new Fail("ec0000", "活动不存在");
        });
        route("/api/combo/tip", false, r -> obj("tipMsg", s(r.company, "comboTip")));
        route("/api/combo/list", false, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : combos.values()) {
                list.add(obj("campaginId", s(c, "comboId"), "campaginName", s(c, "name") + " ¥" + money(num(c, "price")),
                        "timeLimit", s(c, "hours") + "小时 (" + s(c, "pickTime") + "取车)"));
            }
            return array(list);
        });

        // ---------------------------------------------------------- cars, car types, stations
        route("/api/car/list", false, r -> page(filteredCars(r), r));
        route("/api/car/map", false, r -> array(filteredCars(r)));
        route("/api/carType/list", false, r -> page(reserveTypes(r), r));
        route("/api/store/map", false, r -> {
            String cityId = cityOf(r);
            String rentType = r.p("type").isEmpty() ? "2" : r.p("type");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject st : citiesStations(cityId, s(r.company, "companyId"), true)) {
                JsonArray types = new JsonArray();
                for (JsonObject t : carTypes.values()) {
                    if (t.getAsJsonArray("stores").contains(new JsonPrimitive(s(st, "stationId")))) {
                        types.add(carInStore(r, t, st, rentType));
                    }
                }
                list.add(obj("storeName", s(st, "name"), "longitude", s(st, "longitude"), "latitude", s(st, "latitude"),
                        "carTypeCount", String.valueOf(types.size()), "carTypes", types));
            }
            if (list.isEmpty()) {
                throw new Fail("ec00043", "未能找到可租车型");
            }
            return array(list);
        });
        route("/api/carType/detail", false, r -> {
            JsonObject t = carTypes.get(r.need("carTypeId"));
            if (t == null) {
                throw new Fail("ec0000", "车型不存在");
            }
            String rentType = r.p("type").isEmpty() ? "2" : r.p("type");
            JsonObject st = stations.get(t.getAsJsonArray("stores").get(0).getAsString());
            return obj("storeId", s(st, "stationId"), "storeName", s(st, "name"), "storeAddress", s(st, "address"),
                    "storeContact", s(st, "contact"), "startWorkTime", s(st, "startWorkTime"), "endWorkTime", s(st, "endWorkTime"),
                    "longitude", s(st, "longitude"), "latitude", s(st, "latitude"), "companyId", s(r.company, "companyId"),
                    "companyName", s(r.company, "name"), "carTypeId", s(t, "carTypeId"), "carTypeName", s(t, "name"),
                    "carBigPic", pic(s(t, "pic")), "insurance", money(num(t, "insurancePerDay")),
                    "carInfo", obj("power", s(t, "power"), "fuel", s(t, "fuel"), "capacity", s(t, "capacity"),
                            "sweptVolume", s(t, "sweptVolume"), "age", s(t, "age")),
                    "prices", dayPrices(t, now(), 7), "price", money(num(t.getAsJsonObject("prices"), rentType)));
        });
        route("/api/carType/price", false, r -> {
            JsonObject t = carTypes.get(r.need("carTypeId"));
            if (t == null) {
                throw new Fail("ec0000", "车型不存在");
            }
            long from = time(r, "pickCarDate");
            long to = time(r, "returnCarDate");
            if (to <= from) {
                throw new Fail("ec0000", "还车时间必须晚于取车时间");
            }
            int days = days(from, to);
            double rent = reserveRent(t, days);
            double insurance = num(t, "insurancePerDay") * days;
            double sofmp = num(t, "sofmpPerDay") * days;
            double deposit = num(t, "deposit");
            JsonArray items = new JsonArray();
            items.add(obj("itemId", "ORDERRENT", "itemName", "车辆租金", "price", money(rent), "required", "1"));
            items.add(obj("itemId", "ORDERINSURANCE", "itemName", "基本保险", "price", money(insurance), "required", "1"));
            items.add(obj("itemId", "ORDERSOFMP", "itemName", "不计免赔", "price", money(sofmp), "required", "0"));
            items.add(obj("itemId", "ORDERDEPOSIT", "itemName", "押金", "price", money(deposit), "required", "1"));
            return obj("allowFreeDeposit", "0", "totalPrice", money(rent + insurance + deposit), "priceItem", items);
        });
        route("/api/car/detail", false, r -> {
            JsonObject car = cars.get(r.need("carId"));
            if (car == null) {
                throw new Fail("ec0000", "车辆不存在");
            }
            if (carBusy(s(car, "carId"), now(), now())) {
                throw new Fail("ec00101", "该车辆已被预订，请选择其他车辆");
            }
            JsonObject t = carTypes.get(s(car, "carTypeId"));
            JsonObject st = stations.get(s(car, "stationId"));
            JsonObject company = companyById(s(car, "companyId"));
            JsonObject combo = combos.get(r.p("comboId"));
            JsonObject reg = region(st);
            r.session.wzcToken = String.valueOf(100000 + random.nextInt(900000));
            JsonObject comboInfo = combo == null ? null : obj("comboId", s(combo, "comboId"), "comboName", s(combo, "name"),
                    "price", money(num(combo, "price")), "pickTime", s(combo, "pickTime"), "limitTime", s(combo, "hours"),
                    "hireTime", s(combo, "hours"), "timeOutFee", money(num(combo, "timeOutFee")),
                    "rentPrice", money(num(combo, "rentPrice")), "insurancePrice", money(num(combo, "insurancePrice")),
                    "mileagePrice", money(num(combo, "mileagePrice")));
            return obj("stationId", s(st, "stationId"), "stationName", s(st, "name"), "carId", s(car, "carId"),
                    "carDescribe", s(t, "name") + " " + s(t, "capacity") + "座", "carName", s(t, "name"),
                    "license", s(car, "license"), "sweptVolume", s(t, "sweptVolume"),
                    "pickCarStationName", s(st, "name"), "pickCarAddress", s(st, "address"),
                    "returnCarStationName", s(st, "name"), "returnCarAddress", s(st, "address"),
                    "pickCarDate", "", "returnCarDate", "", "rentTime", "", "convertTime", "", "rentDay", "",
                    "carBigPic", pic(s(car, "pic")), "hourPrice", money(num(car, "hourPrice")), "dayPrice", money(num(car, "dayPrice")),
                    "dayMileagePrice", money(num(car, "mileagePrice")), "mileagePrice", money(num(car, "mileagePrice")),
                    "fullCut", "", "oneInsurance", money(num(car, "sofmpPerDay")), "dayInsurance", money(num(car, "sofmpPerDay")),
                    "carInfo", obj("transmission", s(t, "transmission"), "capacity", s(t, "capacity"),
                            "electricVolume", s(car, "electricVolume"), "electricPercent", s(car, "electricPercent"),
                            "power", s(t, "power"), "age", s(t, "age"), "license", s(car, "license"), "usbcarPower", "",
                            "fuel", s(t, "fuel"), "mileLeft", s(car, "mileLeft"), "fuelPercentage", s(car, "fuelPercentage"),
                            "sweptVolume", s(t, "sweptVolume")),
                    "companyContact", s(company, "contact"), "companyName", s(company, "name"), "storeContact", s(st, "contact"),
                    "latitude", s(st, "latitude"), "longitude", s(st, "longitude"), "advTimeMin", "0", "advTimeMax", "72",
                    "sdewPrice", money(num(car, "sofmpPerDay")), "createOrderTipMsg", s(company, "orderTip"), "wzcToken", r.session.wzcToken,
                    "activeInfos", new JsonArray(), "comboInfo", comboInfo,
                    "regionalPrice", reg == null ? "" : money(num(car, "hourPrice")),
                    "regionalRemark", reg == null ? "" : "请在网点区域内还车");
        });
        route("/api/car/returnStations", false, r -> {
            JsonObject car = cars.get(r.need("carId"));
            if (car == null) {
                throw new Fail("ec0000", "车辆不存在");
            }
            return returnStations(car);
        });
        route("/api/car/bluetooth", true, r -> {
            JsonObject o = findOrder(r);
            JsonObject car = cars.get(s(o, "carId"));
            boolean inUse = toTake(o) || s(o, "status").equals("2");
            return inUse ? obj("bluetoothMac", s(car, "bluetoothMac"), "securityCode", s(car, "securityCode")) : new JsonObject();
        });
        route("/api/station/list", false, r -> {
            String cityId = cityOf(r);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject st : citiesStations(cityId, s(r.company, "companyId"), false)) {
                JsonArray enclosures = new JsonArray();
                JsonObject reg = region(st);
                if (reg != null && r.p("showRegionalStation").equals("1")) {
                    enclosures.add(obj("type", toInt(s(reg, "type"), 0), "radius", num(reg, "radius"), "coordVOs", coordVOs(reg)));
                }
                int free = freeCars(st);
                list.add(obj("stationId", s(st, "stationId"), "stationName", s(st, "name"), "stationAddress", s(st, "address"),
                        "longitude", s(st, "longitude"), "latitude", s(st, "latitude"), "baiduLongitude", s(st, "longitude"),
                        "baiduLatitude", s(st, "latitude"), "avaliableCarNum", String.valueOf(free),
                        "parkingNum", s(st, "parkingNum"), "avaliableParkingNum", String.valueOf(num(st, "parkingNum") > free ? (int) num(st, "parkingNum") - free : 0),
                        "chargingPileNum", s(st, "chargingPileNum"), "appEnclosureVoList", enclosures, "stationType", reg == null ? "0" : "1"));
            }
            list.sort(Comparator.comparingDouble(o -> distanceTo(r, stations.get(s(o, "stationId")))));
            return array(list);
        });
        route("/api/station/cars", false, r -> {
            JsonObject st = stations.get(r.need("stationId"));
            if (st == null) {
                throw new Fail("ec0000", "网点不存在");
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject car : cars.values()) {
                if (!s(car, "stationId").equals(s(st, "stationId")) || !s(car, "companyId").equals(s(r.company, "companyId"))
                        || carBusy(s(car, "carId"), now(), now())) {
                    continue;
                }
                JsonObject t = carTypes.get(s(car, "carTypeId"));
                JsonObject reg = region(st);
                String[] name = s(t, "name").split(" ", 2);
                list.add(obj("carId", s(car, "carId"), "brandName", name[0], "seriesName", name.length > 1 ? name[1] : "",
                        "comCartypeStyle", s(t, "capacity") + "座", "mileLeft", s(car, "mileLeft"), "license", s(car, "license"),
                        "carBigPic", pic(s(car, "pic")), "electrombile", s(t, "power"), "fuelPercentage", s(car, "fuelPercentage"),
                        "hourPrice", money(num(car, "hourPrice")), "lcf", money(num(car, "mileagePrice")),
                        "regionalId", reg != null && r.p("showRegionalCar").equals("1") ? s(reg, "regionalId") : ""));
            }
            return array(list);
        });
        route("/api/station/regions", false, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("regions")) {
                JsonObject reg = e.getAsJsonObject();
                if (s(reg, "cityId").equals(r.need("cityId"))) {
                    list.add(obj("type", s(reg, "type"), "radius", num(reg, "radius"), "coordVOs", coordVOs(reg)));
                }
            }
            return array(list);
        });
        route("/api/station/nearby", false, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject st : stations.values()) {
                list.add(obj("stationId", s(st, "stationId"), "stationName", s(st, "name"),
                        "availableCarNum", String.valueOf(freeCars(st)), "latitude", num(st, "latitude"), "longitude", num(st, "longitude")));
            }
            list.sort(Comparator.comparingDouble(o -> distanceTo(r, stations.get(s(o, "stationId")))));
            return array(list);
        });

        // ---------------------------------------------------------- making and reading orders
        route("/api/order/rent", true, r -> {
            JsonObject car = cars.get(r.need("carId"));
            if (car == null) {
                throw new Fail("ec0000", "车辆不存在");
            }
            checkRenter(r.user);
            if (!r.p("wzcToken").isEmpty() && !r.p("wzcToken").equals(r.session.wzcToken + "6")) {
                throw new Fail("ec00106", "订单已提交，请勿重复提交");
            }
            JsonObject company = companyById(s(car, "companyId"));
            boolean prepaid = !r.p("pickCarDate").isEmpty();
            long from = prepaid ? time(r, "pickCarDate") : now();
            long to = prepaid ? time(r, "returnCarDate") : -1;
            if (prepaid && (to <= from || from < now() - 600000)) {
                throw new Fail("ec0000", "取还车时间不正确");
            }
            if (carBusy(s(car, "carId"), from, prepaid ? to : from)) {
                throw new Fail("ec00101", "该车辆已被预订，请选择其他车辆");
            }
            if (!prepaid && num(r.user, "deposit") < num(company, "deposit")) {
                throw new Fail("ec00104", "您的账户尚未充值保证金，请先充值保证金");
            }
            r.session.wzcToken = null;
            JsonObject order = newTimeshareOrder(r.user, car, prepaid ? from : -1, to, combos.get(r.p("comboId")),
                    prepaid ? "0" : "1", r.p("pickStationId").isEmpty() ? s(car, "stationId") : r.p("pickStationId"),
                    r.p("returnStationId"), r.p("openSOFMP"));
            if (!prepaid) {
                order.addProperty("pickCarDate", format(now() + cfg.get("holdMinutes").getAsLong() * 60000));
            }
            return obj("orderId", s(order, "orderId"), "orderNumber", s(order, "orderNumber"),
                    "orderAmount", money(num(order, "advance")), "needPay", money(num(order, "advance")),
                    "orderDate", s(order, "orderTime"), "orderType", 1);
        });
        route("/api/order/reserve", true, r -> {
            JsonObject t = carTypes.get(r.need("carTypeId"));
            JsonObject store = stations.get(r.need("storeId"));
            if (t == null || store == null || !t.getAsJsonArray("stores").contains(new JsonPrimitive(s(store, "stationId")))) {
                throw new Fail("ec0000", "门店没有该车型");
            }
            checkRenter(r.user);
            long from = time(r, "pickCarDate");
            long to = time(r, "returnCarDate");
            if (to <= from || from < now() - 600000) {
                throw new Fail("ec0000", "取还车时间不正确");
            }
            List<String> items = Arrays.asList(r.p("itemIds").split(","));
            int days = days(from, to);
            double rent = reserveRent(t, days);
            double insurance = num(t, "insurancePerDay") * days;
            double sofmp = items.contains("ORDERSOFMP") ? num(t, "sofmpPerDay") * days : 0;
            JsonObject ret = stations.containsKey(r.p("returnStoreId")) ? stations.get(r.p("returnStoreId")) : store;
            String id = nextId();
            JsonArray sonItems = new JsonArray();
            sonItems.add(obj("chargeName", "车辆租金", "chargeNum", days + "天", "amount", money(rent), "itemCode", "ORDERRENT"));
            sonItems.add(obj("chargeName", "基本保险", "chargeNum", days + "天", "amount", money(insurance), "itemCode", "ORDERINSURANCE"));
            JsonArray sons = new JsonArray();
            sons.add(obj("id", "B" + nextId(), "type", "1", "amount", money(rent + insurance + sofmp), "startTime", format(from),
                    "endTime", format(to), "mileage", "", "paid", true, "items", sonItems));
            JsonObject o = obj("orderId", id, "orderNumber", format(now()).substring(0, 10).replace("-", "") + id,
                    "phone", s(r.user, "phone"), "business", "2", "orderChargeType", "0", "status", "0",
                    "companyId", s(r.company, "companyId"), "carId", "", "carTypeId", s(t, "carTypeId"), "license", "",
                    "carName", s(t, "name"), "carTypeName", s(t, "name"), "power", s(t, "power"), "transmission", s(t, "transmission"),
                    "pickStationId", s(store, "stationId"), "returnStationId", s(ret, "stationId"),
                    "pickCarAddress", s(store, "address"), "returnCarAddress", s(ret, "address"),
                    "pickCarDate", format(from), "returnCarDate", format(to), "orderTime", format(now()),
                    "rentType", r.p("type").isEmpty() ? "2" : r.p("type"), "comboId", "", "priceHour", 0, "priceDay", num(t.getAsJsonObject("prices"), "2"),
                    "mileagePrice", 0, "deposit", num(t, "deposit"), "useBond", "0", "paid", 0, "couponId", "",
                    "sons", sons, "extrafees", new JsonArray(), "extraRefunds", new JsonArray(), "remarks", new JsonArray(),
                    "photos", new JsonArray(), "liquidatedDamages", 0, "returnViolationStatus", "", "mileage", "",
                    "evaluated", false, "invoiced", false, "sofmp", sofmp, "advance", rent + insurance + sofmp + num(t, "deposit"));
            orders.put(id, o);
            return detail(o, "");
        });
        route("/api/order/current", true, r -> {
            for (JsonObject o : userOrders(r.user, "1")) {
                if (toTake(o) || s(o, "status").equals("2")) {
                    return obj("orderId", s(o, "orderId"), "status", s(o, "status"));
                }
            }
            return new JsonObject();
        });
        route("/api/order/detail", true, r -> detail(findOrder(r), r.p("couponId")));
        route("/api/order/payInfo", true, r -> {
            JsonObject o = findOrder(r);
            if (!r.p("couponId").isEmpty() && couponable(o)) {
                o.addProperty("couponId", r.p("couponId"));
            }
            double coupon = couponAmount(o, s(o, "couponId"));
            double due = s(o, "status").equals("0") ? num(o, "advance") - coupon : owed(o);
            return obj("totalToPay", money(Math.max(0, due)), "couponAmount", money(coupon));
        });
        route("/api/order/payDetail", true, r -> {
            JsonObject o = findOrder(r);
            if (!s(o, "status").equals("3") && !s(o, "status").equals("6")) {
                throw new Fail("ec00105", "订单尚未结算");
            }
            String couponId = r.p("couponId").isEmpty() || !couponable(o) ? s(o, "couponId") : r.p("couponId");
            double rent = rentTotal(o);
            double coupon = couponAmount(o, couponId);
            JsonArray items = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("sons")) {
                for (JsonElement i : e.getAsJsonObject().getAsJsonArray("items")) {
                    items.add(obj("itemName", s(i.getAsJsonObject(), "chargeName"), "price", s(i.getAsJsonObject(), "amount")));
                }
            }
            JsonObject pick = stations.get(s(o, "pickStationId"));
            JsonObject reg = region(pick);
            return obj("orderNumber", s(o, "orderNumber"), "orderId", s(o, "orderId"),
                    "orderAmount", money(Math.max(0, rent - coupon - num(o, "paid"))), "discountAmount", money(coupon),
                    "totalAmount", money(rent), "redPacketAmonut", "0.00", "couponsNumber", String.valueOf(usableCoupons(o).size()),
                    "itemInfo", items, "regionalId", reg == null ? "" : s(reg, "regionalId"));
        });
        route("/api/order/settle", true, r -> {
            JsonObject o = findOrder(r);
            if (!s(o, "status").equals("3") && !s(o, "status").equals("6")) {
                throw new Fail("ec00105", "订单尚未结算");
            }
            if (couponable(o)) {
                o.addProperty("couponId", r.p("couponId"));
            }
            double due = owed(o);
            if (due <= 0) {
                markCouponUsed(o);
                o.addProperty("returnViolationStatus", "2");
            }
            return obj("totalToPay", money(Math.max(0, due)));
        });
        route("/api/order/cancelFee", true, r -> obj("money", money(cancelFee(findOrder(r)))));
        route("/api/order/cancel", true, r -> {
            JsonObject o = findOrder(r);
            double fee = cancelFee(o);
            double back = num(o, "paid") - fee;
            o.addProperty("liquidatedDamages", Math.min(fee, num(o, "paid")));
            o.addProperty("status", "7");
            if (back > 0) {
                credit(r.user, back, "取消订单退款", s(o, "orderId"));
                refund(r.user, "取消订单退款", back, o, "5", "5");
                o.getAsJsonArray("extraRefunds").add(obj("refundMoney", money(back), "refundType", "1", "refundStatus", "2", "sequence", "1"));
            }
            return "";
        });
        route("/api/order/changeReturnStation", true, r -> {
            JsonObject o = findOrder(r);
            JsonObject st = stations.get(r.need("stationId"));
            if (st == null) {
                throw new Fail("ec0000", "网点不存在");
            }
            if (!Arrays.asList("0", "1", "2").contains(s(o, "status"))) {
                throw new Fail("ec00070", "订单已结束，不能修改还车网点");
            }
            o.addProperty("returnStationId", s(st, "stationId"));
            o.addProperty("returnCarAddress", s(st, "address"));
            return "";
        });
        route("/api/order/carPhotos", true, r -> {
            JsonObject o = findOrder(r);
            String step = r.need("status");
            List<Part> pics = r.parts.get("carPics");
            if (pics == null) {
                throw new Fail("ec0001", "请上传车辆照片");
            }
            if (s(o, "status").equals("0") && !toTake(o)) {
                throw new Fail("ec00071", "订单尚未支付");
            }
            if (step.equals("1") ? !toTake(o) && !s(o, "status").equals("2") : !s(o, "status").equals("2")) {
                throw new Fail("ec00070", "订单状态不允许此操作");
            }
            if (step.equals("1") && toTake(o)) {
                o.addProperty("status", "2");
                o.addProperty("pickedAt", format(now()));
            }
            for (Part p : pics) {
                o.getAsJsonArray("photos").add(obj("step", step, "url", store(p)));
            }
            return "";
        });
        route("/api/order/damage", true, r -> {
            JsonObject o = findOrder(r);
            JsonArray urls = new JsonArray();
            for (List<Part> list : r.parts.values()) {
                for (Part p : list) {
                    urls.add(store(p));
                }
            }
            o.add("damage", obj("carId", r.p("carId"), "description", r.p("description"), "pics", urls, "time", format(now())));
            return "";
        });
        route("/api/order/useCoupon", true, r -> {
            JsonObject o = findOrder(r);
            if (!couponable(o)) {
                throw new Fail("ec00105", "订单尚未结算");
            }
            JsonObject c = coupon(r.need("couponId"));
            if (c == null || !s(c, "phone").equals(s(r.user, "phone")) || !s(c, "status").equals("0")) {
                throw new Fail("ec00121", "优惠券不可用");
            }
            double amount = couponAmount(o, s(c, "userCouponId"));
            if (amount <= 0) {
                throw new Fail("ec00120", "订单不满足该优惠券的使用条件");
            }
            o.addProperty("couponId", s(c, "userCouponId"));
            return obj("couponAmount", money(amount), "couponId", s(c, "userCouponId"));
        });
        route("/api/order/tab", true, r -> {
            JsonObject o = activeOrder(r.user);
            return o == null ? "-1" : s(o, "business").equals("1") ? "1" : "2";
        });
        route("/api/order/badges", true, r -> {
            // "5"/"7": ongoing orders of the time rental / store rental; "6"/"8": their orders with a
            // violation check or fine open that the violation tab has not shown yet.
            JsonObject badges = new JsonObject();
            for (String business : new String[]{"1", "2"}) {
                int ongoing = 0;
                List<JsonObject> violations = new ArrayList<>();
                for (JsonObject o : userOrders(r.user, business)) {
                    String st = s(o, "status");
                    if (st.equals("0") || st.equals("1") || st.equals("2") || st.equals("3")) {
                        ongoing++;
                    }
                    String pec = peccancyStatus(o);
                    if (pec.equals("0") || pec.equals("2")) {
                        violations.add(listItem(o));
                    }
                }
                badges.addProperty(business.equals("1") ? "5" : "7", String.valueOf(ongoing));
                badges.addProperty(business.equals("1") ? "6" : "8", String.valueOf(unseen(r.user, "6" + business, violations)));
            }
            return badges;
        });
        route("/api/order/list/timeshare", true, r -> page(orderTab(r, "1"), r));
        route("/api/order/list/reserve", true, r -> page(orderTab(r, "2"), r));
        route("/api/order/history", true, r -> {
            if (!r.p("phone").isEmpty() && !r.p("phone").equals(s(r.user, "phone"))) {
                throw new Fail("ec0000", "只能查询本人的订单");
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : userOrders(r.user, null)) {
                if (s(o, "status").equals("6") || s(o, "status").equals("7")) {
                    list.add(obj("orderId", s(o, "orderId"), "orderNumber", s(o, "orderNumber"),
                            "status", OrderStatus.text(s(o, "status")), "license", s(o, "license"),
                            "pickCarTime", s(o, "pickCarDate"), "pickCarAddress", s(o, "pickCarAddress"),
                            "returnCarTime", s(o, "returnCarDate"), "returnCarAddress", s(o, "returnCarAddress")));
                }
            }
            return array(list);
        });

        route("/api/order/history/detail", true, r -> {
            if (!r.p("phone").isEmpty() && !r.p("phone").equals(s(r.user, "phone"))) {
                throw new Fail("ec0000", "只能查询本人的订单");
            }
            JsonObject o = findOrder(r);
            return obj("orderNumber", s(o, "orderNumber"), "license", s(o, "license"), "pickCarTime", s(o, "pickCarDate"),
                    "pickCarAddress", s(o, "pickCarAddress"), "returnCarTime", s(o, "returnCarDate"),
                    "returnCarAddress", s(o, "returnCarAddress"), "mileage", s(o, "mileage"),
                    "leaseType", s(o, "business").equals("1") ? "分时租赁" : "门店租赁",
                    "balanceAmount", money(cost(o)), "status", OrderStatus.text(s(o, "status")));
        });
        route("/api/order/returnCar", true, r -> {
            JsonObject o = findOrder(r);
            if (!s(o, "status").equals("2")) {
                throw new Fail("ec00070", "订单状态不允许还车");
            }
            boolean photographed = false;
            for (JsonElement e : o.getAsJsonArray("photos")) {
                photographed |= s(e.getAsJsonObject(), "step").equals("2");
            }
            if (!photographed) {
                throw new Fail("ec00072", "请先拍摄还车照片");
            }
            returnCar(o, now());
            cars.get(s(o, "carId")).addProperty("stationId", s(o, "returnStationId"));
            return "";
        });
        route("/api/car/control", true, r -> {
            JsonObject o = findOrder(r);
            String st = s(o, "status");
            if (!toTake(o) && !st.equals("2")) {
                throw new Fail("ec00070", "订单不在用车中");
            }
            JsonObject car = cars.get(s(o, "carId"));
            switch (r.need("controlType")) {
                case "1":
                    if (toTake(o)) {
                        o.addProperty("status", "2");
                        o.addProperty("pickedAt", format(now()));
                    }
                    car.addProperty("locked", false);
                    break;
                case "2":
                    car.addProperty("locked", true);
                    break;
                case "4":
                    break;
                default:
                    throw new Fail("ec0000", "不支持的控车指令");
            }
            return obj("locked", car.has("locked") && car.get("locked").getAsBoolean());
        });
        route("/api/car/position", true, r -> {
            JsonObject st = stations.get(s(cars.get(s(findOrder(r), "carId")), "stationId"));
            return obj("latitude", num(st, "latitude"), "longitude", num(st, "longitude"));
        });
        route("/api/h5/entry", false, r -> {
            String token = r.user == null ? "" : sha1(s(r.user, "loginToken") + "h5");
            return obj("url", "/api/h5/page", "token", token);
        });
        route("/api/h5/page", false, r -> {
            JsonObject user = null;
            for (JsonObject u : users.values()) {
                if (!r.p("token").isEmpty() && sha1(s(u, "loginToken") + "h5").equals(r.p("token"))) {
                    user = u;
                }
            }
            String body = "<h2>" + s(r.company, "name") + "</h2><p>" + s(r.company, "contact") + "</p>"
                    + (user == null ? "<p>未登录</p>" : "<p>" + s(user, "phone") + "</p>");
            return new Html(html(s(r.company, "name"), body));
        });

        // ---------------------------------------------------------- evaluations, renewals
        route("/api/evaluate/options", false, r -> {
            String type = r.p("type").isEmpty() ? "0" : r.p("type");
            JsonArray options = seed.getAsJsonObject("evaluateOptions").getAsJsonArray(type);
            List<JsonObject> list = new ArrayList<>();
            // level 0: tags the evaluation offers for a good rating (4 or 5 stars); the seed has no others
            for (int i = 0; options != null && i < options.size(); i++) {
                list.add(obj("content", options.get(i).getAsString(), "id", type + "-" + (i + 1),
                        "companyId", s(r.company, "companyId"), "level", 0, "type", toInt(type, 0)));
            }
            return array(list);
        });
        route("/api/evaluate/remark", true, r -> {
            JsonObject o = findOrder(r);
            o.getAsJsonArray("remarks").add(obj("type", r.p("type"), "content", r.p("content"), "time", format(now())));
            return "";
        });
        route("/api/evaluate/submit", true, r -> {
            JsonObject o = findOrder(r);
            if (!s(o, "status").equals("3") && !s(o, "status").equals("6")) {
                throw new Fail("ec00070", "订单尚未完成，不能评价");
            }
            JsonArray urls = new JsonArray();
            if (r.parts.containsKey("carPics")) {
                for (Part p : r.parts.get("carPics")) {
                    urls.add(store(p));
                }
            }
            int level = Math.max(1, Math.min(5, toInt(r.p("level"), 5)));
            o.add("evaluation", obj("content", r.p("content"), "level", level, "pics", urls, "time", format(now())));
            o.addProperty("evaluated", true);
            return "";
        });
        route("/api/renewal/check", true, r -> {
            JsonObject o = findOrder(r);
            if (!s(o, "status").equals("2")) {
                throw new Fail("ec00047", "当前订单状态不能续租");
            }
            if (!s(o, "comboId").isEmpty()) {
                throw new Fail("ec00051", "套餐订单不支持续租");
            }
            List<JsonObject> unpaid = unpaidSons(o);
            if (!unpaid.isEmpty()) {
                JsonObject renewal = null;
                JsonObject timeout = null;
                double sum = 0;
                for (JsonObject son : unpaid) {
                    sum += num(son, "amount");
                    if (s(son, "type").equals("2")) {
                        renewal = son;
                    } else {
                        timeout = son;
                    }
                }
                r.code = "ec00058";
                r.msg = "您有未支付的续租订单，请先支付或取消";
                return obj("orderId", s(o, "orderId"), "startDate", s(renewal, "startTime"), "endDate", s(renewal, "endTime"),
                        "priceSum", money(sum), "renewal", renewalEntity(renewal), "timeout", renewalEntity(timeout));
            }
            boolean renewed = o.getAsJsonArray("sons").size() > 1;
            return obj("renewalExist", String.valueOf(renewed), "rentHour", s(cfg, "maxRenewalHours"), "type", s(o, "rentType"));
        });
        route("/api/renewal/price", true, r -> {
            JsonObject o = findOrder(r);
            if (!s(o, "status").equals("2")) {
                throw new Fail("ec00047", "当前订单状态不能续租");
            }
            long end = parse(s(o, "returnCarDate"));
            long newEnd = time(r, "newReturnTime");
            JsonObject price = renewalPrice(o, newEnd);
            JsonArray infos = new JsonArray();
            infos.add(priceInfo(price.getAsJsonObject("renewal"), end, newEnd));
            double total = num(price.getAsJsonObject("renewal"), "amount");
            if (!price.get("timeout").isJsonNull()) {
                infos.add(priceInfo(price.getAsJsonObject("timeout"), end, now()));
                total += num(price.getAsJsonObject("timeout"), "amount");
            }
            return obj("availableFund", money(num(r.user, "balance")), "orderRentCount", money(total), "priceInfo", infos);
        });
        route("/api/renewal/submit", true, r -> {
            JsonObject o = findOrder(r);
            if (!s(o, "status").equals("2")) {
                throw new Fail("ec00047", "当前订单状态不能续租");
            }
            if (!unpaidSons(o).isEmpty()) {
                throw new Fail("ec00058", "您有未支付的续租订单，请先支付或取消");
            }
            JsonObject price = renewalPrice(o, time(r, "newReturnTime"));
            JsonObject renewal = price.getAsJsonObject("renewal");
            o.getAsJsonArray("sons").add(renewal);
            double need = num(renewal, "amount");
            String timeoutId = "";
            if (!price.get("timeout").isJsonNull()) {
                JsonObject over = price.getAsJsonObject("timeout");
                o.getAsJsonArray("sons").add(over);
                need += num(over, "amount");
                timeoutId = s(over, "id");
            }
            return obj("sonRenewalId", s(renewal, "id"), "orderId", s(o, "orderId"), "sonTimeOutId", timeoutId, "needPay", money(need));
        });
        route("/api/renewal/cancel", true, r -> {
            JsonObject o = findOrder(r);
            List<JsonObject> unpaid = unpaidSons(o);
            if (unpaid.isEmpty()) {
                throw new Fail("ec00059", "没有待支付的续租订单");
            }
            for (JsonObject son : unpaid) {
                o.getAsJsonArray("sons").remove(son);
            }
            return "";
        });

        // ---------------------------------------------------------- violations, coupons
        route("/api/peccancy/list/timeshare", true, r -> page(userPeccancies(r.user, "1"), r));
        route("/api/peccancy/list/reserve", true, r -> page(userPeccancies(r.user, "2"), r));
        route("/api/peccancy/ofOrder", true, r -> {
            JsonObject o = findOrder(r);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : peccancies.values()) {
                if (s(p, "orderId").equals(s(o, "orderId"))) {
                    list.add(peccancyBean(p));
                }
            }
            return array(list);
        });
        route("/api/peccancy/confirm", true, r -> {
            JsonObject o = findOrder(r);
            JsonObject p = peccancies.get(r.need("sorId"));
            if (p == null || !s(p, "orderId").equals(s(o, "orderId"))) {
                throw new Fail("ec0000", "违章记录不存在");
            }
            if (!s(p, "status").equals("0") && !s(p, "status").equals("2")) {
                throw new Fail("ec00070", "违章已在处理中");
            }
            p.addProperty("status", "1");
            return "";
        });
        route("/api/coupon/list", true, r -> {
            List<JsonObject> list = new ArrayList<>();
            if (!r.p("orderId").isEmpty()) {
                for (JsonObject c : usableCoupons(findOrder(r))) {
                    list.add(couponBean(c));
                }
            } else {
                for (JsonObject c : userCoupons(r.user)) {
                    list.add(couponBean(c));
                }
            }
            return array(list);
        });
        route("/api/coupon/exchange", true, r -> {
            String code = r.need("sharedCode");
            for (JsonObject c : coupons) {
                if (code.equals(s(c, "fromCode")) && s(c, "phone").equals(s(r.user, "phone"))) {
                    throw new Fail("ec00123", "该兑换码已使用");
                }
            }
            for (JsonElement e : seed.getAsJsonArray("couponCodes")) {
                JsonObject cc = e.getAsJsonObject();
                if (s(cc, "code").equalsIgnoreCase(code)) {
                    JsonObject c = newCoupon(r.user, s(cc, "type"), s(cc, "faceAmount"), s(cc, "restrictionOrderMoney"),
                            cc.get("validDays").getAsInt(), "");
                    c.addProperty("fromCode", code);
                    return obj("hint", "兑换成功，获得" + s(cc, "faceAmount") + "元优惠券");
                }
            }
            for (JsonObject u : users.values()) {
                if (("S" + s(u, "id")).equals(code) && u != r.user) {
                    for (JsonElement e : seed.getAsJsonArray("campaigns")) {
                        JsonObject camp = e.getAsJsonObject();
                        if (camp.has("hisCoupon") && camp.get("status").getAsInt() == 1) {
                            JsonObject his = camp.getAsJsonObject("hisCoupon");
                            JsonObject mine = camp.getAsJsonObject("yourCoupon");
                            newCoupon(r.user, s(his, "type"), s(his, "faceAmount"), "0", 30, s(his, "name")).addProperty("fromCode", code);
                            newCoupon(u, s(mine, "type"), s(mine, "faceAmount"), "0", 30, s(mine, "name"));
                            return obj("hint", "兑换成功，获得" + s(his, "faceAmount") + "元" + s(his, "name"));
                        }
                    }
                }
            }
            throw new Fail("ec00122", "兑换码无效");
        });

        // ---------------------------------------------------------- paying
        route("/api/pay/types", true, r -> {
            int consumType = toInt(r.p("consumType"), 5);
            JsonArray types = new JsonArray();
            for (JsonElement e : cfg.getAsJsonArray("payTypes")) {
                if (!(consumType == 16 && e.getAsString().equals("5"))) {
                    types.add(e);
                }
            }
            return types;
        });
        route("/api/pay/check", true, r -> {
            int consumType = toInt(r.p("consumType"), 5);
            JsonObject order = consumType == 16 ? null : findOrder(r);
            return obj("amount", money(amountDue(r, consumType, order)));
        });
        route("/api/pay/balance", true, r -> {
            payBy(r, "5");
            return obj("availableFunds", money(num(r.user, "balance")));
        });
        route("/api/pay/alipay", true, r -> {
            payBy(r, "1");
            JsonObject p = pending.get(payKey(r.user, toInt(r.p("consumType"), 1),
                    toInt(r.p("consumType"), 1) == 1 || toInt(r.p("consumType"), 1) == 16 ? null : findOrder(r)));
            String info = "partner=\"" + s(cfg, "alipayPartner") + "\"&out_trade_no=\"" + s(p, "tradeNo")
                    + "\"&subject=\"" + s(r.company, "name") + "\"&total_fee=\"" + money(num(p, "amount")) + "\"";
            // The sign is a SHA-1 hex of the order string even though sign_type says RSA. Alipay's
            // mobile payment verifies an RSA signature made with the merchant's private key, so
            // this order string works only with this server. The payment itself is booked later
            // through /api/pay/result.
            return info + "&sign=\"" + sha1(info) + "\"&sign_type=\"RSA\"";
        });
        route("/api/pay/unionpay", true, r -> {
            payBy(r, "2");
            JsonObject p = pending.get(payKey(r.user, toInt(r.p("consumType"), 1),
                    toInt(r.p("consumType"), 1) == 1 || toInt(r.p("consumType"), 1) == 16 ? null : findOrder(r)));
            // The tn is built here rather than issued by UnionPay's backend. It is the digits of
            // the trade number followed by six digits of the amount in fen modulo 1,000,000. For
            // example, trade number "1042a1b2c3d4" and 58.50 give "10421234" + "005850".
            return obj("tn", s(p, "tradeNo").replaceAll("[^0-9]", "") + String.format("%06d", (int) (num(p, "amount") * 100) % 1000000));
        });
        route("/api/pay/wechat", true, r -> {
            payBy(r, "12");
            JsonObject p = pending.get(payKey(r.user, toInt(r.p("consumType"), 1),
                    toInt(r.p("consumType"), 1) == 1 || toInt(r.p("consumType"), 1) == 16 ? null : findOrder(r)));
            String nonce = token(8);
            String stamp = String.valueOf(now() / 1000);
            // The prepay id, nonce and sign are all made up here. WeChat Pay issues the prepay id
            // from its unified order and expects a sign computed over the sorted request
            // parameters with the merchant's API key. This sign is instead an uppercase SHA-1 of
            // the prepay id, nonce and timestamp.
            String prepay = "wx" + s(p, "tradeNo");
            return obj("appId", s(cfg, "weChatAppId"), "partnerId", "1900000109", "prepayId", prepay, "nonceStr", nonce,
                    "timeStamp", stamp, "packageValue", "Sign=WXPay",
                    "sign", sha1(prepay + nonce + stamp).toUpperCase(Locale.ROOT));
        });
        route("/api/pay/sn", true, r -> {
            payBy(r, "10");
            int consumType = toInt(r.p("consumType"), 1);
            JsonObject p = pending.get(payKey(r.user, consumType, consumType == 1 || consumType == 16 ? null : findOrder(r)));
            return obj("url", baseUrl() + "/api/pay/snCashier?tradeNo=" + s(p, "tradeNo"));
        });
        route("/api/pay/snCashier", false, r -> {
            for (JsonObject p : pending.values()) {
                if (s(p, "tradeNo").equals(r.p("tradeNo"))) {
                    return new Html(html("收银台", "<h3>SN收银台</h3><p>订单号 " + s(p, "tradeNo") + "</p><p>应付 ¥"
                            + money(num(p, "amount")) + "</p>"));
                }
            }
            return new Html(html("收银台", "<p>支付单不存在或已完成</p>"));
        });
        route("/api/pay/result", true, r -> payResult(r, toInt(r.p("consumType"), 5)));
        route("/api/recharge/result", true, r -> payResult(r, 1));

        // ---------------------------------------------------------- account, deposit, refunds
        route("/api/account/info", true, r -> obj("availableFunds", money(num(r.user, "balance")),
                "freezingFunds", money(num(r.user, "frozen")), "subsidiaryFunds", money(num(r.user, "subsidiary")),
                "instructions", "赠送金额可用于支付租车费用，不可提现。"));
        route("/api/account/balance", true, r -> obj("availableFunds", money(num(r.user, "balance"))));
        route("/api/recharge/options", true, r -> {
            JsonArray payTypes = new JsonArray();
            for (JsonElement e : cfg.getAsJsonArray("payTypes")) {
                if (!e.getAsString().equals("5")) {
                    payTypes.add(e);
                }
            }
            return obj("payType", payTypes, "rechargeType", r.company.get("rechargeOptions"));
        });
        route("/api/recharge/prepare", true, r -> {
            if (!r.company.get("rechargeEnabled").getAsBoolean()) {
                throw new Fail("ec00063", "暂不支持充值");
            }
            return "";
        });
        route("/api/account/rechargeStatus", true, r -> obj("recharge",
                r.company.get("rechargeEnabled").getAsBoolean() && !r.user.get("blacklisted").getAsBoolean()));
        route("/api/account/subsidiary", true, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : ledger) {
                if (s(t, "phone").equals(s(r.user, "phone")) && s(t, "tradeType").equals("3")) {
                    // the app's deal codes: 3 a manual decrease, 4 a manual increase (the staff's grants); fees carry their sign
                    boolean out = num(t, "amount") < 0;
                    list.add(obj("dealTime", s(t, "tradeDate"), "dealType", out ? "3" : "4", "dealFee", (out ? "" : "+") + s(t, "amount")));
                }
            }
            return r.p.containsKey("pageNum") ? page(list, r) : array(list);
        });
        route("/api/account/tradeDetail", true, r -> {
            for (JsonObject t : ledger) {
                if (s(t, "tradeId").equals(r.need("tradeId")) && s(t, "phone").equals(s(r.user, "phone"))) {
                    String date = s(t, "tradeDate");
                    return obj("operationDate", date, "realOperationDate", date, "amount", s(t, "amount"), "remark", s(t, "tradeName"),
                            "accountType", s(t, "accountType"), "accountName", s(r.user, "name"), "account", s(r.user, "phone"),
                            "tradeName", s(t, "tradeName"), "tradeDate", date, "status", "4", "tradeId", s(t, "tradeId"),
                            "tradeType", s(t, "tradeType"), "tradeNumber", s(t, "tradeId"));
                }
            }
            throw new Fail("ec0000", "交易记录不存在");
        });
        route("/api/deposit/info", true, r -> {
            return obj("paied", money(num(r.user, "deposit")),
                    "needPay", money(Math.max(0, num(r.company, "deposit") - num(r.user, "deposit"))), "bondPaymentType", "1");
        });
        route("/api/deposit/refund", true, r -> {
            double paid = num(r.user, "deposit");
            if (paid <= 0) {
                throw new Fail("ec00064", "没有可退还的保证金");
            }
            for (JsonObject o : userOrders(r.user, null)) {
                String pec = peccancyStatus(o);
                if (activeOrder(r.user) != null || pec.equals("0") || pec.equals("2")) {
                    throw new Fail("ec00061", "您有未完结的订单或违章，暂不能退还保证金");
                }
            }
            r.user.addProperty("deposit", 0);
            refund(r.user, "保证金退款", paid, null, "16", "1");
            trade(r.user, "2", "保证金退款", paid, "");
            return "";
        });
        route("/api/refund/list", true, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : refunds) {
                if (s(f, "phone").equals(s(r.user, "phone"))) {
                    list.add(obj("refundId", s(f, "refundId"), "title", s(f, "title"), "refundPrice", s(f, "refundPrice"),
                            "orderId", s(f, "orderId"), "orderNumber", s(f, "orderNumber"), "refundDate", s(f, "refundDate")));
                }
            }
            return page(list, r);
        });
        route("/api/refund/detail", true, r -> {
            for (JsonObject f : refunds) {
                if (s(f, "refundId").equals(r.need("refundId")) && s(f, "phone").equals(s(r.user, "phone"))) {
                    return obj("totalRefund", s(f, "refundPrice"), "orderNumber", s(f, "orderNumber"),
                            "consumerType", s(f, "consumerType"), "carName", s(f, "carName"), "orderId", s(f, "orderId"),
                            "details", f.get("details"));
                }
            }
            throw new Fail("ec0000", "退款记录不存在");
        });

        // ---------------------------------------------------------- invoices
        route("/api/invoice/orders", true, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : userOrders(r.user, null)) {
                if ((s(o, "status").equals("3") || s(o, "status").equals("6")) && owed(o) <= 0
                        && !o.get("invoiced").getAsBoolean() && cost(o) > 0) {
                    list.add(obj("amount", money(cost(o)), "orderId", s(o, "orderId"), "orderNumber", s(o, "orderNumber"),
                            "pickTime", s(o, "pickCarDate"), "returnTime", s(o, "returnCarDate")));
                }
            }
            return page(list, r);
        });
        route("/api/invoice/submit", true, r -> {
            double sum = 0;
            List<JsonObject> chosen = new ArrayList<>();
            for (String id : r.need("orderIds").split(",")) {
                JsonObject o = orders.get(id.trim());
                if (o == null || !s(o, "phone").equals(s(r.user, "phone")) || o.get("invoiced").getAsBoolean() || owed(o) > 0) {
                    throw new Fail("ec0000", "订单不能开具发票: " + id);
                }
                chosen.add(o);
                sum += cost(o);
            }
            if (Math.abs(sum - toDouble(r.p("totalMoney"), sum)) > 0.01) {
                throw new Fail("ec0000", "发票金额与订单金额不符");
            }
            if (r.p("invoiceTitle").isEmpty() || r.p("mailAddress").isEmpty()) {
                throw new Fail("ec0001", "请填写发票抬头和邮寄地址");
            }
            for (JsonObject o : chosen) {
                o.addProperty("invoiced", true);
            }
            invoices.add(obj("phone", s(r.user, "phone"), "orderIds", r.p("orderIds"), "amount", money(sum),
                    "createTime", format(now()), "email", r.p("email"), "invoiceTaxpayerNo", r.p("invoiceTaxpayerNo"),
                    "invoiceTitle", r.p("invoiceTitle"), "logisticsCompany", "", "logisticsNo", "",
                    "mailAddress", r.p("mailAddress"), "status", "0", "linkUser", r.p("linkUser"), "linkPhone", r.p("linkPhone")));
            return "";
        });
        route("/api/invoice/history", true, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (int i = invoices.size() - 1; i >= 0; i--) {
                if (s(invoices.get(i), "phone").equals(s(r.user, "phone"))) {
                    list.add(invoiceBean(invoices.get(i)));
                }
            }
            return page(list, r);
        });
        route("/api/invoice/progress", true, r -> {
            JsonObject o = findOrder(r);
            for (JsonObject i : invoices) {
                if (Arrays.asList(s(i, "orderIds").split(",")).contains(s(o, "orderId"))) {
                    return obj("address", s(i, "mailAddress"), "expressCompany", s(i, "logisticsCompany"),
                            "expressId", s(i, "logisticsNo"), "orderId", s(o, "orderId"), "phone", s(i, "linkPhone"),
                            "postcode", s(i, "postcode"), "status", s(i, "status"), "title", s(i, "invoiceTitle"),
                            "userName", s(i, "linkUser"));
                }
            }
            return new JsonObject();
        });
        route("/api/invoice/submitForOrder", true, r -> {
            JsonObject o = findOrder(r);
            if (o.get("invoiced").getAsBoolean() || owed(o) > 0 || (!s(o, "status").equals("3") && !s(o, "status").equals("6"))) {
                throw new Fail("ec0000", "该订单不能开具发票");
            }
            o.addProperty("invoiced", true);
            invoices.add(obj("phone", s(r.user, "phone"), "orderIds", s(o, "orderId"), "amount", money(cost(o)),
                    "createTime", format(now()), "email", "", "invoiceTaxpayerNo", "", "invoiceTitle", r.need("title"),
                    "logisticsCompany", "", "logisticsNo", "", "mailAddress", r.need("address"), "status", "0",
                    "linkUser", r.need("userName"), "linkPhone", r.need("phone"), "postcode", r.p("postcode")));
            return "";
        });

        // ---------------------------------------------------------- enterprise accounts
        route("/api/enterprise/status", true, r -> s(r.user, "enterpriseStatus"));
        route("/api/enterprise/applyInfo", true, r -> {
            JsonObject e = seed.getAsJsonObject("enterprise");
            return obj("deptId", s(e, "deptId"), "orgId", s(e, "orgId"), "limitTime", e.get("limitTime").getAsInt(),
                    "companyId", s(e, "companyId"), "deptName", s(e, "deptName"));
        });
        route("/api/enterprise/cards", true, r -> {
            JsonObject e = seed.getAsJsonObject("enterprise");
            if (!s(e, "deptId").equals(r.p("deptId"))) {
                return null;
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement c : e.getAsJsonArray("cards")) {
                if (s(c.getAsJsonObject(), "cardNum").contains(r.p("cardNum"))) {
                    list.add(c.getAsJsonObject());
                }
            }
            return list.isEmpty() ? null : array(list);
        });
        route("/api/enterprise/applyHistory", true, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonObject("enterprise").getAsJsonArray("applications")) {
                JsonObject a = e.getAsJsonObject();
                boolean any = r.p("status").isEmpty() || r.p("status").equals("4");
                if (s(a, "phone").equals(s(r.user, "phone")) && (any || s(a, "status").equals(r.p("status")))) {
                    JsonObject car = cars.get(s(a, "carId"));
                    list.add(obj("status", s(a, "status"), "carName", s(carTypes.get(s(car, "carTypeId")), "name"),
                            "license", s(car, "license"), "pickCarDate", s(a, "pickCarDate"), "applyDate", s(a, "applyDate"),
                            "returnCarDate", s(a, "returnCarDate"), "applyId", s(a, "applyId")));
                }
            }
            for (JsonObject a : list) {
                a.addProperty("totalCount", list.size());
            }
            return list.isEmpty() ? null : page(list, r);
        });
    }

    private List<JsonObject> reserveTypes(Req r) throws Fail {
        String cityId = cityOf(r);
        if (citiesStations(cityId, s(r.company, "companyId"), true).isEmpty()) {
            throw new Fail("ec00084", "此城市尚未开通此业务");
        }
        String rentType = r.p("type").isEmpty() ? "2" : r.p("type");
        List<String> categories = r.p("carType").isEmpty() ? null : Arrays.asList(r.p("carType").split(","));
        double min = toDouble(r.p("minPrice"), 0);
        double max = toDouble(r.p("maxPrice"), Double.MAX_VALUE);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : carTypes.values()) {
            JsonObject store = nearestStore(r, t, cityId);
            double price = num(t.getAsJsonObject("prices"), rentType);
            String tr = r.p("transmission");
            if (store == null || (categories != null && !categories.contains(s(t, "category")))
                    || (tr.equals("00") && !s(t, "transmission").equals("0"))
                    || (tr.equals("02") && !s(t, "power").equals("1")) || price < min || price > max) {
                continue;
            }
            JsonObject bean = carInStore(r, t, store, rentType);
            list.add(obj("carTypeId", s(bean, "carTypeId"), "carTypeName", s(bean, "carTypeName"), "storeName", s(bean, "storeName"),
                    "companyName", s(bean, "companyName"), "price", s(bean, "price"), "priceType", rentType,
                    "carTypePic", s(bean, "carTypePic"), "transmission", s(bean, "transmission"),
                    "distance", s(bean, "distance"), "power", s(bean, "power")));
        }
        final boolean byPrice = r.p("orderBy").equals("2");
        list.sort(Comparator.comparingDouble(o -> byPrice ? num(o, "price") : km(o)));
        if (list.isEmpty()) {
            throw new Fail("ec00043", "未能找到可租车型");
        }
        return list;
    }

    /** The fee for cancelling: free until shortly before pick-up, then a share of the rent; none once unpaid. */
    private double cancelFee(JsonObject o) throws Fail {
        String st = s(o, "status");
        if (!st.equals("0") && !st.equals("1")) {
            throw new Fail("ec00095", st.equals("2") ? "车辆已在使用中，订单无法取消" : "订单已结束，无法取消");
        }
        if (st.equals("0") || num(o, "paid") <= 0) {
            return 0;
        }
        long pick = parse(s(o, "pickCarDate"));
        boolean late = pick > 0 && pick - now() < cfg.get("freeCancelMinutes").getAsLong() * 60000;
        return late ? Math.round(rentTotal(o) * cfg.get("cancelFeeRate").getAsDouble() * 100) / 100.0 : 0;
    }

    private static class OrderStatus {
        static String text(String status) {
            switch (status) {
                case "0":
                case "1":
                    return "已预订";
                case "2":
                    return "使用中";
                case "3":
                    return "待处理";
                case "6":
                    return "已完成";
                case "7":
                    return "已取消";
                default:
                    return status;
            }
        }
    }
}
