/*
 * Parses one HTTP exchange into string parameters, first from the query and then from a
 * url-encoded or multipart body, so body values override query values of the same name. Multipart
 * parts that carry a filename go to files instead. str, require, intParam and requireInt read
 * params and treat an empty value as absent.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** One request to the API server replacement: its parameters, uploaded files and user. */
public final class Call {
    public final StubServer server;
    public final String path;
    public final Map<String, String> params = new HashMap<>();
    /** Uploaded files by part name: file name and content. */
    public final Map<String, Map.Entry<String, byte[]>> files = new HashMap<>();
    /** The user whose token the request carries; null on open routes. */
    public JSONObject user;

    private Call(StubServer server, String path) {
        this.server = server;
        this.path = path;
    }

    static Call read(StubServer server, HttpExchange exchange, String path) throws IOException {
        Call call = new Call(server, path);
        call.parseForm(exchange.getRequestURI().getRawQuery());
        byte[] body = StubServer.readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            call.parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
        } else if (body.length > 0) {
            call.parseForm(new String(body, StandardCharsets.UTF_8));
        }
        return call;
    }

    private void parseForm(String form) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.replace("\"", "");
        for (String part : text.split(delimiter)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                files.put(name, new java.util.AbstractMap.SimpleEntry<>(fileName, bytes));
            } else if (name != null) {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String headerValue(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + key + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    /** The parameter, or null when absent or empty. */
    public String str(String key) {
        String value = params.get(key);
        return value == null || value.isEmpty() ? null : value;
    }

    /** The parameter, or an error reply 1001 when it is missing. */
    public String require(String key) throws ApiException {
        String value = str(key);
        if (value == null) {
            throw new ApiException("1001", "缺少参数 " + key);
        }
        return value;
    }

    public int intParam(String key, int fallback) {
        String value = str(key);
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public int requireInt(String key) throws ApiException {
        String value = require(key);
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiException("1001", "参数 " + key + " 不是数字");
        }
    }
}
