package com.calvatra.yiqian.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Part of the stand-in server (StubServer): the account endpoints under base_url, in the plain
 * envelope with the business answer {result, resultMessage, ...} in content. Users live in the
 * "users" section of the state (seed.json); SMS codes, image captchas, login tickets (loginToken,
 * thirdToken), sessions (refresh and access token) and failure counts live here until reset.
 *
 * Signed calls (no token header) answer code 1 on a bad signature; calls with the token header
 * answer code 40002 when the token is unknown or expired. A login passes, in this order, the steps
 * a user's flags ask for: phoneLogin (SMS to the account's mobile), authorize, mobileAuth other
 * than "1" (confirm a mobile; one that belongs to another account leads to a merge), mergeInto (a
 * userId to merge into); official accounts answer 3 at the authorise and confirm steps.
 */
final class AccountEndpoints {

    static final int FAILURES_BEFORE_CAPTCHA = 3;
    static final int SENDS_BEFORE_CAPTCHA = 3;
    static final long TOKEN_LIFE = 30 * 60 * 1000L;
    static final long REFRESH_LIFE = 30L * 24 * 60 * 60 * 1000L;
    static final List<String> OPERATE_TYPES = Arrays.asList("authreg", "authmobile", "smslogin", "resetpwd",
            "forgsecpwd", "bindcard");
    static final List<String> THIRD_TYPES = Arrays.asList("YQTENCENT", "YQWX2", "YQWEIBO");

    /** A loginToken or thirdToken: whose login is going on, or which third-party account to bind. */
    static class Ticket {
        String userId;
        String mobile;
        String mergeTarget;
        String thirdType;
        String thirdId;
    }

    private static class Session {
        String userId;
        /** Access token -> expiry; a refresh adds one and leaves the earlier ones valid until they expire. */
        final Map<String, Long> tokens = new HashMap<String, Long>();
        long refreshExpiry;
    }

    /** A reply to a call made with the token header, for the user that the token belongs to. */
    interface UserEndpoint {
        void handle(Call call, JSONObject user) throws IOException;
    }

    private final StubServer server;
    private final Random random = new Random();
    /** smsId -> {mobile, operateType, code}. */
    private final Map<String, String[]> sms = new LinkedHashMap<String, String[]>();
    /** graphId -> code. */
    private final Map<String, String> graphs = new LinkedHashMap<String, String>();
    final Map<String, Ticket> tickets = new HashMap<String, Ticket>();
    /** refreshToken -> session. */
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    /** "login:" + account -> failed logins; "sms:" / "check:" + mobile -> codes sent / phone checks. */
    private final Map<String, Integer> counts = new HashMap<String, Integer>();
    private int serial;

    private AccountEndpoints(StubServer server) {
        this.server = server;
    }

