// Stand-in for the app's backend (api.antitouch.example), which cannot be had. A small HTTP
// server: it decodes each request the way app.util.RootShell encodes it (the timestamp in
// encSecKey is the key; params is the JSON XORed with it, in Base64), answers from the data file
// named by the path (data/v2/settings.json for /overseaAntiTouch/v2/settings), wrapped as the
// app's ResponseData {ret, errmsg, data}, and encodes the answer the same way.
// The app reaches it as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>, see
// the README), so its URLs stay as they are. Start it:
//   java stubs/server/ApiServer.java [port] [data folder]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public final class ApiServer {

    private static final String PREFIX = "/overseaAntiTouch/";

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/server/data");
        start(port, data);
        System.out.println("ApiServer: port " + port + ", data " + data.toAbsolutePath());
    }

    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PREFIX, exchange -> answer(exchange, data.toAbsolutePath().normalize()));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path data) throws IOException {
        try (exchange) {
            Path file = data.resolve(exchange.getRequestURI().getPath().substring(PREFIX.length()) + ".json").normalize();
            if (!file.startsWith(data) || !Files.isRegularFile(file)) {
                send(exchange, 404, "no data for " + exchange.getRequestURI().getPath());
                return;
            }
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            String timestamp;
            String request;
            try {
                timestamp = new String(Base64.getDecoder().decode(form.get("encSecKey")), StandardCharsets.UTF_8);
                request = new String(xor(Base64.getDecoder().decode(form.get("params")), timestamp), StandardCharsets.UTF_8);
            } catch (RuntimeException e) {
                request = null;
                timestamp = null;
            }
            // A request not encoded with its own key does not decode to a JSON object.
            if (!"POST".equals(exchange.getRequestMethod()) || request == null || timestamp.isEmpty()
                    || !request.startsWith("{") || !request.endsWith("}")) {
                send(exchange, 400, "request not encoded as the app encodes it");
                return;
            }
            System.out.println("ApiServer: " + exchange.getRequestURI() + " " + request);
            String body = "{\"ret\":0,\"errmsg\":\"\",\"data\":" + Files.readString(file) + "}";
            send(exchange, 200, Base64.getEncoder().encodeToString(xor(body.getBytes(StandardCharsets.UTF_8), timestamp)));
        }
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] xor(byte[] data, String key) {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= keyBytes[i % keyBytes.length];
        }
        return data;
    }
}
