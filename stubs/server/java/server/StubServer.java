/*
 * Stand-in for the app's backend, which can't be had: a small working server on 127.0.0.1.
 * Its state is loaded from the files of data/seed and changed by the calls; every reply is {code, msg, data}
 * computed from the state and the request. One handler per Api method, grouped by area. Beside /api/ it serves the
 * QR images of pick-up codes, placeholder images and plain pages headed by the seed's titles.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {

    /** One Api call: returns the reply's data, or throws Refusal. */
    public interface Handler {
        Object handle(Call call);
    }

    /** A refused call: its code and message go back as they are. */
    public static class Refusal extends RuntimeException {
        final int code;

        public Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final int PAGE_SIZE = 10;
    /** Session expired or never started: the code entity.BaseEntity handles. */
    public static final int NOT_LOGGED_IN = 20015;

    public final JsonObject state = new JsonObject();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final HttpServer http;

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/", this::serve);
        http.createContext("/qr/", this::image);
        http.createContext("/img/", this::image);
        http.createContext("/pages/", this::page);
        // images are made while calls are answered, not in their way
        http.setExecutor(Executors.newCachedThreadPool());
        reset();
    }

    /** Starts a server with every area's handlers. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        StartArea.register(server);
        LoginArea.register(server);
        WalletArea.register(server);
        GoodsArea.register(server);
        NewProductsArea.register(server);
        ShopArea.register(server);
        TeaArea.register(server);
        BrokerArea.register(server);
        ApplyArea.register(server);
        UserCentreArea.register(server);
        HomeArea.register(server);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api";
    }

    /** Back to the seed data: every file of seed/ (tables of several files join), "${base}" read as this server. */
    public synchronized void reset() throws IOException {
        for (String key : state.deepCopy().keySet()) {
            state.remove(key);
        }
        File[] files;
        try {
            files = new File(StubServer.class.getResource("/seed").toURI()).listFiles();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        Arrays.sort(files);
        for (File file : files) {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("${base}", base);
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                merge(e.getKey(), e.getValue());
            }
        }
    }

    /** Tables of several seed files join: rows with the same id get the fields of both. */
    private void merge(String name, JsonElement value) {
        if (!value.isJsonArray() || !state.has(name)) {
            state.add(name, value);
            return;
        }
        for (JsonElement e : value.getAsJsonArray()) {
            JsonObject row = e.isJsonObject() && e.getAsJsonObject().has("id")
                    ? find(name, "id", e.getAsJsonObject().get("id").getAsString()) : null;
            if (row == null) {
                table(name).add(e);
            } else {
                for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                    row.add(field.getKey(), field.getValue());
                }
            }
        }
    }

    /** Page (counted from 0) of rows, size rows each. */
    public static JsonArray page(JsonArray rows, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = page * size; i >= 0 && i < rows.size() && i < (page + 1) * size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    /** The call's page number, 0 when it sends none. */
    static int page(Call call) {
        return call.get("page").isEmpty() ? 0 : Integer.parseInt(call.get("page"));
    }

    /** One more than the largest numeric id of the table. */
    static String nextId(JsonArray rows) {
        long max = 0;
        for (JsonElement e : rows) {
            String id = str(e.getAsJsonObject(), "id");
            if (id.matches("\\d+")) {
                max = Math.max(max, Long.parseLong(id));
            }
        }
        return String.valueOf(max + 1);
    }

    /** A field of row as text, "" when row or field is missing or null. */
    static String str(JsonObject row, String key) {
        return row != null && row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public Handler handler(String method) {
        return handlers.get(method);
    }

    public void on(String method, Handler handler) {
        handlers.put(method, handler);
    }

    public JsonArray table(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    /** The row of table whose key equals value, or null. */
    public JsonObject find(String table, String key, String value) {
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(key) && !row.get(key).isJsonNull() && row.get(key).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** Starts a session for user: a new token that later calls carry. */
    public String login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        user.addProperty("token", token);
        return token;
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring("/api/".length());
        JsonObject reply = new JsonObject();
        try {
            Call call = new Call(this, exchange.getRequestHeaders().getFirst("Content-Type"),
                    read(exchange.getRequestBody()), exchange.getRequestURI().getRawQuery());
            Handler handler = handlers.get(method);
            if (handler == null) {
                throw new Refusal(404, "no such call: " + method);
            }
            Object data = handler.handle(call);
            reply.addProperty("code", 1);
            reply.addProperty("msg", "成功");
            reply.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
            for (Map.Entry<String, JsonElement> e : call.beside.entrySet()) {
                reply.add(e.getKey(), e.getValue());
            }
        } catch (Refusal r) {
            reply.addProperty("code", r.code);
            reply.addProperty("msg", r.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply.addProperty("code", 500);
            reply.addProperty("msg", method + ": " + e);
        }
        send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * /qr/<text>.png: the QR image of the text (a code, or an invite path); /img/<name>: a plain placeholder, one solid
     * colour told by the name.
     */
    private void image(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        try {
            BitMatrix qr = path.startsWith("/qr/")
                    ? new QRCodeWriter().encode(path.substring(4).replace(".png", ""), BarcodeFormat.QR_CODE, 200, 200)
                    : null;
            for (int x = 0; x < 200; x++) {
                for (int y = 0; y < 200; y++) {
                    image.setRGB(x, y, qr == null ? name.hashCode() * 0x9E3779B9 : qr.get(x, y) ? 0 : 0xffffff);
                }
            }
        } catch (WriterException e) {
            throw new IOException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        send(exchange, 200, "image/png", out.toByteArray());
    }

    /** /pages/<name>.html: a plain page headed by the title of the site (else another seed row) that links it. */
    private synchronized void page(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath(), title = title(table("sites"), path);
        title = title == null ? title(state, path) : title;
        send(exchange, title == null ? 404 : 200, "text/html; charset=utf-8", (title == null ? "" : "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + title + "</title></head><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** The title of the first row under e holding an address of this path, or null. */
    private static String title(JsonElement e, String path) {
        JsonArray inner = e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        for (Map.Entry<String, JsonElement> field : (e.isJsonObject() ? e.getAsJsonObject() : new JsonObject()).entrySet()) {
            if (field.getValue().isJsonPrimitive() && field.getValue().getAsString().endsWith(path) && e.getAsJsonObject().has("title")) {
                return str(e.getAsJsonObject(), "title");
            }
            inner.add(field.getValue());
        }
        for (JsonElement item : inner) {
            String title = title(item, path);
            if (title != null) {
                return title;
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // no kept-alive connections: a client reusing one the server has dropped would wait and retry
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
