// Backend stand-in (test/start tool, not part of the app): one small HTTP + HTTPS server that answers the
// app's backend operations from an in-memory state seeded from stubs/server/seed.json.
// Listens on 127.0.0.1:80 and 127.0.0.1:443; the app's host names are mapped to 127.0.0.1 by stubs/hosts.
// System properties: stub.server.seed (seed file, default stubs/server/seed.json),
// javax.net.ssl.trustStore / javax.net.ssl.trustStorePassword (where the https key store is written, default
// target/stub-server.jks / changeit; the same file is the client trust store).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    /** The https host names the app uses (grep 'https://' src/main/java); they go into the certificate's SAN. */
    static final String[] HTTPS_HOSTS = { "api.example", "api.server.example", "api.shop.example", "api.waimai.example",
            "backend.example", "merchant-api.example", "orders.example", "orders.shop.example", "qrcode.example",
            "server.example", "shop.example", "shop-api.example", "shop-backend.example", "supply.example" };

    /** One backend operation. Returns a JsonElement (sent as JSON), a String (sent as it is) or byte[] (a PNG image). */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** One name of controller.do?execute: returns the rows of that name (see execute()). */
    public interface ExecHandler {
        JsonArray rows(Req r) throws Exception;
    }

    /** Thrown by a handler to answer the failure envelope (stateCode "01") with this msg. */
    public static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public Fail(String msg) {
            super(msg);
        }
    }

    /** Operations by key: path without leading slash + "?" + first value-less query key (or the plain path). */
    static final Map<String, Handler> OPS = new HashMap<>();
    /** controller.do?execute operations by ids name. */
    static final Map<String, ExecHandler> EXEC = new HashMap<>();

    /** The one place where every area registers its operations. */
    static void registerAll() {
        OPS.put("controller.do?execute", StubServer::execute);
        UserOps.register();
        StoreOps.register();
        OrderOps.register();
        CollectOps.register();
        GoodsOps.register();
        WalletOps.register();
        PurchaseOps.register();
        SupplierOps.register();
        PadOps.register();
        LegacyStoreOps.register();
        LegacyOtherOps.register();
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    static Store store;
    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;

    /** Starts the server once per JVM (seeds the state, writes the key store, binds :80 and :443). */
    public static synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        reset();
        if (OPS.isEmpty()) {
            registerAll();
        }
        String ksPath = System.getProperty("javax.net.ssl.trustStore", "target/stub-server.jks");
        char[] ksPass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        makeKeyStore(new File(ksPath), new String(ksPass));

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ksPath)) {
            ks.load(in, ksPass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, ksPass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // JSSE sets up its TLS tables on first use; do it now, before Robolectric puts Conscrypt first
        // among the security providers (JSSE's setup fails with Conscrypt's EC parameters)
        ssl.createSSLEngine();

        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        http.createContext("/", StubServer::serve);
        http.setExecutor(pool);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", StubServer::serve);
        https.setExecutor(pool);
        http.start();
        https.start();
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
            pool.shutdownNow();
            http = null;
            https = null;
        }
    }

    /**
     * The whole current state as JSON text (for a test that wants to read what the stand-in holds).
     * Robolectric's sandbox loads its own copy of this class; that copy asks the one that runs the server.
     */
    public static String stateJson() throws Exception {
        if (store == null && StubServer.class.getClassLoader() != ClassLoader.getSystemClassLoader()) {
            return (String) Class.forName(StubServer.class.getName(), true, ClassLoader.getSystemClassLoader())
                    .getMethod("stateJson").invoke(null);
        }
        synchronized (store) {
            return GSON.toJson(store.root);
        }
    }

    /** Seeds the state anew from the seed file (a test that wants the seeded rows calls it first). */
    public static void reset() throws Exception {
        if (store == null && StubServer.class.getClassLoader() != ClassLoader.getSystemClassLoader()) {
            Class.forName(StubServer.class.getName(), true, ClassLoader.getSystemClassLoader())
                    .getMethod("reset").invoke(null);
            return;
        }
        String seed = System.getProperty("stub.server.seed", "stubs/server/seed.json");
        Store fresh = new Store(JsonParser.parseString(
                new String(readAll(new FileInputStream(seed)), StandardCharsets.UTF_8)).getAsJsonObject());
        if (store == null) {
            store = fresh;
            return;
        }
        synchronized (store) {
            store.root.entrySet().clear();
            for (Map.Entry<String, JsonElement> e : fresh.root.entrySet()) {
                store.root.add(e.getKey(), e.getValue());
            }
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server listening on 127.0.0.1:80 and 127.0.0.1:443");
        Thread.currentThread().join();
    }

    /** Self-signed key pair whose SAN lists every https host; also serves as the client's trust store. */
    private static void makeKeyStore(File file, String pass) throws Exception {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        file.delete();
        StringBuilder san = new StringBuilder("SAN=");
        for (int i = 0; i < HTTPS_HOSTS.length; i++) {
            san.append(i == 0 ? "" : ",").append("dns:").append(HTTPS_HOSTS[i]);
        }
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub-server", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + HTTPS_HOSTS[0], "-ext", san.toString(),
                "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", pass, "-keypass", pass)
                .redirectErrorStream(true).start();
        String out = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + out);
        }
    }

    // ---- dispatch ----

    private static void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        String type = "application/json; charset=UTF-8";
        byte[] raw = null;
        try {
            Req r = new Req(ex);
            Handler h = OPS.get(r.key);
            if (h != null && r.key.equals("controller.do?execute")) {
                for (String name : r.p("ids", "").split(",")) {
                    if (!EXEC.containsKey(name.trim())) {
                        h = null;
                    }
                }
            }
            if (h == null) {
                status = 404;
                body = "no such operation: " + r.key + (r.p("ids") == null ? "" : " ids=" + r.p("ids"));
                type = "text/plain; charset=UTF-8";
                System.err.println("stub server: 404 " + body);
            } else {
                Object out;
                try {
                    synchronized (store) {
                        // a session key this server did not issue (e.g. from before a restart) has expired:
                        // the app's gate then fetches a new key and sends the request once more
                        String key = r.p("sessionkey");
                        boolean expired = key != null && !key.isEmpty() && !r.key.equals("controller.do?login")
                                && !store.table("sessionKeys").contains(new com.google.gson.JsonPrimitive(key));
                        out = expired ? envelope("00", "expired", false, "会话已过期", null) : h.handle(r);
                    }
                } catch (Fail f) {
                    out = fail(f.getMessage());
                }
                if (out instanceof byte[]) {
                    raw = (byte[]) out;
                    body = "";
                    type = "image/png";
                } else if (out instanceof JsonElement) {
                    body = GSON.toJson((JsonElement) out);
                } else {
                    body = String.valueOf(out);
                    if (body.startsWith("<")) {
                        type = "text/html; charset=UTF-8";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e);
            type = "text/plain; charset=UTF-8";
        }
        byte[] bytes = raw != null ? raw : body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /**
     * controller.do?execute: ids is one name or a comma list (serve() answers 404 when a name is not in EXEC).
     * Each name's rows go to root "obj" (first name),
     * root "&lt;name&gt;" and "arrayAjaxJson.&lt;name&gt;.obj". Fields a handler put into r.extra are added at the root.
     */
    private static Object execute(Req r) throws Exception {
        String ids = r.p("ids");
        JsonObject out = ok(null);
        JsonObject ajax = new JsonObject();
        boolean first = true;
        for (String name : ids.split(",")) {
            name = name.trim();
            JsonArray rows = EXEC.get(name).rows(r);
            if (first) {
                out.add("obj", rows);
                first = false;
            }
            out.add(name, rows);
            JsonObject holder = new JsonObject();
            holder.add("obj", rows);
            ajax.add(name, holder);
        }
        out.add("arrayAjaxJson", ajax);
        for (Map.Entry<String, JsonElement> e : r.extra.entrySet()) {
            out.add(e.getKey(), e.getValue());
        }
        return out;
    }

    // ---- envelope helpers ----

    /** Success envelope with the given payload (JsonElement, String, Number, Boolean or null). */
    public static JsonObject ok(Object obj) {
        return envelope("00", "success", true, "操作成功", obj);
    }

    /** Success envelope with a msg. */
    public static JsonObject ok(String msg, Object obj) {
        return envelope("00", "success", true, msg, obj);
    }

    /** Passes the gate but says success false (for callers that read success/msg in onSuccess). */
    public static JsonObject refuse(String msg) {
        return envelope("00", "success", false, msg, null);
    }

    /** Failure envelope: the gate routes it to onFailure(msg). */
    public static JsonObject fail(String msg) {
        return envelope("01", "fail", false, msg, null);
    }

    private static JsonObject envelope(String code, String state, boolean success, String msg, Object obj) {
        JsonObject o = new JsonObject();
        o.addProperty("stateCode", code);
        o.addProperty("state", state);
        o.addProperty("success", success);
        o.addProperty("msg", msg);
        o.add("obj", toJson(obj));
        o.add("attributes", new JsonObject());
        return o;
    }

    public static JsonElement toJson(Object v) {
        return v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v);
    }

    /** A JSON array holding the given elements (e.g. login's obj:[user]). */
    public static JsonArray array(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    static byte[] readAll(InputStream in) throws IOException {
        try (InputStream i = in) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = i.read(buf)) > 0; ) {
                b.write(buf, 0, n);
            }
            return b.toByteArray();
        }
    }

    /** One request: its operation key and its parameters (query string first, then form body). */
    public static class Req {
        public final String method;
        public final String path;
        public final String key;
        public final Map<String, List<String>> params = new LinkedHashMap<>();
        /** Extra root fields for the reply (used by controller.do?execute). */
        public final JsonObject extra = new JsonObject();

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            String p = ex.getRequestURI().getPath();
            path = p.startsWith("/") ? p.substring(1) : p;
            String op = parse(ex.getRequestURI().getRawQuery(), true);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct == null || ct.contains("form-urlencoded")) {
                parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), false);
            }
            key = op == null ? path : path + "?" + op;
        }

        /** Adds the pairs of a urlencoded string; returns its first value-less key. */
        private String parse(String raw, boolean query) {
            String op = null;
            if (raw == null || raw.isEmpty()) {
                return null;
            }
            for (String part : raw.split("&")) {
                if (part.isEmpty()) {
                    continue;
                }
                int eq = part.indexOf('=');
                if (eq < 0) {
                    if (query && op == null) {
                        op = decode(part);
                    }
                    continue;
                }
                params.computeIfAbsent(decode(part.substring(0, eq)), k -> new ArrayList<>())
                        .add(decode(part.substring(eq + 1)));
            }
            return op;
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        /** First value of a parameter, or null. */
        public String p(String name) {
            List<String> v = params.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        public String p(String name, String def) {
            String v = p(name);
            return v == null ? def : v;
        }

        /** A parameter that must be present and not empty. */
        public String need(String name) {
            String v = p(name);
            if (v == null || v.isEmpty()) {
                throw new Fail("缺少参数 " + name);
            }
            return v;
        }

        public int i(String name, int def) {
            String v = p(name);
            try {
                return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail("参数错误 " + name);
            }
        }

        /** A parameter holding JSON text (datas, params, IDs, ...). */
        public JsonElement json(String name) {
            try {
                return JsonParser.parseString(need(name));
            } catch (RuntimeException e) {
                if (e instanceof Fail) {
                    throw e;
                }
                throw new Fail("参数错误 " + name);
            }
        }
    }
}
