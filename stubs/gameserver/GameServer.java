// Stand-in for the game's server, on this machine: answers the version check from version.properties
// and prints every report and info request it receives. Run it alone with
// `java stubs/gameserver/GameServer.java 8866 [settings file]`.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.util.*;

public class GameServer {
    /** Every request received, path and query. */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/gameserver/version.properties"));
    }

    public static HttpServer start(int port, final File settings) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String request = exchange.getRequestURI().toString();
                received.add(request);
                System.out.println("game server: " + request);
                int status = 200;
                String body = "{}";
                if (exchange.getRequestURI().getPath().endsWith("/version")) {
                    // Read on each request, so that an edit of the file offers an update at once.
                    try (Reader in = new InputStreamReader(new FileInputStream(settings), "UTF-8")) {
                        Properties p = new Properties();
                        p.load(in);
                        body = "{\"andorid_version\":" + Integer.parseInt(p.getProperty("andorid_version").trim())
                                + ",\"andorid_url\":\"" + p.getProperty("andorid_url").trim() + "\"}";
                    } catch (IOException | RuntimeException e) {
                        status = 500;
                        body = e.toString();
                    }
                }
                byte[] bytes = body.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(status, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        server.start();
        System.out.println("game server listening on port " + server.getAddress().getPort());
        return server;
    }
}
