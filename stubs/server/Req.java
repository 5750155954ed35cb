// Stand-in for the app's cloud API, which cannot be had here: one request as the stand-in server received it.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A received request: method, route (the API path without its /api/, /utils/ or /weather/ prefix), query
 * parameters, headers and body. The server keeps these so that tests can check what the app sent.
 */
public final class Req {
    public final String method;
    public final String route;
    public final Map<String, String> query;
    public final Map<String, String> headers;
    public final byte[] body;
    public final String contentType;
    private Map<String, String> form;

    Req(String method, String route, String rawQuery, Map<String, List<String>> headers, byte[] body) {
        this.method = method;
        this.route = route;
        this.query = parseQuery(rawQuery);
        Map<String, String> h = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (!e.getValue().isEmpty()) {
                h.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
        }
        this.headers = Collections.unmodifiableMap(h);
        this.body = body;
        this.contentType = h.getOrDefault("content-type", "");
    }

    /** The body as UTF-8 text. */
    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The JSON body; JsonNull when there is none or it does not parse. */
    public JsonElement json() {
        try {
            JsonElement e = JsonParser.parseString(text());
            return e == null ? JsonNull.INSTANCE : e;
        } catch (RuntimeException e) {
            return JsonNull.INSTANCE;
        }
    }

    /** The JSON body as an object; empty when the body is not one. */
    public JsonObject obj() {
        JsonElement e = json();
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The text parts of a multipart/form-data body, by part name. */
    public Map<String, String> form() {
        if (form == null) {
            form = parseMultipart();
        }
        return form;
    }

    public String header(String name) {
        return headers.get(name.toLowerCase());
    }

    /** The caller's account id from the userId header that signed requests carry; 0 when absent. */
    public int userId() {
        return toInt(header("userId"), 0);
    }

    public String q(String name) {
        return query.get(name);
    }

    public int qInt(String name, int def) {
        return toInt(query.get(name), def);
    }

    static int toInt(String s, int def) {
        if (s == null) {
            return def;
        }
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private Map<String, String> parseMultipart() {
        Map<String, String> m = new LinkedHashMap<>();
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return m;
        }
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 maps bytes one to one, so part values can be turned back into UTF-8 bytes.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            int n = head.indexOf("name=\"");
            if (n < 0) {
                continue;
            }
            String name = head.substring(n + 6, head.indexOf('"', n + 6));
            m.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return m;
    }

    @Override
    public String toString() {
        return method + " " + route + (query.isEmpty() ? "" : " " + query) + (body.length == 0 ? "" : " " + text());
    }
}
