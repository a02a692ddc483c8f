/* Part of the backend stand-in: one request's form fields, uploaded files and the user its token names. */
package server;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Call {
    public final StubServer server;
    public final Map<String, String> params = new HashMap<>();
    /** Uploaded files by part name, every file of a part in the order sent. */
    public final Map<String, List<byte[]>> files = new HashMap<>();
    /** Fields the reply carries beside data (e.g. NewProductsEntity's slideShow). */
    public final JsonObject beside = new JsonObject();

    Call(StubServer server, String contentType, byte[] body, String query) throws UnsupportedEncodingException {
        this.server = server;
        parseForm(query);
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9));
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    public String get(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /** A field that must not be empty. */
    public String need(String name, String msg) {
        String value = get(name);
        if (value.isEmpty()) {
            throw new StubServer.Refusal(0, msg);
        }
        return value;
    }

    /** The user whose token the call carries; a wrong or missing token is refused. */
    public JsonObject user() {
        String token = get("token");
        JsonObject user = token.isEmpty() ? null : server.find("users", "token", token);
        if (user == null) {
            throw new StubServer.Refusal(StubServer.NOT_LOGGED_IN, "请先登录");
        }
        return user;
    }

    private void parseForm(String form) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String headers = part.substring(0, end);
            String content = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
            int at = headers.indexOf("name=\"");
            if (at < 0) {
                continue;
            }
            String name = headers.substring(at + 6, headers.indexOf('"', at + 6));
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=\"")) {
                files.computeIfAbsent(name, k -> new ArrayList<>()).add(bytes);
            } else {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