    static AccountEndpoints register(final StubServer server) {
        final AccountEndpoints a = new AccountEndpoints(server);
        a.signed("graphId", c -> {
            String id = "G" + (++a.serial);
            a.graphs.put(id, String.format("%04d", a.random.nextInt(10000)));
            JSONObject content = new JSONObject();
            content.put("graphId", id);
            c.ok(content);
        });
        server.route("/graphValue", c -> {
            if (a.graphs.containsKey(c.param("graphId"))) {
                c.reply(200, "image/png", ConfigEndpoints.png(120, 40, 0xE0E0E0));
            } else {
                c.reply(404, "text/plain", new byte[0]);
            }
        });
        a.signed("validatePhone", c -> a.validatePhone(c));
        a.signed("getCode", c -> a.getCode(c));
        a.signed("register", c -> a.registerUser(c));
        a.signed("login", c -> a.login(c));
        a.signed("thirdLogin", c -> a.thirdLogin(c));
        a.signed("loginAuth", c -> a.loginAuth(c));
        a.signed("authMobile", c -> a.authMobile(c));
        a.signed("authOrize", c -> {
            Ticket t = a.tickets.get(c.param("loginToken"));
            JSONObject user = t == null ? null : a.find("userId", t.userId);
            if (user == null) {
                reply(c, 4, "登录信息已失效，请重新登录");
            } else if (user.getBooleanValue("official")) {
                reply(c, 3, "该账户需使用新手机号注册");
            } else {
                user.remove("authorize");
                a.proceed(c, user, -1, -1, 2, -1);
            }
        });
        a.signed("loginMerge", c -> a.merge(c));
        a.signed("token", c -> {
            Session s = a.sessions.get(c.param("refreshToken"));
            JSONObject content = new JSONObject(true);
            if (s == null) {
                content.put("result", 1);
            } else if (s.refreshExpiry < System.currentTimeMillis()) {
                content.put("result", 2);
            } else {
                String token = "T" + UUID.randomUUID();
                s.tokens.put(token, System.currentTimeMillis() + TOKEN_LIFE);
                content.put("result", 0);
                content.put("token", token);
            }
            c.ok(content);
        });
        a.signed("checkToken", c -> {
            JSONObject content = new JSONObject();
            content.put("token", a.session(c.param("token")) == null ? "" : c.param("token"));
            c.ok(content);
        });
        a.withUser("queryUserInfo", (c, user) -> {
            JSONObject info = new JSONObject(true);
            for (String key : Arrays.asList("userId", "name", "realName", "idNoStar", "faceAuth", "idAuth",
                    "mobileAuth", "isHasPayPwd", "hasLoginPwd")) {
                info.put(key, user.get(key));
            }
            String mobile = user.getString("mobile");
            info.put("mobileStar", mobileStar(mobile));
            c.ok(info);
        });
        a.withUser("logout", (c, user) -> {
            a.sessions.values().remove(a.session(c.header("token")));
            reply(c, 0, "");
        });
        a.withUser("third", (c, user) -> {
            JSONObject content = new JSONObject();
            content.put("customerThirdInfoList", thirdList(user));
            c.ok(content);
        });
        a.withUser("bindThirdUser", (c, user) -> {
            String type = thirdType(c.param("thirdUserType"));
            JSONObject owner = a.thirdOwner(type, c.param("thirdUserId"));
            if (type == null || c.param("thirdUserId") == null || (owner != null && owner != user)) {
                reply(c, 1, owner != null ? "该第三方账号已绑定其他用户" : "第三方授权失败");
            } else {
                bind(user, type, c.param("thirdUserId"));
                reply(c, 0, "绑定成功");
            }
        });
        a.withUser("unbindThirdInfo", (c, user) -> {
            String type = thirdType(c.param("thirdUserType"));
            thirdList(user).removeIf(o -> type != null && type.equals(((JSONObject) o).getString("thirdUserType")));
            reply(c, 0, "解绑成功");
        });
        return a;
    }

    /** Forgets codes, captchas, tickets, sessions and counts (StubServer.reset). */
    void clear() {
        sms.clear();
        graphs.clear();
        tickets.clear();
        sessions.clear();
        counts.clear();
        serial = 0;
    }

    String smsCode(String mobile, String operateType) {
        String[] record = latestSms(mobile, operateType);
        return record == null ? null : record[2];
    }

    String graphCode(String graphId) {
        return graphs.get(graphId);
    }

    String lastGraphId() {
        String last = null;
        for (String id : graphs.keySet()) {
            last = id;
        }
        return last;
    }

    /** The user whose name or mobile this is, or null. */
    JSONObject user(String nameOrMobile) {
        return find("name", nameOrMobile) != null ? find("name", nameOrMobile) : find("mobile", nameOrMobile);
    }

