// Stand-in for the app's backend (api.antitouch.example), which cannot be had. A small HTTPS
// server: it decodes each request the way app.util.RootShell encodes it (the timestamp in
// encSecKey is the key; params is the JSON XORed with it, in Base64), answers from the data file
// named by the path (data/v2/settings.json for /overseaAntiTouch/v2/settings), wrapped as the
// app's ResponseData {ret, errmsg, data}, and encodes the answer the same way. Its certificate
// (api.antitouch.example, self-signed) is the key store beside the data folder.
// The app reaches it as its HTTPS proxy (-Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=<port>,
// with that key store as the JVM's trust store, see the README), so its URLs stay as they are.
// Start it:
//   java stubs/server/ApiServer.java [port] [data folder]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiServer {

    private static final String PREFIX = "/overseaAntiTouch/";

    private static final char[] KEY_STORE_PASSWORD = "stubs-server".toCharArray();

    public static void main(String[] args) throws IOException, GeneralSecurityException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/server/data");
        start(port, data);
        System.out.println("ApiServer: port " + port + ", data " + data.toAbsolutePath());
    }

    /** Listens on port as an HTTPS proxy whose tunnels all end at this server; close stops both. */
    public static Closeable start(int port, Path data) throws IOException, GeneralSecurityException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls(data.toAbsolutePath().resolveSibling("api.antitouch.example.p12"))));
        server.createContext(PREFIX, exchange -> answer(exchange, data.toAbsolutePath().normalize()));
        server.start();
        ServerSocket proxy = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!proxy.isClosed()) {
                try {
                    tunnel(proxy.accept(), server.getAddress());
                } catch (IOException e) {
                    // closed, or a client that left
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        return () -> {
            proxy.close();
            server.stop(0);
        };
    }

    private static SSLContext tls(Path keyStore) throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            keys.load(in, KEY_STORE_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, KEY_STORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    /** A proxy client asks "CONNECT host:443" and then speaks TLS through the tunnel; plain HTTP is refused. */
    private static void tunnel(Socket client, InetSocketAddress server) throws IOException {
        InputStream in = client.getInputStream();
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
            int b = in.read();
            if (b < 0) {
                client.close();
                return;
            }
            head.write(b);
        }
        if (!head.toString(StandardCharsets.ISO_8859_1).startsWith("CONNECT ")) {
            System.out.println("ApiServer: refused, not HTTPS: " + head.toString(StandardCharsets.ISO_8859_1).lines().findFirst().orElse(""));
            client.getOutputStream().write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            client.close();
            return;
        }
        Socket upstream = new Socket(server.getAddress(), server.getPort());
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        pipe(client, upstream);
        pipe(upstream, client);
    }

    private static void pipe(Socket from, Socket to) {
        Thread copy = new Thread(() -> {
            try (from; to) {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (IOException e) {
                // the other side closed the tunnel
            }
        });
        copy.setDaemon(true);
        copy.start();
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
