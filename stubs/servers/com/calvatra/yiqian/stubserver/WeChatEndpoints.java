package com.calvatra.yiqian.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the stand-in server (StubServer): stands in for WeChat's sign-in server, which can't be
 * had. WXEntryActivity trades the code of WeChat's login answer for the user's ids at
 * /sns/oauth2/access_token (the app's setting third_wx_token_url). A code is made by
 * {@link #code(String)} for a WeChat user's unionid, as WeChat makes one when its user agrees to
 * the login; it answers once, for the app id and secret of the app's settings third_wx_appid and
 * third_wx_secret. Answers are WeChat's plain JSON, an errcode on failure.
 */
final class WeChatEndpoints {

    static final String APP_ID = "wx_stub_appid";
    static final String APP_SECRET = "wx_stub_secret";

    /** code -> unionid. */
    private final Map<String, String> codes = new HashMap<String, String>();

    static WeChatEndpoints register(StubServer server) {
        final WeChatEndpoints w = new WeChatEndpoints();
        server.route("/sns/oauth2/access_token", c -> {
            JSONObject answer = new JSONObject(true);
            String unionid = w.codes.remove(c.param("code"));
            if (!APP_ID.equals(c.param("appid")) || !APP_SECRET.equals(c.param("secret"))) {
                answer.put("errcode", 40125);
                answer.put("errmsg", "invalid appsecret");
            } else if (unionid == null || !"authorization_code".equals(c.param("grant_type"))) {
                answer.put("errcode", 40029);
                answer.put("errmsg", "invalid code");
            } else {
                answer.put("access_token", "A" + UUID.randomUUID());
                answer.put("expires_in", 7200);
                answer.put("refresh_token", "R" + UUID.randomUUID());
                answer.put("openid", "o-" + unionid);
                answer.put("scope", "snsapi_userinfo");
                answer.put("unionid", unionid);
            }
            c.reply(200, "application/json", JSON.toJSONString(answer).getBytes(Call.UTF8));
        });
        return w;
    }

    String code(String unionid) {
        String code = "C" + UUID.randomUUID();
        codes.put(code, unionid);
        return code;
    }

    void clear() {
        codes.clear();
    }
}