    JSONObject find(String field, String value) {
        for (Object o : server.data().getJSONArray("users")) {
            if (value != null && value.equals(((JSONObject) o).getString(field))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private void validatePhone(Call c) throws IOException {
        String mobile = c.param("mobile");
        if (!isMobile(mobile)) {
            reply(c, 1, "请输入正确的手机号");
            return;
        }
        String wrong = captcha(c, bump("check:" + mobile) > SENDS_BEFORE_CAPTCHA);
        if (wrong != null) {
            reply(c, 2, wrong);
        } else if (user(mobile) != null) {
            reply(c, 1, "该手机号已注册，请直接登录");
        } else {
            Ticket t = new Ticket();
            t.mobile = mobile;
            Ticket third = tickets.get(c.param("thirdToken"));
            if (third != null) {
                t.thirdType = third.thirdType;
                t.thirdId = third.thirdId;
            }
            reply(c, 0, "", "loginToken", ticket(t));
        }
    }

    /** The mobile is the one sent, else the login ticket's, else that of the user of the body's token. */
    private void getCode(Call c) throws IOException {
        String operateType = c.param("operateType");
        String mobile = c.param("mobile");
        Ticket t = tickets.get(c.param("loginToken"));
        if (mobile == null && t != null) {
            mobile = t.mobile != null ? t.mobile : mobileOf(find("userId", t.userId));
        }
        if (mobile == null && session(c.param("token")) != null) {
            mobile = mobileOf(find("userId", session(c.param("token")).userId));
        }
        boolean registered = user(mobile) != null;
        String wrong = null;
        if (!isMobile(mobile)) {
            reply(c, 1, "请输入正确的手机号");
        } else if (!OPERATE_TYPES.contains(operateType)) {
            reply(c, 1, "验证码类型不正确");
        } else if ("authreg".equals(operateType) && registered) {
            reply(c, 1, "该手机号已注册");
        } else if ("smslogin".equals(operateType) && !registered) {
            reply(c, 1, "该手机号未注册");
        } else if ((wrong = captcha(c, count("sms:" + mobile) >= SENDS_BEFORE_CAPTCHA)) != null) {
            reply(c, 2, wrong);
        } else {
            bump("sms:" + mobile);
            reply(c, 0, "", "smsId", sendSms(mobile, operateType));
        }
    }

    /** Sends a new code to this mobile for this use; answers its id (smsId, version B's sessionId). */
    String sendSms(String mobile, String operateType) {
        String id = "S" + (++serial);
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(id, new String[] {mobile, operateType, code});
        // The code is only printed to the console, where a real account service would text it to
        // the mobile; smsCode reads it back.
        System.out.println("stub-server: SMS to " + mobile + " (" + operateType + "): " + code);
        return id;
    }

    private void registerUser(Call c) throws IOException {
        Ticket t = tickets.get(c.param("loginToken"));
        String password = c.param("password");
        if (t == null || t.mobile == null || user(t.mobile) != null) {
            reply(c, 2, "注册信息已失效，请重新注册");
        } else if (password == null || !password.matches("[0-9a-fA-F]{32}")) {
            reply(c, 1, "密码格式不正确");
        } else if (!smsOk(c, t.mobile, "authreg")) {
            reply(c, 1, "短信验证码错误");
        } else {
            JSONObject user = newUser(t.mobile, password);
            if (t.thirdId != null) {
                bind(user, t.thirdType, t.thirdId);
            }
            tickets.values().remove(t);
            loggedIn(c, user);
        }
    }

    /** A new user of this mobile (also its name) with this MD5 password. */
    JSONObject newUser(String mobile, String password) {
        JSONObject user = new JSONObject(true);
        user.put("userId", "U" + (1000 + ++serial));
        user.put("name", mobile);
        user.put("mobile", mobile);
        user.put("password", password.toLowerCase());
        user.put("realName", "");
        user.put("idNoStar", "");
        user.put("faceAuth", "0");
        user.put("idAuth", "0");
        user.put("mobileAuth", "1");
        user.put("isHasPayPwd", false);
        user.put("hasLoginPwd", true);
        server.data().getJSONArray("users").add(user);
        return user;
    }

    /** By name or mobile, with the MD5 password or with smsId and smsCode (operateType smslogin). */
    private void login(Call c) throws IOException {
        String name = c.param("name") != null ? c.param("name") : c.param("mobile");
        String key = "login:" + name;
        String wrong = captcha(c, count(key) >= FAILURES_BEFORE_CAPTCHA);
        JSONObject user = user(name);
        boolean bySms = c.param("smsCode") != null;
        if (name == null || name.isEmpty()) {
            reply(c, 1, "请输入账号");
        } else if (wrong != null) {
            reply(c, 7, wrong);
        } else if (user == null && bySms) {
            reply(c, 1, "该手机号未注册");
        } else if (user == null || !(bySms ? smsOk(c, user.getString("mobile"), "smslogin")
                : user.getString("password").equalsIgnoreCase(c.param("password")))) {
            boolean captcha = bump(key) >= FAILURES_BEFORE_CAPTCHA;
            reply(c, captcha ? 7 : 1, (bySms ? "短信验证码错误" : "用户名或密码错误") + (captcha ? "，请输入图形验证码" : ""));
        } else {
            counts.remove(key);
            Ticket third = tickets.get(c.param("thirdToken"));
            if (third != null && third.thirdId != null && thirdOwner(third.thirdType, third.thirdId) == null) {
                bind(user, third.thirdType, third.thirdId);
            }
            proceed(c, user, 2, 3, 4, 5);
        }
    }

    /** thirdUserType YQTENCENT (QQ openid), YQWX2 or WX (WeChat unionid), YQWEIBO (Weibo uid). */
    private void thirdLogin(Call c) throws IOException {
        String type = thirdType(c.param("thirdUserType"));
        String id = c.param("thirdUserId");
        JSONObject user = thirdOwner(type, id);
        if (type == null || id == null || id.isEmpty()) {
            reply(c, 1, "第三方授权失败");
        } else if (user != null) {
            proceed(c, user, 2, 3, 4, 5);
        } else {
            Ticket t = new Ticket();
            t.thirdType = type;
            t.thirdId = id;
            reply(c, 6, "", "thirdToken", ticket(t));
        }
    }

    /** url_login_auth: SMS to the account's own mobile (operateType authmobile). */
    private void loginAuth(Call c) throws IOException {
        Ticket t = tickets.get(c.param("loginToken"));
        JSONObject user = t == null ? null : find("userId", t.userId);
        if (user == null) {
            reply(c, 4, "登录信息已失效，请重新登录");
        } else if (!smsOk(c, user.getString("mobile"), "authmobile")) {
            reply(c, 1, "短信验证码错误");
        } else if (user.getBooleanValue("official")) {
            reply(c, 3, "该账户需使用新手机号注册");
        } else {
            user.remove("phoneLogin");
            user.put("mobileAuth", "1");
            proceed(c, user, -1, 2, -1, -1);
        }
    }

    /** url_auth_mobile: confirms the mobile sent; one of another account answers 2 with its name. */
    private void authMobile(Call c) throws IOException {
        Ticket t = tickets.get(c.param("loginToken"));
        JSONObject user = t == null ? null : find("userId", t.userId);
        String mobile = c.param("mobile");
        JSONObject owner = user(mobile);
        if (user == null) {
            reply(c, 4, "登录信息已失效，请重新登录");
        } else if (!isMobile(mobile)) {
            reply(c, 1, "请输入正确的手机号");
        } else if (!smsOk(c, mobile, "authmobile")) {
            reply(c, 1, "短信验证码错误");
        } else if (user.getBooleanValue("official")) {
            reply(c, 3, "该账户需使用新手机号注册");
        } else if (owner != null && owner != user) {
            t.mergeTarget = owner.getString("userId");
            reply(c, 2, "", "name", owner.getString("name"));
        } else {
            user.put("mobile", mobile);
            user.put("mobileAuth", "1");
            user.remove("phoneLogin");
            proceed(c, user, -1, -1, -1, -1);
        }
    }

    /** Moves the ticket's user (bindings included) into the merge target and logs the target in. */
    private void merge(Call c) throws IOException {
        Ticket t = tickets.get(c.param("loginToken"));
        JSONObject source = t == null ? null : find("userId", t.userId);
        JSONObject target = t == null ? null : find("userId", t.mergeTarget != null ? t.mergeTarget
                : source == null ? null : source.getString("mergeInto"));
        if (source == null || target == null) {
            reply(c, 2, "合并信息已失效，请重新登录");
            return;
        }
        moveInto(source, target);
        tickets.values().remove(t);
        loggedIn(c, target);
    }

    /** The source account's bindings go to the target; the source and its sessions go. */
    void moveInto(JSONObject source, JSONObject target) {
        thirdList(target).addAll(thirdList(source));
        server.data().getJSONArray("users").remove(source);
        for (Iterator<Session> i = sessions.values().iterator(); i.hasNext();) {
            if (i.next().userId.equals(source.getString("userId"))) {
                i.remove();
            }
        }
    }

    /**
     * Answers the code that this endpoint gives for the first step the user still needs (-1: none
     * here), with a new loginToken (and the mobile for phoneLogin, the target's name for a merge);
     * when none is left, logs the user in.
     */
    private void proceed(Call c, JSONObject user, int phoneLogin, int authorize, int phoneAuth, int merge)
            throws IOException {
        Ticket t = new Ticket();
        t.userId = user.getString("userId");
        JSONObject target = find("userId", user.getString("mergeInto"));
        if (phoneLogin >= 0 && user.getBooleanValue("phoneLogin")) {
            reply(c, phoneLogin, "", "loginToken", ticket(t), "mobile", user.getString("mobile"));
        } else if (authorize >= 0 && user.getBooleanValue("authorize")) {
            reply(c, authorize, "", "loginToken", ticket(t));
        } else if (phoneAuth >= 0 && !"1".equals(user.getString("mobileAuth"))) {
            reply(c, phoneAuth, "", "loginToken", ticket(t));
        } else if (merge >= 0 && target != null) {
            t.mergeTarget = target.getString("userId");
            reply(c, merge, "", "loginToken", ticket(t), "name", target.getString("name"));
        } else {
            loggedIn(c, user);
        }
    }

    /** Result 0 with a new refresh token; the access token comes from url_token. */
    private void loggedIn(Call c, JSONObject user) throws IOException {
        reply(c, 0, "", "refreshToken", openSession(user));
    }

    /** A new session of this user; its refresh token. */
    String openSession(JSONObject user) {
        Session s = new Session();
        s.userId = user.getString("userId");
        s.refreshExpiry = System.currentTimeMillis() + REFRESH_LIFE;
        String refreshToken = "R" + UUID.randomUUID();
        sessions.put(refreshToken, s);
        return refreshToken;
    }

    void signed(String path, StubServer.Endpoint endpoint) {
        server.route("/" + path, c -> {
            if (c.signed()) {
                endpoint.handle(c);
            } else {
                c.fail(1, ConfigEndpoints.SIGN_ERROR);
            }
        });
    }

    void withUser(String path, UserEndpoint endpoint) {
        server.route("/" + path, c -> {
            Session s = session(c.header("token"));
            JSONObject user = s == null ? null : find("userId", s.userId);
            if (user == null) {
                c.fail(40002, "登录已过期");
            } else {
                endpoint.handle(c, user);
            }
        });
    }

    /** The live session of this access token, or null. */
    private Session session(String token) {
        for (Session s : sessions.values()) {
            Long expiry = s.tokens.get(token);
            if (expiry != null && expiry > System.currentTimeMillis()) {
                return s;
            }
        }
        return null;
    }

    /** Null when the captcha passes (or is neither sent nor required), else the message; a graph id answers once. */
    String captcha(Call c, boolean required) {
        String id = c.param("graphId");
        String code = c.param("graphCode");
        if (id == null || code == null || code.isEmpty()) {
            return required ? "请输入图形验证码" : null;
        }
        String expected = graphs.remove(id);
        return code.equalsIgnoreCase(expected) ? null : "图形验证码错误";
    }

    /** Whether smsCode is the code sent as smsId (or, without smsId, the latest) to this mobile for this use; uses it up. */
    boolean smsOk(Call c, String mobile, String operateType) {
        return smsOk(c.param("smsId"), mobile, operateType, c.param("smsCode"));
    }

    /** Whether code is the code sent as id (or, without id, the latest) to this mobile for this use; uses it up. */
    boolean smsOk(String id, String mobile, String operateType, String code) {
        String[] record = id != null ? sms.get(id) : latestSms(mobile, operateType);
        if (record == null || mobile == null || !record[0].equals(mobile) || !record[1].equals(operateType)
                || !record[2].equals(code)) {
            return false;
        }
        sms.values().remove(record);
        return true;
    }

    private String[] latestSms(String mobile, String operateType) {
        String[] last = null;
        for (String[] record : sms.values()) {
            if (record[0].equals(mobile) && record[1].equals(operateType)) {
                last = record;
            }
        }
        return last;
    }

    private JSONObject thirdOwner(String type, String id) {
        for (Object o : server.data().getJSONArray("users")) {
            for (Object b : thirdList((JSONObject) o)) {
                JSONObject binding = (JSONObject) b;
                if (binding.getString("thirdUserType").equals(type) && binding.getString("thirdUserId").equals(id)) {
                    return (JSONObject) o;
                }
            }
        }
        return null;
    }

    private static void bind(JSONObject user, String type, String id) {
        thirdList(user).removeIf(o -> type.equals(((JSONObject) o).getString("thirdUserType")));
        JSONObject binding = new JSONObject(true);
        binding.put("thirdUserId", id);
        binding.put("thirdUserType", type);
        thirdList(user).add(binding);
    }

    private static JSONArray thirdList(JSONObject user) {
        if (user.getJSONArray("third") == null) {
            user.put("third", new JSONArray());
        }
        return user.getJSONArray("third");
    }

    /** The app names WeChat both WX and YQWX2. */
    private static String thirdType(String type) {
        String t = "WX".equals(type) ? "YQWX2" : type;
        return THIRD_TYPES.contains(t) ? t : null;
    }

    String ticket(Ticket t) {
        String id = "L" + UUID.randomUUID();
        tickets.put(id, t);
        return id;
    }

    int count(String key) {
        Integer n = counts.get(key);
        return n == null ? 0 : n;
    }

    int bump(String key) {
        counts.put(key, count(key) + 1);
        return count(key);
    }

    private static String mobileOf(JSONObject user) {
        return user == null ? null : user.getString("mobile");
    }

    /** The mobile with its middle four digits starred, as the replies show it ("" for none). */
    static String mobileStar(String mobile) {
        return mobile == null ? "" : mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    static void reply(Call c, int result, String message, Object... fields) throws IOException {
        JSONObject content = new JSONObject(true);
        content.put("result", result);
        content.put("resultMessage", message);
        for (int i = 0; i < fields.length; i += 2) {
            content.put((String) fields[i], fields[i + 1]);
        }
        c.ok(content);
    }
}
