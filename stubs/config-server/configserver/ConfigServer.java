/*
 * Stand-in for the app's remote config server (the ads switch and the ads, plans and info text
 * that ActivitySplash asks for over HTTPS). It serves the documents under a folder as plain files
 * from a local HTTP server on 127.0.0.1, and routes the JVM's https requests to it, so the app's
 * own URLs stay as they are. Used by the tests and the start runner only.
 */
package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ConfigServer {

    /** The documents this stand-in ships: documents/HOST/PATH answers https://HOST/PATH. */
    public static final Path DOCUMENTS = Paths.get("stubs", "config-server", "documents");

    private static HttpServer server;
    private static boolean routed;

    /** Serves the files under root, each at /HOST/PATH. */
    public static synchronized void start(Path root) throws IOException {
        stop();
        routeHttpsHere();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            byte[] body = file.startsWith(root) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * Sends every https request of this JVM to the local server as http://127.0.0.1:PORT/HOST/PATH.
     * With the server stopped the connection is refused, as with no network.
     */
    static void routeHttpsHere() {
        if (routed) {
            return;
        }
        routed = true;
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                int port = server == null ? 1 : server.getAddress().getPort();
                return new URL("http", "127.0.0.1", port, "/" + url.getHost() + url.getFile()).openConnection();
            }
        });
    }
}
