// Shared part of the local server stand-ins (shopserver, musicserver, giphyserver): an HTTP server on
// 127.0.0.1 that hands every request to the subclass, with the replies they all send.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public abstract class LocalHttpServer {

    protected final File dataDir;
    private HttpServer server;

    protected LocalHttpServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    protected abstract void handle(HttpExchange ex) throws IOException;

    protected static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    protected static void sendNotFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** The file's bytes, or 404 when there is no such file. */
    protected static void sendFile(HttpExchange ex, File f, String type) throws IOException {
        if (f.isFile()) {
            send(ex, 200, type, Files.readAllBytes(f.toPath()));
        } else {
            sendNotFound(ex);
        }
    }
}
