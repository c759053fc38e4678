package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the company's API server, which can't be had here: a small HTTP server on
 * 127.0.0.1 that answers the endpoints of the app's GeneralServiceApi and UserLoginApi from a
 * store (seed data in stubs/server/seed.json plus what the app sends), in the reply shape the
 * app's beans read: {"code": "1000", "description": ..., "data": ...}. A request whose token the
 * server did not issue gets code 1004, a missing required parameter 1001. Uploaded files are kept
 * under a temporary folder and served back under /files/.
 * <p>
 * Start: {@code StubServer.start(port)}, or its main (port from the first argument or the system
 * property {@code server.port}, default 8080). The app reaches it through its base URL setting.
 */
public final class StubServer {
    public static final int DEFAULT_PORT = 8080;
    public static final String OK = "1000";

    private static StubServer running;

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Store store;
    private final File uploadDir;
    private ImServer im;

    /** One endpoint: answers the call's data, or throws ApiException for an error reply. */
    public interface Endpoint {
        Object handle(Call call) throws ApiException;
    }

    private static final class Route {
        final boolean open;
        final Endpoint endpoint;
        final String description;

        Route(boolean open, Endpoint endpoint, String description) {
            this.open = open;
            this.endpoint = endpoint;
            this.description = description;
        }
    }

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        uploadDir = Files.createTempDirectory("stub-uploads").toFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        Endpoints.registerAll(this);
    }

    /** Starts the server once per process on the given port (0: a free one) and returns it. */
    public static synchronized StubServer start(int port) throws IOException {
        if (running == null) {
            running = new StubServer(port, Store.seeded());
            running.im = ImServer.start(running.store, 0);
            running.http.start();
        }
        return running;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The port of the IM server replacement on 127.0.0.1 (the user info's im_host). */
    public int imPort() {
        return im.port();
    }

    /**
     * Heartbeats that the user's authenticated IM connection sent, or -1 when the user has none
     * authenticated now.
     */
    public int imHeartbeats(int userId) {
        return im.heartbeats(userId);
    }

    /** The base URL that the app's setting takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Store store() {
        return store;
    }

    /** A route that needs a token the server issued. */
    public void route(String path, Endpoint endpoint) {
        route(path, endpoint, "成功");
    }

    /** A route that needs a token, whose success reply carries that description (the app shows it). */
    public void route(String path, Endpoint endpoint, String description) {
        routes.put(normalize(path), new Route(false, endpoint, description));
    }

    /** A route that answers without a token (login, codes, app info). */
    public void openRoute(String path, Endpoint endpoint) {
        openRoute(path, endpoint, "成功");
    }

    public void openRoute(String path, Endpoint endpoint, String description) {
        routes.put(normalize(path), new Route(true, endpoint, description));
    }

    private static String normalize(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    /** Stores an uploaded file and answers the URL it is served under. */
    String keepFile(String name, byte[] data) {
        try {
            String stored = System.nanoTime() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
            Files.write(new File(uploadDir, stored).toPath(), data);
            return baseUrl() + "files/" + stored;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = normalize(exchange.getRequestURI().getPath());
            if (path.startsWith("files/")) {
                serveFile(exchange, path.substring("files/".length()));
                return;
            }
            Call call = Call.read(this, exchange, path);
            Route route = routes.get(path);
            JSONObject reply = new JSONObject(true);
            try {
                if (route == null) {
                    throw new ApiException("1002", "unknown endpoint " + path);
                }
                if (!route.open) {
                    call.user = store.userOfToken(call.str("token"));
                    if (call.user == null) {
                        throw new ApiException("1004", "登录已失效，请重新登录");
                    }
                }
                Object data = route.endpoint.handle(call);
                reply.put("code", OK);
                reply.put("description", route.description);
                reply.put("data", data);
            } catch (ApiException e) {
                reply.put("code", e.code);
                reply.put("description", e.getMessage());
            }
            byte[] body = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect)
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        File file = new File(uploadDir, URLDecoder.decode(name, "UTF-8"));
        if (!file.isFile() || !file.getParentFile().equals(uploadDir)) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        // as a file CDN does: the PDF page (file:///android_asset/pdf.html) reads files with pdf.js
        exchange.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.getInteger("server.port", DEFAULT_PORT);
        StubServer server = start(port);
        System.out.println("API server replacement on " + server.baseUrl()
                + ", IM server replacement on 127.0.0.1:" + server.imPort());
        Thread.currentThread().join();
    }
}
