package com.cyteno.neo.comm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the web server the app reads from, http://127.0.0.1:8765/ (R.string.xml_file_uri,
 * R.string.image_file_uri and the catalogue's *_url entries: the catalogue, product pictures, guide
 * PDFs, firmware images). It serves the files of a folder (stubs/web) by their path: a GET or HEAD
 * of /a/b is 200 with the bytes of the folder's a/b, a path the folder lacks is 404. It binds
 * 127.0.0.1 only.
 * <p>
 * On its own: {@code java stubs/devices/com/cyteno/neo/comm/WebServerStandIn.java stubs/web}
 */
public class WebServerStandIn implements AutoCloseable {
    public static final int PORT = 8765;

    /** The path of every request, in the order they came. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Path folder;
    private final HttpServer server;

    public WebServerStandIn(Path folder) throws IOException {
        this.folder = folder.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    private void answer(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            String method = exchange.getRequestMethod();
            if (!method.equals("GET") && !method.equals("HEAD")) {
                exchange.getResponseHeaders().set("Allow", "GET, HEAD");
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            Path file = folder.resolve(path.substring(1)).normalize();
            if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file);
            String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
            exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            if (method.equals("HEAD")) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Stops answering and frees the port. */
    @Override
    public void close() {
        server.stop(0);
    }

    /** Serves the folder named first (stubs/web by default) until the process ends. */
    public static void main(String[] args) throws IOException {
        Path folder = Paths.get(args.length > 0 ? args[0] : "stubs/web");
        new WebServerStandIn(folder);
        System.out.println("Serving " + folder.toAbsolutePath().normalize() + " at http://127.0.0.1:" + PORT + "/");
    }
}
