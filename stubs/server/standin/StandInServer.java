// Part of the stand-in for the shop's server (stubs/server, see README): not the real server.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Stand-in for the shop's server: answers the app's POSTs on loopback from an in-memory Store.
 * "$server" in an answer (e.g. in seed image URLs) is replaced by this server's base URL.
 */
public class StandInServer {
    private static StandInServer shared;

    private final Store store = new Store();
    private final Actions[] parts = {new FoundationActions(), new BountyActions(), new CartActions(),
            new ShopActions(), new PickActions(), new HomeActions(), new ShakeActions()};
    private HttpServer http;

    /** One server per JVM on a free loopback port; sets the app's server address property. */
    public static synchronized StandInServer shared() {
        if (shared == null) {
            shared = new StandInServer();
            shared.start(0);
            System.setProperty("meifanbar.server", shared.url());
        }
        return shared;
    }

    public void start(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public Store store() {
        return store;
    }

    public void reset() {
        synchronized (store) {
            store.reset();
        }
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        StandInServer s = new StandInServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8686);
        System.setProperty("meifanbar.server", s.url());
        System.out.println(s.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()) && (path.startsWith("/img/") || path.startsWith("/web/"))) {
                File f = new File(Store.dir(path.substring(1, 4)), new File(path.substring(5)).getName());
                JsonElement uploaded;
                synchronized (store) {
                    uploaded = store.object("reward_uploads").get(f.getName());
                }
                if (uploaded != null && path.startsWith("/img/")) {
                    send(ex, 200, "image/jpeg", java.util.Base64.getMimeDecoder().decode(uploaded.getAsString()));
                } else if (!f.isFile()) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = f.getName().endsWith(".png") ? "image/png"
                            : f.getName().endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream";
                    send(ex, 200, type, Files.readAllBytes(f.toPath()));
                }
                return;
            }
            JsonObject body = parse(read(ex.getRequestBody()));
            String key = null, action = null;
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                if (e.getKey().toLowerCase().endsWith("action")) {
                    key = e.getKey();
                    action = e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : null;
                    break;
                }
            }
            Request r = new Request(path, key, action, body, store);
            String answer = null;
            synchronized (store) {
                for (Actions a : parts) {
                    answer = a.answer(r);
                    if (answer != null) break;
                }
            }
            answer = answer == null ? "{\"Code\":\"0404\",\"Message\":\"unknown request\"}" : answer.replace("$server", url());
            send(ex, 200, "application/json; charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject parse(String text) {
        try {
            JsonElement e = new JsonParser().parse(text);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // a form or empty body: no JSON fields
        }
        return new JsonObject();
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(bytes);
        }
    }
}
