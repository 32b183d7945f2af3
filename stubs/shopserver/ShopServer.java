/*
 * Stand-in for the shop's back-end server (not part of the app). A small HTTP server on the JDK's
 * com.sun.net.httpserver with an in-memory store loaded from the seed*.json files beside this file
 * (each area of the app keeps its seed in a file of its own; Store merges them). The app
 * posts forms to /api/web/index.php/[v1/]<endpoint>; every answer is
 * {"status","message","data","totalval"}, "200" for success and "100" for a missing or unknown
 * token. Each area of the app registers its endpoints in one of the *Api classes of this package.
 * Uploaded files are kept under target/uploads and served back from /uploads/; the seed's pictures
 * are served from files/ beside it, and "${base}" in the seed stands for this server's address.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class ShopServer {

    /** An endpoint: reads the request, answers the "data" of the envelope. */
    public interface Endpoint {
        Object handle(Req req) throws Exception;
    }

    /** Ends a request with the given status and message. */
    public static class ApiError extends Exception {
        final String status;

        public ApiError(String status, String message) {
            super(message);
            this.status = status;
        }

        public ApiError(String message) {
            this("0", message);
        }
    }

    /** Answers data together with a total count (paged lists). */
    public static class Paged {
        final Object data;
        final int total;

        Paged(Object data, int total) {
            this.data = data;
            this.total = total;
        }
    }

    /** Answers data with a message of its own. */
    public static class Said {
        final Object data;
        final String message;

        public Said(Object data, String message) {
            this.data = data;
            this.message = message;
        }
    }

    public static final Gson GSON = new Gson();
    public static final File DIR = new File("stubs/shopserver");
    public static final File UPLOADS = new File("target/uploads");

    private static ShopServer running;

    public final Store store;
    public final Map<String, Endpoint> endpoints = new HashMap<>();
    private final HttpServer http;
    public final String base;

    /** Binds the port (0: a free one), loads the seed with ${base} set to this server's address, and serves. */
    public ShopServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        store = new Store();
        File[] seeds = DIR.listFiles((dir, name) -> name.startsWith("seed") && name.endsWith(".json"));
        java.util.Arrays.sort(seeds);
        for (File seed : seeds) {
            String text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
            store.merge(new JsonParser().parse(text.replace("${base}", base)).getAsJsonObject());
        }
        StartApi.register(this);
        DemandApi.register(this);
        OrdersApi.register(this);
        AccountApi.register(this);
        CheckoutApi.register(this);
        GardenApi.register(this);
        ShopApi.register(this);
        BrowseApi.register(this);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        System.out.println("shop server on " + base);
    }

    public void on(String endpoint, Endpoint handler) {
        endpoints.put(endpoint, handler);
    }

    /** Starts one server for this JVM on a free port and points shop.server at it. */
    public static synchronized ShopServer startOnce() throws IOException {
        if (running == null) {
            running = new ShopServer(0);
            System.setProperty("shop.server", running.base.substring("http://".length()));
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/uploads/") || path.startsWith("/files/")) {
                File f = path.startsWith("/files/") ? new File(DIR, path.substring(1))
                        : new File(UPLOADS, path.substring("/uploads/".length()));
                send(ex, f.isFile() ? 200 : 404, f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0], "application/octet-stream");
                return;
            }
            if (path.startsWith("/web/")) {
                Endpoint page = endpoints.get(path);
                String html = page == null ? "<html><body>" + path + "</body></html>"
                        : String.valueOf(page.handle(new Req(this, ex, new byte[0])));
                send(ex, 200, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
                return;
            }
            String name = path.replaceFirst("^/api/web/index.php/", "").replaceFirst("^v1/", "").trim();
            Req req = new Req(this, ex, readAll(ex.getRequestBody()));
            JsonObject out = new JsonObject();
            Endpoint endpoint = endpoints.get(name);
            try {
                if (endpoint == null) {
                    throw new ApiError("404", "unknown endpoint " + name);
                }
                Object data = endpoint.handle(req);
                out.addProperty("status", "200");
                out.addProperty("message", data instanceof Said ? ((Said) data).message : "成功");
                if (data instanceof Said) {
                    data = ((Said) data).data;
                }
                if (data instanceof Paged) {
                    out.addProperty("totalval", String.valueOf(((Paged) data).total));
                    data = ((Paged) data).data;
                }
                if (data instanceof Upload) {
                    out.addProperty("res_url", ((Upload) data).url);
                    data = ((Upload) data).url;
                }
                out.add("data", data == null ? JsonNull.INSTANCE : GSON.toJsonTree(data));
            } catch (ApiError e) {
                out.addProperty("status", e.status);
                out.addProperty("message", e.getMessage());
                out.add("data", JsonNull.INSTANCE);
            }
            System.out.println("shop server " + name + " " + req.params + " -> " + out.get("status") + " " + out.get("message"));
            send(ex, 200, GSON.toJson(out).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A stored upload: its url goes into res_url. */
    public static class Upload {
        final String url;

        Upload(String url) {
            this.url = url;
        }
    }

    /**
     * Adds a notice to the user's messages (table "notices"); extra is the JSON string the messages
     * screen routes on: {"type": type, "id": id}.
     */
    public void notify(String userId, String title, String content, String type, String id) {
        JsonObject extra = new JsonObject();
        extra.addProperty("type", type);
        extra.addProperty("id", id);
        JsonObject notice = new JsonObject();
        notice.addProperty("user_id", userId);
        notice.addProperty("title", title);
        notice.addProperty("content", content);
        notice.addProperty("create_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        notice.addProperty("extra", GSON.toJson(extra));
        store.insert("notices", notice);
    }

    /** How the store keeps passwords: SHA-256, hex. */
    public static String sha256(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One request: its form fields (or multipart parts) and the server. */
    public static class Req {
        public final ShopServer server;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new LinkedHashMap<>();

        Req(ShopServer server, HttpExchange ex, byte[] body) throws IOException {
            this.server = server;
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
            if (ex.getRequestURI().getRawQuery() != null) {
                parseForm(ex.getRequestURI().getRawQuery());
            }
        }

        private void parseForm(String body) throws IOException {
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0) {
                    continue;
                }
                String head = part.substring(0, headEnd);
                String content = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
                String name = between(head, "name=\"", "\"");
                String fileName = between(head, "filename=\"", "\"");
                if (fileName != null) {
                    files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                    fileNames.put(name, fileName);
                } else if (name != null) {
                    params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static String between(String s, String a, String b) {
            int i = s.indexOf(a);
            return i < 0 ? null : s.substring(i + a.length(), s.indexOf(b, i + a.length()));
        }

        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** A field that must be there. */
        public String need(String name, String message) throws ApiError {
            String v = get(name).trim();
            if (v.isEmpty()) {
                throw new ApiError(message);
            }
            return v;
        }

        public int getInt(String name, int def) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The logged-in user of the posted token, or status "100". */
        public JsonObject user() throws ApiError {
            JsonObject user = server.store.find("users", "token", get("token"));
            if (get("token").isEmpty() || user == null) {
                throw new ApiError("100", "登录已失效，请重新登录");
            }
            return user;
        }

        /** The page of the list that page/page_size ask for, with the list's size as totalval. */
        public Paged page(JsonArray list) {
            int page = Math.max(1, getInt("page", 1));
            int size = Math.max(1, getInt("page_size", 10));
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
                out.add(list.get(i));
            }
            return new Paged(out, list.size());
        }

        /** Stores the uploaded file of the given field and answers its url. */
        public Upload store(String field) throws Exception {
            byte[] data = files.get(field);
            if (data == null) {
                throw new ApiError("请选择文件");
            }
            UPLOADS.mkdirs();
            String name = UUID.randomUUID() + "-" + new File(fileNames.get(field)).getName();
            Files.write(new File(UPLOADS, name).toPath(), data);
            return new Upload(server.base + "/uploads/" + name);
        }
    }
}
