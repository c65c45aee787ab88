package com.calvatra.yiqian.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Part of the stand-in server (StubServer): one request with its parameters (query, form body or
 * multipart parts) and the replies in the envelopes that util/NetworkRequester reads.
 */
public class Call {

    static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    public final String path;
    /** Query and form parameters, and the text parts of a multipart body. */
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    /** File parts of a multipart body: name -> {file name, bytes}. */
    public final Map<String, Object[]> files = new LinkedHashMap<String, Object[]>();
    /** A JSON body (Content-Type application/json, version B's requests), keys in their order; else null. */
    public final JSONObject json;
    private final StubServer server;
    private final HttpExchange exchange;

    Call(StubServer server, HttpExchange exchange) throws IOException {
        this.server = server;
        this.exchange = exchange;
        this.path = exchange.getRequestURI().getPath();
        parseForm(exchange.getRequestURI().getRawQuery());
        String type = header("Content-Type");
        byte[] body = StubServer.readAll(exchange.getRequestBody());
        json = type != null && type.startsWith("application/json")
                ? JSON.parseObject(new String(body, UTF8), Feature.OrderedField) : null;
        if (json != null) {
            return;
        }
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (body.length > 0) {
            parseForm(new String(body, UTF8));
        }
    }

    public String param(String name) {
        return params.get(name);
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** Whether sign and timestamp match the other parameters under the app's signing key. */
    public boolean signed() {
        return server.signer().verifyRequest(params);
    }

    /** Plain envelope {code: 0, message, content}. */
    public void ok(Object content) throws IOException {
        envelope(0, "", content);
    }

    /** Plain envelope with an error code (1: the app shows message; 40002: token expired). */
    public void fail(int code, String message) throws IOException {
        envelope(code, message, null);
    }

    /** Signed envelope: content {dateTime, sign, responseObject} with responseObject as JSON text. */
    public void signedOk(JSONObject payload) throws IOException {
        String responseObject = JSON.toJSONString(payload);
        String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JSONObject content = new JSONObject(true);
        content.put("dateTime", dateTime);
        content.put("sign", server.signer().sign(dateTime + "CONFIG-APP" + responseObject));
        content.put("responseObject", responseObject);
        ok(content);
    }

    public void reply(int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public void setHeader(String name, String value) {
        exchange.getResponseHeaders().add(name, value);
    }

    private void envelope(int code, String message, Object content) throws IOException {
        JSONObject json = new JSONObject(true);
        json.put("code", code);
        json.put("message", message);
        if (content != null) {
            json.put("content", content);
        }
        reply(200, "application/json;charset=utf-8", JSON.toJSONString(json).getBytes(UTF8));
    }

    private void parseForm(String text) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Each part: --boundary, headers, a blank line, the content and CRLF. */
    private void parseMultipart(byte[] body, String boundary) {
        String text = new String(body, LATIN1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.endsWith("\r\n")) {
                continue;
            }
            String head = part.substring(0, split);
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(LATIN1);
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (name == null) {
                continue;
            }
            if (fileName == null) {
                params.put(name, new String(content, UTF8));
            } else {
                files.put(name, new Object[] {new String(fileName.getBytes(LATIN1), UTF8), content});
            }
        }
    }

    private static String attribute(String head, String name) {
        int start = head.indexOf("; " + name + "=\"");
        if (start < 0) {
            return null;
        }
        start += name.length() + 4;
        return head.substring(start, head.indexOf('"', start));
    }
}
