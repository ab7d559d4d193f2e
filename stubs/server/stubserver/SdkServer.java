// Stand-in for the SDK's own server, which cannot be had here: a small working replacement that
// speaks ApiClient's wire format (form POSTs, JSON answers {"code":0,"msg":"...","data":...}).
// Run: java stubs/server/stubserver/SdkServer.java PORT DATAFILE [APP_ID APP_KEY]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SdkServer {
    private static final List<String> COMMON =
            List.of("app_id", "app_key", "sdk_version", "uid", "imei", "android_id");
    private final HttpServer http;
    private final Path slotFile;
    private final String appId;
    private final String appKey;
    /** uid to session token of every user this server created */
    private final Map<String, String> users = new ConcurrentHashMap<>();
    /** every request handled: its path, its parameters and "answer" */
    public final List<Map<String, String>> handled = new ArrayList<>();

    public SdkServer(int port, Path slotFile, String appId, String appKey) throws IOException {
        this.slotFile = slotFile;
        this.appId = appId;
        this.appKey = appKey;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        SdkServer server = new SdkServer(Integer.parseInt(args[0]), Paths.get(args[1]),
                args.length > 2 ? args[2] : "1000", args.length > 3 ? args[3] : "demo-app-key");
        server.start();
        System.out.println("SDK server replacement on http://127.0.0.1:" + server.port() + "/");
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The parameters of every handled request to this path, oldest first. */
    public synchronized List<Map<String, String>> requests(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> request : handled) {
            if (path.equals(request.get("path"))) {
                found.add(request);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = parseForm(exchange.getRequestBody());
        String answer;
        if (!appId.equals(params.get("app_id")) || !appKey.equals(params.get("app_key"))) {
            answer = error(401, "unknown app " + params.get("app_id"));
        } else {
            answer = answer(path, params);
        }
        StringBuilder line = new StringBuilder("[server] " + path + " uid=" + params.get("uid"));
        params.forEach((key, value) -> {
            if (!COMMON.contains(key)) {
                line.append(' ').append(key).append('=').append(value);
            }
        });
        params.put("path", path);
        params.put("answer", answer);
        synchronized (this) {
            handled.add(params);
        }
        System.out.println(line + " -> " + answer);
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String path, Map<String, String> params) throws IOException {
        switch (path) {
            case "user/fetch": {
                String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
                users.put(uid, UUID.randomUUID().toString());
                return ok(user(uid));
            }
            case "user/login":
                return users.containsKey(params.get("uid")) ? ok(user(params.get("uid")))
                        : error(404, "unknown user " + params.get("uid"));
            case "slot":
                return slot(params.get("ad_type"));
            case "activate":
            case "ad/request":
            case "ad/show":
            case "ad/reward":
            case "ad/close":
            case "stats/duration":
                return ok("null");
            default:
                return error(404, "no such request " + path);
        }
    }

    private String user(String uid) {
        return "{\"userid\":" + quote(uid) + ",\"sessionid\":" + quote(users.get(uid)) + "}";
    }

    /** Read from the data file on every request, so that edits take effect at once. */
    private String slot(String adType) throws IOException {
        Properties slots = new Properties();
        try (Reader reader = Files.newBufferedReader(slotFile, StandardCharsets.UTF_8)) {
            slots.load(reader);
        }
        StringBuilder json = new StringBuilder();
        for (String key : slots.stringPropertyNames()) {
            if (key.startsWith(adType + ".")) {
                String value = slots.getProperty(key).trim();
                json.append(json.length() == 0 ? "{" : ",")
                        .append(quote(key.substring(adType.length() + 1))).append(':')
                        .append(value.matches("-?\\d{1,9}") ? value : quote(value));
            }
        }
        return json.length() == 0 ? error(404, "no slot for ad type " + adType) : ok(json + "}");
    }

    private static String ok(String data) {
        return "{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}";
    }

    private static String error(int code, String message) {
        return "{\"code\":" + code + ",\"msg\":" + quote(message) + ",\"data\":null}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
