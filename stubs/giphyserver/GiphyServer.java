// Stand-in for the GIPHY API (which can't be had): a small local HTTP server answering /v1/gifs/search and
// /v1/stickers/search from the index and media shipped under stubs/giphyserver/data, in the API's JSON
// shape. The GIPHY SDK stand-in reaches it through the system property giphy.server
// (http://127.0.0.1:8098). Start: java ... giphyserver.GiphyServer [port] [dataDir].
package giphyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import localserver.LocalHttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class GiphyServer extends LocalHttpServer {

    public static final int DEFAULT_PORT = 8098;

    public GiphyServer(File dataDir) {
        super(dataDir);
    }

    public static File defaultDataDir() {
        return new File(System.getProperty("giphy.data", "stubs/giphyserver/data"));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new GiphyServer(args.length > 1 ? new File(args[1]) : defaultDataDir()).start(port);
    }

    @Override
    protected void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.endsWith("/search")) {
            // Only q is read: api_key, limit, offset and rating are ignored, unlike the GIPHY API,
            // which checks the key and pages and filters results.
            String q = param(ex.getRequestURI().getRawQuery(), "q").toLowerCase();
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/media/";
            JsonArray data = new JsonArray();
            JsonArray index = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "index.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonArray();
            for (JsonElement e : index) {
                JsonObject item = e.getAsJsonObject();
                boolean match = false;
                for (JsonElement tag : item.getAsJsonArray("tags")) {
                    match |= !q.isEmpty() && (tag.getAsString().contains(q) || q.contains(tag.getAsString()));
                }
                if (match) {
                    data.add(result(item, base));
                }
            }
            JsonObject body = new JsonObject();
            body.add("data", data);
            JsonObject pagination = new JsonObject();
            pagination.addProperty("total_count", data.size());
            pagination.addProperty("count", data.size());
            // All matches go in one page, so offset is 0 and total_count equals count.
            pagination.addProperty("offset", 0);
            body.add("pagination", pagination);
            JsonObject meta = new JsonObject();
            meta.addProperty("status", 200);
            meta.addProperty("msg", "OK");
            body.add("meta", meta);
            send(ex, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/media/")) {
            String name = new File(path).getName();
            sendFile(ex, new File(dataDir, "media/" + name), name.endsWith(".mp4") ? "video/mp4" : "image/gif");
        } else {
            sendNotFound(ex);
        }
    }

    private static JsonObject result(JsonObject item, String base) {
        String id = item.get("id").getAsString();
        // An entry with "gif": false stands for a result whose renditions lack their address.
        String gif = !item.has("gif") || item.get("gif").getAsBoolean() ? base + id + ".gif" : null;
        JsonObject images = new JsonObject();
        JsonObject original = rendition(gif, item);
        if (item.get("mp4").getAsBoolean()) {
            original.addProperty("mp4", base + id + ".mp4");
        }
        images.add("original", original);
        images.add("downsized", rendition(gif, item));
        images.add("downsized_medium", rendition(gif, item));
        images.add("fixed_width_still", rendition(gif, item));
        images.add("fixed_width_small_still", rendition(gif, item));
        JsonObject result = new JsonObject();
        result.addProperty("id", id);
        result.addProperty("type", "gif");
        result.add("images", images);
        return result;
    }

    /**
     * A rendition here has only url, width and height; GIPHY's also give size and other formats
     * such as webp.
     */
    private static JsonObject rendition(String url, JsonObject item) {
        JsonObject r = new JsonObject();
        if (url != null) {
            r.addProperty("url", url);
        }
        r.addProperty("width", item.get("width").getAsString());
        r.addProperty("height", item.get("height").getAsString());
        return r;
    }

    private static String param(String query, String name) throws IOException {
        if (query != null) {
            for (String kv : query.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0 && kv.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(kv.substring(eq + 1), "UTF-8");
                }
            }
        }
        return "";
    }
}
