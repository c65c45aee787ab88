package com.calvatra.yiqian.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server (StubServer): version B's endpoints under /b/ (the setting
 * b_service_url and the quary config's domainService), at the paths url_b_* of strings_server.xml.
 * Every request is one POST whose body is the signed JSON of util/SignUtil.signRequest; every reply
 * is one JSON object {resultCode "0", resultMessage, ...} with the fields of the DTO that the app
 * reads beside them, a list as JSON text in responseObject. A body whose signature fails answers
 * resultCode "1" with SIGN_ERROR.
 *
 * Each endpoint is a line of {@link #register}: a path and a {@link Handler}. The ones that need an
 * account share AccountEndpoints' users, SMS codes and sessions through {@link #accounts()}.
 */
final class BEndpoints {

    static final String B = "/b/";
    static final String SIGN_ERROR = "签名校验失败";
    static final String NOT_LOGGED_IN = "请先登录";

    /** Answers one request: fills reply, which comes as {resultCode "0", resultMessage ""}; see fail. */
    interface Handler {
        void handle(JSONObject request, JSONObject reply);
    }

    /** Answers one request of the user named by its customer id. */
    interface CustomerHandler {
        void handle(JSONObject user, JSONObject request, JSONObject reply);
    }

    private final StubServer server;

    private BEndpoints(StubServer server) {
        this.server = server;
    }

    static BEndpoints register(final StubServer server) {
        final BEndpoints b = new BEndpoints(server);
        b.on("versionConfig", (req, reply) -> reply.putAll(b.config("version")));
        b.on("quaryConfig", (req, reply) -> reply.putAll(b.config("quary")));
        b.on("webConfig", (req, reply) -> reply.putAll(b.config("web")));
        b.on("productList", (req, reply) -> reply.put("responseObject", JSON.toJSONString(b.products())));
        BBankEndpoints.register(b, server);
        return b;
    }

    void on(String path, Handler handler) {
        server.route(B + path, c -> serve(c, handler));
    }

    /** A path whose request names its user by the number under idKey (see user); with no such user it fails with missing. */
    void onCustomer(String path, String idKey, String missing, CustomerHandler handler) {
        on(path, (req, reply) -> {
            JSONObject user = user(server, req.getLongValue(idKey));
            if (user == null) {
                fail(reply, missing);
            } else {
                handler.handle(user, req, reply);
            }
        });
    }

    /** The seed's section bConfig.name (version, quary, web). */
    JSONObject config(String name) {
        return server.data().getJSONObject("bConfig").getJSONObject(name);
    }

    /** The seed's version B products (ProductListDTO). */
    JSONArray products() {
        return server.data().getJSONArray("bProducts");
    }

    AccountEndpoints accounts() {
        return server.accounts();
    }

    /** The number of a user's userId (U0001 is 1), which version B sends as id or customerId. */
    static long id(JSONObject user) {
        return Long.parseLong(user.getString("userId").replaceAll("\\D", ""));
    }

    /** The user whose userId holds this number, or null. */
    static JSONObject user(StubServer server, long id) {
        for (Object o : server.data().getJSONArray("users")) {
            String userId = ((JSONObject) o).getString("userId");
            if (userId != null && userId.matches("\\D*\\d+") && id((JSONObject) o) == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The user's privilege principal (the seed's bVirtual entry under its userId), or null. */
    static JSONObject virtual(StubServer server, JSONObject user) {
        return server.data().getJSONObject("bVirtual").getJSONObject(user.getString("userId"));
    }

    /** The row whose field holds value, or null. */
    static JSONObject find(JSONArray rows, String field, String value) {
        for (Object o : rows) {
            if (value != null && value.equals(((JSONObject) o).getString(field))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The user's order of this number, or null. */
    static JSONObject order(JSONObject user, String orderNo) {
        return find(list(user, "bOrders"), "orderNo", orderNo);
    }

    /** The user's bound card of this number, or null. */
    static JSONObject card(JSONObject user, String cardBookCode) {
        return find(list(user, "cards"), "cardBookCode", cardBookCode);
    }

    /** The user's holding of this order number, or null. */
    static JSONObject holding(JSONObject user, String orderNo) {
        return find(list(user, "bHoldings"), "orderNo", orderNo);
    }

    /** The user's list under name, made empty where it has none. */
    static JSONArray list(JSONObject user, String name) {
        if (user.getJSONArray(name) == null) {
            user.put(name, new JSONArray());
        }
        return user.getJSONArray(name);
    }

    /** The page that pageQueryDTO {currentPage from 1, pageSize} asks for; without one, the first defaultSize rows. */
    static <T> List<T> page(List<T> rows, JSONObject req, int defaultSize) {
        JSONObject query = req.getJSONObject("pageQueryDTO");
        return query == null ? StubServer.page(rows, 1, defaultSize)
                : StubServer.page(rows, query.getIntValue("currentPage"), query.getIntValue("pageSize"));
    }

    static void fail(JSONObject reply, String message) {
        reply.put("resultCode", "1");
        reply.put("resultMessage", message);
    }

    private void serve(Call call, Handler handler) throws IOException {
        JSONObject reply = new JSONObject(true);
        reply.put("resultCode", "0");
        reply.put("resultMessage", "");
        if (call.json == null || !server.signer().verifyRequest(signedParams(call.json))) {
            fail(reply, SIGN_ERROR);
        } else {
            handler.handle(call.json, reply);
        }
        call.reply(200, "application/json;charset=utf-8", JSON.toJSONString(reply).getBytes(Call.UTF8));
    }

    /** The body's fields as the app signs them: a nested object or list as its JSON text. */
    private static Map<String, String> signedParams(JSONObject json) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (Map.Entry<String, Object> e : json.entrySet()) {
            Object v = e.getValue();
            params.put(e.getKey(), v instanceof JSONObject || v instanceof JSONArray ? JSON.toJSONString(v)
                    : String.valueOf(v));
        }
        return params;
    }
}
