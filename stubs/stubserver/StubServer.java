/*
 * Stand-in of the app's server for local runs and tests (not the real server).
 * Plain JDK HTTP server on 127.0.0.1: POST <modulePath> with the app's JSON envelope and the
 * reqdata signature header; GET for the station list, images, pages and downloads.
 * System properties: stub.data (seed folder, default stubs/data), stub.signKey, stub.aesKey,
 * stub.checkCodeSalt, stub.busTokenKey.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** All server state; tests may read and change it (take the lock of the StubServer while doing so). */
    public final Store store;
    public final int port;
    private final Api api;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Path dataDir;
    private final String signKey = System.getProperty("stub.signKey", "YOUR_HEAD_SIGN_KEY");

    private StubServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        this.store = new Store(dataDir);
        this.api = new Api(store);
        this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.port = http.getAddress().getPort();
        this.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    /** Starts on 127.0.0.1:port (0 picks a free port) with the seed data of system property stub.data. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port, Paths.get(System.getProperty("stub.data", "stubs/data")));
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("stub server ready on " + s.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    // ---------------------------------------------------------------- accessors for tests

    /** Last verify code sent to mobile (also printed on stdout), or null. */
    public synchronized String lastVerifyCode(String mobile) {
        return api.lastCodes.get(mobile);
    }

    /** Order by orderId or orderSerialId, or null. */
    public synchronized Order order(String orderIdOrSerial) {
        return store.order(orderIdOrSerial);
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(store.orders);
    }

    /** Member by member id or mobile number, or null. */
    public synchronized Member member(String idOrMobile) {
        Member m = store.memberById(idOrMobile);
        return m != null ? m : store.memberByMobile(idOrMobile);
    }

    public synchronized Store.Version latestVersion() {
        return store.common.version;
    }

    public synchronized void setLatestVersion(String versionNo) {
        store.common.version.versionNo = versionNo;
    }

    public synchronized int seatsLeft(String coachNo, String date) {
        Store.Sched s = store.sched(coachNo, date);
        if (s == null) throw new IllegalArgumentException("no departure " + coachNo + " on " + date);
        return store.seatsOf(s)[0];
    }

    public synchronized void setSeatsLeft(String coachNo, String date, int adult, int child) {
        store.setSeatsLeft(coachNo, date, adult, child);
    }

    public synchronized List<Map<String, String>> feedbacks() {
        return new ArrayList<>(store.feedbacks);
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            String route = route(path);
            if (route != null) {
                if (!"POST".equals(method)) send(ex, 405, "text/plain;charset=UTF-8", "POST only".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/json;charset=UTF-8", call(route, ex).getBytes(StandardCharsets.UTF_8));
            } else if (!"GET".equals(method) && !"HEAD".equals(method)) {
                send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                serveGet(ex, path);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The module path a request URL ends with (the app's host may carry a path prefix). */
    private String route(String path) {
        if (api.routes.containsKey(path)) return path;
        for (String k : api.routes.keySet()) if (path.endsWith(k)) return k;
        return null;
    }

    private String call(String route, HttpExchange ex) throws IOException {
        String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String sign = ex.getRequestHeaders().getFirst("reqdata");
        if (sign == null || !sign.trim().equalsIgnoreCase(Api.md5(text + signKey))) return envelope("0001", "签名验证失败", null);
        JsonObject body;
        try {
            JsonElement root = JsonParser.parseString(text);
            JsonElement b = root.isJsonObject() ? root.getAsJsonObject().get("body") : null;
            body = b != null && b.isJsonObject() ? b.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return envelope("0002", "请求格式错误", null);
        }
        Api.Call c = new Api.Call();
        c.b = body;
        c.security = ex.getRequestHeaders().getFirst("security");
        String host = ex.getRequestHeaders().getFirst("Host");
        c.base = "http://" + (host == null ? "127.0.0.1:" + port : host);
        Function<Api.Call, Object> h = api.routes.get(route);
        synchronized (this) {
            try {
                api.expire(c.now);
                Object res = h.apply(c);
                return envelope("0000", c.desc, res);
            } catch (Api.Fail f) {
                return envelope(f.code, f.getMessage(), f.body);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return envelope("9999", "系统繁忙，请稍后再试", null);
            }
        }
    }

    private static String envelope(String code, String desc, Object body) {
        return GSON.toJson(Api.m("header", Api.m("rspCode", code, "rspDesc", desc, "serverTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new java.util.Date())),
                "body", body == null ? Api.m() : body));
    }

    private void serveGet(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1), lower = name.toLowerCase();
        if (path.endsWith("/station-interface/api/station/depart")) {
            String json;
            synchronized (this) {
                json = GSON.toJson(api.departures2());
            }
            send(ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        } else if (lower.matches(".+\\.(png|jpg|jpeg|gif)")) {
            Path f = dataDir.resolve("images").resolve(name);
            boolean file = !name.contains("..") && Files.isRegularFile(f);
            send(ex, 200, file ? Files.probeContentType(f) : "image/png", file ? Files.readAllBytes(f) : png(name));
        } else if (path.startsWith("/page/") || path.startsWith("/system/") || path.startsWith("/apinews/")) {
            String title = name.isEmpty() ? "page" : name.replace("<", "").replace("&", "");
            String html = "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + path.replace("<", "") + "</p></body></html>";
            send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/download/") && !name.isEmpty()) {
            send(ex, 200, "application/octet-stream", ("stub download " + name + "\n").getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : data.length);
        if (!head) try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A 64x64 solid-colour PNG whose colour comes from the name. */
    static byte[] png(String name) throws IOException {
        int w = 64, h = 64, rgb = name.hashCode() & 0xFFFFFF | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
