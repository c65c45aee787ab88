package com.calvatra.yiqian.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in server (StubServer): the config endpoints under config_url (signed
 * replies), the picture upload under upload_url, the H5 pages under the config's domainH5 (each
 * answer sets the session cookie that the tabs' cookie probe reads) and the placeholder images
 * under domianImg. The paths are config_url / upload_url of strings.xml joined with the names of
 * strings_server.xml.
 */
final class ConfigEndpoints {

    static final String CONFIG = "/config/";
    static final String UPLOAD = "/upload/";
    static final String FILES = UPLOAD + "files/";
    static final String SIGN_ERROR = "签名校验失败";

    private ConfigEndpoints() {
    }

    static void register(final StubServer server) {
        server.route(CONFIG + "quaryConfig", c -> signedReply(c, server.data().getJSONObject("versions")));
        server.route(CONFIG + "appVersion", c -> signedReply(c, server.data().getJSONObject("appVersion")));
        server.route(CONFIG + "configData", c -> signedReply(c, server.data().getJSONObject("configData")));
        server.route(CONFIG + "pageType", c -> {
            JSONObject payload = new JSONObject();
            payload.put("nativeH5", server.data().getJSONArray("pages"));
            signedReply(c, payload);
        });
        server.route(CONFIG + "welcomeData", c -> signedReply(c, server.data().getJSONObject("welcome")));
        server.route(CONFIG + "noticeData", c -> {
            JSONObject notice = server.data().getJSONObject("notices").getJSONObject(c.param("pageCode"));
            if (notice == null) {
                notice = new JSONObject();
                notice.put("height", 0);
            }
            signedReply(c, notice);
        });
        server.route(CONFIG + "valueByKey", c -> {
            Object value = server.data().getJSONObject("values").get(c.param("key"));
            JSONObject payload = new JSONObject(true);
            if (value == null) {
                payload.put("resultCode", 1);
                payload.put("errorMessage", "没有此配置项：" + c.param("key"));
            } else {
                payload.put("responseObject", value);
            }
            signedReply(c, payload);
        });
        server.route(UPLOAD + "uploadImg", c -> upload(server, c));
        server.route(FILES, c -> {
            for (StubServer.Upload upload : server.uploads()) {
                if (upload.url.equals(StubServer.HOST + c.path)) {
                    String type = URLConnection.guessContentTypeFromName(upload.fileName);
                    c.reply(200, type == null ? "application/octet-stream" : type, upload.bytes);
                    return;
                }
            }
            c.reply(404, "text/plain", new byte[0]);
        });
        server.route("/h5/", c -> page(server, c));
        server.route("/img/", c -> image(server, c));
    }

    /** The payload after resultCode 0 (which the payload may override), signed; or code 1 for a bad signature. */
    private static void signedReply(Call call, JSONObject payload) throws IOException {
        if (!call.signed()) {
            call.fail(1, SIGN_ERROR);
            return;
        }
        JSONObject reply = new JSONObject(true);
        reply.put("resultCode", 0);
        reply.putAll(payload);
        call.signedOk(reply);
    }

    /** Keeps the file part "image" with the form fields; answers its URL in imgList. */
    private static void upload(StubServer server, Call call) throws IOException {
        Object[] image = call.files.get("image");
        if (!call.signed()) {
            call.fail(1, SIGN_ERROR);
            return;
        }
        if (image == null) {
            call.fail(1, "没有上传图片");
            return;
        }
        String fileName = (String) image[0];
        int dot = fileName.lastIndexOf('.');
        String url = StubServer.HOST + FILES + "img" + (server.uploads().size() + 1) + (dot < 0 ? "" : fileName.substring(dot));
        server.uploads().add(new StubServer.Upload(url, fileName, (byte[]) image[1],
                new LinkedHashMap<String, String>(call.params)));
        JSONObject result = new JSONObject(true);
        result.put("resultCode", 0);
        result.put("imgList", new JSONArray(Arrays.<Object>asList(url)));
        JSONObject content = new JSONObject();
        content.put("responseObject", result);
        call.ok(content);
    }

    /** A plain page titled with the pageDesc of the page config whose url it is. */
    private static void page(StubServer server, Call call) throws IOException {
        String page = call.path.substring("/h5/".length());
        String title = page;
        for (Object item : server.data().getJSONArray("pages")) {
            JSONObject config = (JSONObject) item;
            if (page.equals(config.getString("url"))) {
                title = config.getString("pageDesc");
            }
        }
        call.setHeader("Set-Cookie", "SESSIONID=" + UUID.randomUUID() + "; Path=/");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1></body></html>";
        call.reply(200, "text/html;charset=utf-8", html.getBytes(Call.UTF8));
    }

    /** A solid PNG in the colour (and size, default 96 x 96) that the seed's "images" gives. */
    private static void image(StubServer server, Call call) throws IOException {
        JSONObject image = server.data().getJSONObject("images").getJSONObject(call.path.substring("/img/".length()));
        if (image == null) {
            call.reply(404, "text/plain", new byte[0]);
            return;
        }
        JSONArray size = image.getJSONArray("size");
        int width = size == null ? 96 : size.getIntValue(0);
        int height = size == null ? 96 : size.getIntValue(1);
        call.reply(200, "image/png", png(width, height, Integer.parseInt(image.getString("color").substring(1), 16)));
    }

    /** A solid PNG of the given size and RGB colour. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, rgb);
        BufferedImage png = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        png.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(png, "png", out);
        return out.toByteArray();
    }
}
