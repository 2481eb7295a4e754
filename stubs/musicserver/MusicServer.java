// Stand-in for the online-music server (which can't be had): a small local HTTP server that serves the
// group list, each group's tracks, the group icons and the audio files shipped under
// stubs/musicserver/data. The app reaches it through UrlService (setting online_music_server,
// http://127.0.0.1:8097). Start: java ... musicserver.MusicServer [port] [dataDir].
package musicserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import localserver.LocalHttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class MusicServer extends LocalHttpServer {

    public static final int DEFAULT_PORT = 8097;

    public MusicServer(File dataDir) {
        super(dataDir);
    }

    public static File defaultDataDir() {
        return new File(System.getProperty("music.data", "stubs/musicserver/data"));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new MusicServer(args.length > 1 ? new File(args[1]) : defaultDataDir()).start(port);
    }

    @Override
    protected void handle(HttpExchange ex) throws IOException {
        String path = URLDecoder.decode(ex.getRequestURI().getPath(), "UTF-8");
        String query = ex.getRequestURI().getQuery();
        try {
            if (path.equals("/api/myMovie/getGroups")) {
                send(ex, 200, "application/json", Files.readAllBytes(new File(dataDir, "groups.json").toPath()));
            } else if (path.equals("/api/myMovie/getMusicsByGroupId")) {
                String id = query != null && query.startsWith("groupId=") ? query.substring(8) : "";
                JsonObject all = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "tracks.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject group = all.has(id) ? all.getAsJsonObject(id) : all.getAsJsonObject("default");
                send(ex, 200, "application/json", group.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/music/group_icon/")) {
                File icon = new File(dataDir, "icons/" + new File(path).getName());
                sendFile(ex, icon.exists() ? icon : new File(dataDir, "icons/default.png"), "image/png");
            } else if (path.startsWith("/music/")) {
                sendFile(ex, new File(dataDir, "audio/" + new File(path).getName()), "audio/mpeg");
            } else {
                sendNotFound(ex);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }
}
