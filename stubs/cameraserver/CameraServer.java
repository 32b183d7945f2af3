/*
 * Stand-in for the camera platform that the embedded client com.belvilor talks to (not part of the
 * app). A small HTTP server on the JDK's com.sun.net.httpserver with the users and cameras of
 * seed.json beside this file. Every request needs HTTP digest authentication: without a valid
 * Authorization it answers 401 with a challenge (realm "belvilor", qop "auth", a fresh nonce that
 * can be used once); with one it checks the user's password, the realm, the nonce, the method and
 * the full URL the digest was made for. POST /live/url {"cameraId"} answers {"url":"rtsp://..."} for
 * a camera it knows, else {"ret":3100017,"retMsg":...} (BelvilorError.ERROR_CAMERA_NOT_EXIST).
 * startOnce() runs it on a free port and points the system property camera.server at it.
 */
package cameraserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class CameraServer {

    public static final File DIR = new File("stubs/cameraserver");
    static final String REALM = "belvilor";
    static final int ERROR_CAMERA_NOT_EXIST = 3100017;

    private static CameraServer running;

    public final String base;
    private final HttpServer http;
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> cameras = new HashMap<>();
    private final Set<String> nonces = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();

    /** Binds the port (0: a free one), loads the seed and serves. */
    public CameraServer(int port) throws IOException {
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(new File(DIR, "seed.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement user : seed.getAsJsonArray("users")) {
            passwords.put(user.getAsJsonObject().get("user").getAsString(), user.getAsJsonObject().get("password").getAsString());
        }
        for (JsonElement camera : seed.getAsJsonArray("cameras")) {
            cameras.put(camera.getAsJsonObject().get("id").getAsString(), camera.getAsJsonObject().get("url").getAsString());
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(2));
        http.start();
        System.out.println("camera server on " + base);
    }

    /** Starts one server for this JVM on a free port and points camera.server at it. */
    public static synchronized CameraServer startOnce() {
        if (running == null) {
            try {
                running = new CameraServer(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("camera.server", running.base);
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        new CameraServer(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String user = authorized(ex);
        if (user == null) {
            String nonce = new BigInteger(128, random).toString(16);
            nonces.add(nonce);
            ex.getResponseHeaders().set("WWW-Authenticate", "Digest realm=\"" + REALM + "\", qop=\"auth\", nonce=\""
                    + nonce + "\", opaque=\"" + new BigInteger(64, random).toString(16) + "\"");
            send(ex, 401, "");
            return;
        }
        String path = ex.getRequestURI().getPath();
        if (!"POST".equals(ex.getRequestMethod()) || !"/live/url".equals(path)) {
            send(ex, 404, "");
            return;
        }
        JsonObject req = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        String cameraId = req.has("cameraId") ? req.get("cameraId").getAsString() : "";
        JsonObject out = new JsonObject();
        if (cameras.containsKey(cameraId)) {
            out.addProperty("url", cameras.get(cameraId));
        } else {
            out.addProperty("ret", ERROR_CAMERA_NOT_EXIST);
            out.addProperty("retMsg", "摄像机不存在");
        }
        System.out.println("camera server " + user + " " + req + " -> " + out);
        send(ex, 200, out.toString());
    }

    /** The user whose digest in the Authorization header is right for this request, else null. */
    private String authorized(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Digest ")) {
            return null;
        }
        Map<String, String> fields = new HashMap<>();
        for (String part : header.substring("Digest ".length()).split(",")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                fields.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim().replace("\"", ""));
            }
        }
        String user = fields.get("username");
        String password = passwords.get(user);
        String nonce = fields.get("nonce");
        String url = "http://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI();
        boolean ok = password != null && REALM.equals(fields.get("realm")) && "auth".equals(fields.get("qop"))
                && url.equals(fields.get("uri")) && nonce != null && nonces.remove(nonce);
        String expected = md5(md5(user + ":" + REALM + ":" + password) + ":" + nonce + ":" + fields.get("nc") + ":"
                + fields.get("cnonce") + ":auth:" + md5(ex.getRequestMethod() + ":" + url));
        if (!ok || !expected.equals(fields.get("response"))) {
            System.out.println("camera server refused digest: " + header);
            return null;
        }
        return user;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
