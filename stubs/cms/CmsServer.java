// Stand-in for the ad-settings server (CMS) that the ad engine's ServerApiInterface calls: a small HTTP
// server on this machine. GET /adserver/public/api/adserver?cmstoken=..&version=.. answers with the ad
// settings of its JSON data file (the AdsApiModal shape, with capitalised keys); POST
// /adserver/public/api/adserver/tokens (form fields token and cmstoken) stores a push token.
// Run: java cms.CmsServer [port [data-file]]; without a data file it serves cms/ads_settings.json.
package cms;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class CmsServer {
    private static final String API = "/adserver/public/api/adserver";
    private final HttpServer server;
    private final URL settings;
    private final Map<String, Set<String>> tokens = new HashMap<>();

    /** Serves the settings file at the URL (a file or a class-path resource) on this machine's port. */
    public CmsServer(int port, URL settings) throws IOException {
        this.settings = settings;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(API, this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        URL data = args.length > 1 ? Paths.get(args[1]).toUri().toURL() : CmsServer.class.getResource("/cms/ads_settings.json");
        new CmsServer(port, data).start();
        System.out.println("CMS on http://localhost:" + port + "/ serving " + data);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(1);
    }

    /** The push tokens posted with this cmstoken. */
    public synchronized Set<String> tokens(String cmsToken) {
        return new LinkedHashSet<>(tokens.getOrDefault(cmsToken, Collections.emptySet()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (path.equals(API) && method.equals("GET")) {
            try (InputStream in = settings.openStream()) {
                answer(exchange, 200, in.readAllBytes());
            }
        } else if (path.equals(API + "/tokens") && method.equals("POST")) {
            Map<String, String> fields;
            try (InputStream in = exchange.getRequestBody()) {
                fields = form(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            String token = fields.get("token");
            String cmsToken = fields.get("cmstoken");
            synchronized (this) {
                tokens.computeIfAbsent(cmsToken, key -> new LinkedHashSet<>()).add(token);
            }
            JsonObject stored = new JsonObject();
            stored.addProperty("token", token);
            stored.addProperty("cmstoken", cmsToken);
            answer(exchange, 200, stored.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            answer(exchange, 404, error("no such endpoint"));
        }
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return fields;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            fields.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static byte[] error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
