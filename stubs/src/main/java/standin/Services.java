// Stand-in of the two outside services that the plug-in asks (see README.md): the VPN lookup service and the
// update-check service. It answers on 127.0.0.1 from the data it was started with.
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class Services {

    /**
     * Arguments: the port, then key=<api key>, vpn=<address or a.b.c.d/n range>,..., proxy=<...>,...,
     * version=<resource>:<latest version>.
     */
    public static void main(String[] args) throws IOException {
        Map<String, List<String>> data = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            String[] kv = args[i].split("=", 2);
            data.computeIfAbsent(kv[0], k -> new ArrayList<>()).addAll(List.of(kv[1].split(",")));
        }
        Map<String, String> versions = new HashMap<>();
        data.getOrDefault("version", List.of()).forEach(v -> versions.put(v.split(":", 2)[0], v.split(":", 2)[1]));
        HttpServer server = start(Integer.parseInt(args[0]), data.getOrDefault("key", List.of("")).get(0),
                data.getOrDefault("vpn", List.of()), data.getOrDefault("proxy", List.of()), versions);
        System.out.println("Services stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts both services on 127.0.0.1 (port 0 takes a free one). */
    public static HttpServer start(int port, String key, List<String> vpn, List<String> proxy, Map<String, String> versions) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", exchange -> {
            String ip = exchange.getRequestURI().getPath().substring("/api/".length());
            JsonObject body = new JsonObject();
            if (!key.equals(query(exchange).get("key"))) {
                body.addProperty("message", "Invalid API key");
                reply(exchange, 403, body.toString());
                return;
            }
            JsonObject security = new JsonObject();
            security.addProperty("vpn", listed(ip, vpn));
            security.addProperty("proxy", listed(ip, proxy));
            body.addProperty("ip", ip);
            body.add("security", security);
            reply(exchange, 200, body.toString());
        });
        server.createContext("/legacy/update.php", exchange -> {
            String latest = versions.get(query(exchange).get("resource"));
            reply(exchange, latest == null ? 404 : 200, latest == null ? "Invalid resource" : latest);
        });
        server.start();
        return server;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    /** Whether the address is one of the entries, each an address or an IPv4 range such as 10.8.0.0/16. */
    static boolean listed(String ip, List<String> entries) {
        for (String entry : entries) {
            String[] range = entry.split("/");
            if (range.length == 1 ? entry.equals(ip) : ip.matches("\\d+\\.\\d+\\.\\d+\\.\\d+")
                    && (ipv4(ip) ^ ipv4(range[0])) >>> (32 - Integer.parseInt(range[1])) == 0) {
                return true;
            }
        }
        return false;
    }

    private static long ipv4(String ip) {
        long value = 0;
        for (String part : ip.split("\\.")) {
            value = value << 8 | Integer.parseInt(part);
        }
        return value;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
