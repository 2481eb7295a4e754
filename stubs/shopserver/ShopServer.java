// Stand-in for the material shop's server (which can't be had): a small local HTTP server that
// serves the group lists, labels, details and downloadable files shipped under
// stubs/shopserver/data. The app reaches it through network.ApiUrls (setting "solnenex.server",
// default http://127.0.0.1:18765/). Start: java ... shopserver.ShopServer [port] [dataDir].
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import localserver.LocalHttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answers each request in handle: paths under /files/ stream a file from the files folder of the
 * data directory, known /api/ paths build a JSON reply from JSON files in that directory, and any
 * other path gets a not-found response. Query parameters and, for POST, body fields (a JSON object
 * or a form) merge into one map, with body values replacing query values of the same key. A
 * RuntimeException while answering, such as a missing data file or a malformed number, becomes a
 * 500 reply carrying the exception text.
 */
public final class ShopServer extends LocalHttpServer {

    public static final int DEFAULT_PORT = 18765;

    public ShopServer(File dataDir) {
        super(dataDir);
    }

    /** The data shipped with the project, found from the working directory. */
    public static File defaultDataDir() {
        return new File(System.getProperty("solnenex.data", "stubs/shopserver/data"));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = args.length > 1 ? new File(args[1]) : defaultDataDir();
        new ShopServer(data).start(port);
        System.out.println("Shop server on http://127.0.0.1:" + port + "/ serving " + data.getAbsolutePath());
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(body(exchange));
            }
            if (path.startsWith("/files/")) {
                sendFile(exchange, path.substring("/files/".length()));
                return;
            }
            String json;
            switch (path) {
                case "/api/timestamp":
                    json = "{\"code\":\"200\",\"timestamp\":\"" + System.currentTimeMillis() + "\"}";
                    break;
                case "/api/groupList":
                    json = groupList(params.get("type"), params.get("md5"));
                    break;
                case "/api/labels":
                    json = labels(params.get("groupType"));
                    break;
                case "/api/list":
                    json = list(params.get("groupType"), params.get("label"), params.get("page"), params.get("limit"));
                    break;
                case "/api/newsList":
                    json = list(null, null, params.get("page"), params.get("limit"));
                    break;
                case "/api/groupDetail":
                    json = groupDetail(params.get("type"), params.get("id"));
                    break;
                case "/api/materialDetail":
                    json = material(params.get("id"), null);
                    break;
                case "/api/materialById":
                    json = material(params.get("materialId"), fileBase(exchange));
                    break;
                case "/api/resourceByName":
                    json = resourceByName(params.get("resourceName"), fileBase(exchange));
                    break;
                case "/api/touchAnimalByClass":
                    json = touchByClass(params.get("className"), fileBase(exchange));
                    break;
                default:
                    sendNotFound(exchange);
                    return;
            }
            send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String groupList(String type, String md5) throws IOException {
        String content = read("groups_" + type + ".json");
        JsonObject reply = ok();
        String digest = md5(content);
        reply.addProperty("md5", digest);
        // An unchanged list is answered with no groups, so the app keeps its cache.
        reply.add("data", digest.equals(md5) ? new JsonArray() : JsonParser.parseString(content));
        return reply.toString();
    }

    private String labels(String groupType) throws IOException {
        String content = read("labels_" + groupType + ".json");
        JsonObject reply = ok();
        reply.addProperty("md5", md5(content));
        reply.add("data", JsonParser.parseString(content));
        return reply.toString();
    }

