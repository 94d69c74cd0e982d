package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the school's backend that utils/Urls.java names (the real one can't be had): a small HTTP server on
 * the JDK's com.sun.net.httpserver, bound to 127.0.0.1, answering the app's calls from an in-memory store seeded
 * from seed.json. Replies use the app's {"success":...,"data":...} envelope.
 * <p>
 * Alone: {@code java -cp ... server.Main [port]} (default 8089). In-process: {@link #start()} returns the base URL
 * that Urls.SERVER takes (system property {@code xiaobilin.server}).
 */
public final class Main {

    /** One endpoint. Returns the envelope's data (a JsonElement, String or number) or a {@link Raw} reply. */
    interface Api {
        Object handle(Req r) throws Exception;
    }

    /** A reply sent as it is: a web page, a file, an image. */
    static final class Raw {
        final int status;
        final String contentType;
        final byte[] body;
        /** Content-Range of a 206 reply, or null. */
        String contentRange;

        Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Raw html(String html) {
            return new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static final int DEFAULT_PORT = 8089;
    private static final List<HttpServer> RUNNING = new ArrayList<>();
    /** The store of the server started last. */
    static Store latest;

    private final Map<String, Api> routes = new HashMap<>();
    private final Store store;

    private Main(Store store) {
        this.store = store;
        StartApi.register(routes, store);
        SchoolApi.register(routes, store);
        ReportApi.register(routes, store);
        ReadApi.register(routes, store);
        WebApi.register(routes, store);
    }

    /** Starts a fresh server on a free loopback port, on daemon threads, and returns its base URL ("http://127.0.0.1:port/"). */
    public static String start() throws IOException {
        final String[] base = new String[1];
        final IOException[] error = new IOException[1];
        // Threads inherit daemon status: the server's dispatcher thread started from here never keeps the JVM alive.
        Thread t = new Thread(() -> {
            try {
                base[0] = start(0);
            } catch (IOException e) {
                error[0] = e;
            }
        });
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
        if (error[0] != null) throw error[0];
        return base[0];
    }

    /** Starts a fresh server on the given loopback port (0: any free one) and returns its base URL. */
    public static synchronized String start(int port) throws IOException {
        Main main = new Main(Store.seeded());
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", main::serve);
        server.start();
        RUNNING.add(server);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        main.store.base = base;
        latest = main.store;
        return base;
    }

    /** Stops every server started in this JVM. */
    public static synchronized void stopAll() {
        for (HttpServer s : RUNNING) s.stop(0);
        RUNNING.clear();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String base = start(port);
        System.out.println("Stand-in server at " + base + " (run the app with -Dxiaobilin.server=" + base + ")");
    }

    private void serve(HttpExchange ex) throws IOException {
        Object out;
        try {
            Req r = Req.read(ex);
            Api api = routes.get(r.path);
            if (api == null && r.path.startsWith("files/")) api = WebApi.files(store);
            if (api == null && r.path.startsWith("img/")) api = WebApi.images();
            if (api == null) {
                out = new Raw(404, "text/plain; charset=utf-8", ("no such endpoint: " + r.path).getBytes(StandardCharsets.UTF_8));
            } else {
                synchronized (store) {
                    out = envelope(true, api.handle(r));
                }
            }
        } catch (Req.Fail f) {
            out = envelope(false, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            out = envelope(false, "服务器错误: " + e);
        }
        Raw raw = out instanceof Raw ? (Raw) out
                : new Raw(200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.contentType);
        if (raw.contentRange != null) ex.getResponseHeaders().set("Content-Range", raw.contentRange);
        ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(raw.body);
        }
    }

    private static Object envelope(boolean success, Object data) {
        if (data instanceof Raw) return data;
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        if (data instanceof JsonElement) o.add("data", (JsonElement) data);
        else if (data instanceof Number) o.addProperty("data", (Number) data);
        else if (data instanceof Boolean) o.addProperty("data", (Boolean) data);
        else o.addProperty("data", data == null ? "" : data.toString());
        return new Gson().toJson(o);
    }
}
