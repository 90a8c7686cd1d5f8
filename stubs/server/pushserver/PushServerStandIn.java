// Stand-in for the app's own push server (its backend is not served): it takes the tokens that
// gcm.PushServer posts to server_url + "push", keeps and prints them, and answers "OK".
// Start: java stubs/server/pushserver/PushServerStandIn.java [port]   (default 8089, on loopback)
package pushserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushServerStandIn {

    public final List<String> tokens = new CopyOnWriteArrayList<>();
    public final HttpServer server;

    public PushServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/push", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int code = 400;
            String reply = "No token";
            if (body.startsWith("token=")) {
                String token = URLDecoder.decode(body.substring(6), StandardCharsets.UTF_8);
                tokens.add(token);
                System.out.println("token " + token);
                code = 200;
                reply = "OK";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        PushServerStandIn standIn = new PushServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("push server stand-in on http://localhost:" + standIn.port() + "/push");
    }
}