    private String list(String groupType, String label, String pageParam, String limitParam) throws IOException {
        JsonArray all = JsonParser.parseString(read("list.json")).getAsJsonArray();
        JsonArray matching = new JsonArray();
        for (JsonElement element : all) {
            JsonObject item = element.getAsJsonObject();
            if (groupType != null && !groupType.equals(item.get("materialType").getAsString())) {
                continue;
            }
            if (label != null && !label.isEmpty() && !(item.has("labels") && item.getAsJsonArray("labels").contains(new com.google.gson.JsonPrimitive(label)))) {
                continue;
            }
            matching.add(item);
        }
        // Limit and page default to 9 and 1 and are raised to at least 1. With 20 matches and a
        // limit of 9, page 3 yields items 18 and 19, and totalPage is (20 + 8) / 9 = 3. A page
        // past the end yields an empty groups array.
        int limit = limitParam == null ? 9 : Math.max(1, Integer.parseInt(limitParam));
        int page = pageParam == null ? 1 : Math.max(1, Integer.parseInt(pageParam));
        JsonArray groups = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(matching.size(), page * limit); i++) {
            groups.add(matching.get(i));
        }
        JsonObject reply = ok();
        reply.addProperty("md5", md5(matching.toString()));
        reply.addProperty("totalPage", Math.max(1, (matching.size() + limit - 1) / limit));
        reply.add("groups", groups);
        return reply.toString();
    }

    private String groupDetail(String type, String id) throws IOException {
        for (JsonElement element : JsonParser.parseString(read("groups_" + type + ".json")).getAsJsonArray()) {
            if (element.getAsJsonObject().get("groupId").getAsString().equals(id)) {
                return withData(element);
            }
        }
        return notFound();
    }

    /**
     * One material by id. With a file base (the lookups a draft uses to fetch what it misses),
     * its files are given as full addresses, since those callers download them as given.
     */
    private String material(String id, String fileBase) throws IOException {
        for (JsonElement element : JsonParser.parseString(read("fonts.json")).getAsJsonArray()) {
            if (element.getAsJsonObject().get("materialId").getAsString().equals(id)) {
                return withData(absolute(element.getAsJsonObject(), fileBase));
            }
        }
        for (JsonObject material : allMaterials()) {
            if (material.has("materialId") && material.get("materialId").getAsString().equals(id)) {
                return withData(absolute(material, fileBase));
            }
        }
        return notFound();
    }

    private String resourceByName(String name, String fileBase) throws IOException {
        for (JsonObject material : allMaterials()) {
            if (material.has("resourceDto") && name != null
                    && name.equals(material.getAsJsonObject("resourceDto").get("name").getAsString())) {
                return withData(absolute(material, fileBase).get("resourceDto"));
            }
        }
        return notFound();
    }

    private String touchByClass(String className, String fileBase) throws IOException {
        for (JsonElement group : JsonParser.parseString(read("groups_10.json")).getAsJsonArray()) {
            for (JsonElement material : group.getAsJsonObject().getAsJsonArray("stickerMaterialDtos")) {
                if (material.getAsJsonObject().has("className")
                        && material.getAsJsonObject().get("className").getAsString().equals(className)) {
                    return withData(absolute(material.getAsJsonObject(), fileBase));
                }
            }
        }
        return notFound();
    }

    private static String fileBase(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return "http://" + (host == null ? "127.0.0.1:" + DEFAULT_PORT : host) + "/files/";
    }

    /** A copy of the material whose resources' contentUrl are full addresses under fileBase. */
    private static JsonObject absolute(JsonObject material, String fileBase) {
        JsonObject copy = material.deepCopy();
        if (fileBase == null) {
            return copy;
        }
        String type = copy.has("materialType") ? copy.get("materialType").getAsString() : "";
        String group = copy.has("groupName") ? copy.get("groupName").getAsString() : "";
        String name = copy.has("materialName") ? copy.get("materialName").getAsString() : "";
        String folder;
        switch (type) {
            case "01":
                folder = "bg/" + group + "/";
                break;
            case "10":
                folder = "touch/" + group + "/" + name + "/";
                break;
            case "12":
                folder = "effect/" + group + "/" + name + "/";
                break;
            default:
                folder = "";
                break;
        }
        java.util.List<JsonObject> resources = new java.util.ArrayList<>();
        if (copy.has("resourceDto")) {
            resources.add(copy.getAsJsonObject("resourceDto"));
        }
        if (copy.has("resourceDtos")) {
            for (JsonElement r : copy.getAsJsonArray("resourceDtos")) {
                resources.add(r.getAsJsonObject());
            }
        }
        for (JsonObject resource : resources) {
            resource.addProperty("contentUrl", fileBase + folder + resource.get("contentUrl").getAsString());
        }
        return copy;
    }

    private Iterable<JsonObject> allMaterials() throws IOException {
        java.util.List<JsonObject> materials = new java.util.ArrayList<>();
        for (String type : new String[]{"01", "10", "12", "14"}) {
            for (JsonElement group : JsonParser.parseString(read("groups_" + type + ".json")).getAsJsonArray()) {
                for (JsonElement material : group.getAsJsonObject().getAsJsonArray("stickerMaterialDtos")) {
                    materials.add(material.getAsJsonObject());
                }
            }
        }
        return materials;
    }

    private static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "200");
        reply.addProperty("msg", "ok");
        return reply;
    }

    private static String withData(JsonElement data) {
        JsonObject reply = ok();
        reply.add("data", data);
        return reply.toString();
    }

    private static String notFound() {
        return "{\"code\":\"404\",\"msg\":\"not found\"}";
    }

    private String read(String name) throws IOException {
        File file = new File(dataDir, name);
        if (name.contains("..") || !file.isFile()) {
            throw new IllegalArgumentException("no data " + name);
        }
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private void sendFile(HttpExchange exchange, String relative) throws IOException {
        String decoded = URLDecoder.decode(relative, "UTF-8");
        File file = new File(new File(dataDir, "files"), decoded);
        if (decoded.contains("..")) {
            sendNotFound(exchange);
            return;
        }
        sendFile(exchange, file, "application/octet-stream");
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
        return params;
    }

    /** A POST body is a JSON object of strings or a form. */
    private static Map<String, String> body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
        }
        String text = new String(buffer.toByteArray(), StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            Map<String, String> params = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                params.put(e.getKey(), e.getValue().getAsString());
            }
            return params;
        }
        return parse(text);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
