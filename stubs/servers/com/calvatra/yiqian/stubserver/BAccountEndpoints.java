package com.calvatra.yiqian.stubserver;

import com.alibaba.fastjson.JSONObject;

import static com.calvatra.yiqian.stubserver.BEndpoints.id;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in server (StubServer): version B's account endpoints in its transport
 * (BEndpoints): login by password or SMS code, registration, the login's further steps (confirm a
 * mobile, authorise, merge), the forgotten and changed login password and the change of mobile, on
 * the users, SMS codes and sessions of AccountEndpoints. Version B names a user by a number, the
 * digits of its userId (U0001 is 1); an SMS code's id is its sessionId.
 *
 * A login passes the steps that the user's flags ask for, as version A's does, each answered by its
 * resultCode with the id and name of the account: "2" phoneLogin (confirm the own mobile, which comes
 * along, with the password), "3" authorize, "4" a mobileAuth other than "1" (confirm a mobile), "5"
 * merge into mainId (mergeInto, or the account that holds the mobile confirmed; a mobile of its own
 * confirmed instead ends mergeInto), "6" an official
 * account at the authorise and confirm steps; "0" logs in with the CustomerInfoDTO fields.
 */
final class BAccountEndpoints {

    static final List<String> OPERATE_TYPES = Arrays.asList("smslogin", "authreg", "authmobile", "resetpwd",
            "modtelnum", "forgsecpwd", "bindcard");

    private final StubServer server;
    private final AccountEndpoints accounts;
    /** Users in the middle of a login -> the account they may merge into (-1: none). */
    private final Map<Long, Long> pending = new HashMap<Long, Long>();
    /** Users whose old mobile's code passed: they may set a new mobile. */
    private final Set<Long> changingMobile = new HashSet<Long>();

    private BAccountEndpoints(StubServer server) {
        this.server = server;
        this.accounts = server.accounts();
    }

    static void register(StubServer server, BEndpoints b) {
        final BAccountEndpoints a = new BAccountEndpoints(server);
        b.on("sendCode", a::sendCode);
        b.on("checkMobile", (req, reply) -> {
            String mobile = req.getString("mobile");
            if (!AccountEndpoints.isMobile(mobile)) {
                BEndpoints.fail(reply, "请输入正确的手机号");
            } else if (a.accounts.user(mobile) != null) {
                BEndpoints.fail(reply, "该手机号已注册，请直接登录");
            }
        });
        b.on("regist", (req, reply) -> {
            String mobile = req.getString("mobile");
            String password = req.getString("password");
            if (!AccountEndpoints.isMobile(mobile) || a.accounts.user(mobile) != null) {
                BEndpoints.fail(reply, "该手机号已注册，请直接登录");
            } else if (password == null || !password.matches("[0-9a-fA-F]{32}")) {
                BEndpoints.fail(reply, "密码格式不正确");
            } else if (!a.smsOk(req, mobile, "authreg", "authCode")) {
                BEndpoints.fail(reply, "短信验证码错误");
            } else {
                a.loggedIn(a.accounts.newUser(mobile, password), reply);
            }
        });
        b.on("login", a::login);
        b.on("authByPassword", (req, reply) -> {
            JSONObject user = a.accounts.find("mobile", req.getString("mobile"));
            if (user == null || !a.pending.containsKey(id(user))
                    || !user.getString("password").equalsIgnoreCase(req.getString("password"))) {
                BEndpoints.fail(reply, "登录信息已失效，请重新登录");
            } else if (!a.smsOk(req, user.getString("mobile"), "authmobile", "authCode")) {
                BEndpoints.fail(reply, "短信验证码错误");
            } else if (user.getBooleanValue("official")) {
                a.step(user, "6", reply);
            } else {
                user.remove("phoneLogin");
                a.proceed(user, reply);
            }
        });
        b.on("authByCode", (req, reply) -> {
            JSONObject user = a.pendingUser(req.getLongValue("customerId"), reply);
            String mobile = req.getString("mobile");
            JSONObject owner = a.accounts.user(mobile);
            if (user == null) {
                return;
            } else if (!a.smsOk(req, mobile, "authmobile", "dynamicCode")) {
                BEndpoints.fail(reply, "短信验证码错误");
            } else if (user.getBooleanValue("official")) {
                a.step(user, "6", reply);
            } else if (owner != null && owner != user) {
                a.step(user, "5", reply);
                a.pending.put(id(user), id(owner));
                reply.put("mainId", id(owner));
                reply.put("name", owner.getString("name"));
            } else {
                user.put("mobile", mobile);
                user.put("mobileAuth", "1");
                user.remove("mergeInto");
                a.proceed(user, reply);
            }
        });
        b.on("authorize", (req, reply) -> {
            JSONObject user = a.pendingUser(req.getLongValue("customerId"), reply);
            if (user != null && user.getBooleanValue("official")) {
                a.step(user, "6", reply);
            } else if (user != null) {
                user.remove("authorize");
                a.proceed(user, reply);
            }
        });
        b.on("mergeAccount", (req, reply) -> {
            JSONObject user = a.pendingUser(req.getLongValue("id"), reply);
            long mainId = req.getLongValue("masterCustomerId");
            if (user != null && a.pending.get(id(user)) != mainId) {
                BEndpoints.fail(reply, "合并信息已失效，请重新登录");
            } else if (user != null) {
                JSONObject target = BEndpoints.user(server, mainId);
                a.accounts.moveInto(user, target);
                a.pending.remove(id(user));
                a.loggedIn(target, reply);
            }
        });
        b.on("passwordBack", (req, reply) -> {
            JSONObject user = a.accounts.user(req.getString("name"));
            if (user == null || user.getString("mobile") == null) {
                BEndpoints.fail(reply, user == null ? "该账号不存在" : "该账号未绑定手机号，请联系客服");
            } else {
                reply.put("id", id(user));
                reply.put("mobile", user.getString("mobile"));
            }
        });
        b.on("resetLoginPassword", (req, reply) -> {
            JSONObject user = BEndpoints.user(server, req.getLongValue("id"));
            String password = req.getString("password");
            if (user == null || !user.getString("mobile").equals(req.getString("mobile"))) {
                BEndpoints.fail(reply, "该账号不存在");
            } else if (password == null || !password.matches("[0-9a-fA-F]{32}")) {
                BEndpoints.fail(reply, "密码格式不正确");
            } else if (!a.smsOk(req, user.getString("mobile"), "resetpwd", "authCode")) {
                BEndpoints.fail(reply, "短信验证码错误");
            } else {
                user.put("password", password.toLowerCase());
            }
        });
        b.on("changeLoginPassword", (req, reply) -> {
            JSONObject user = BEndpoints.user(server, req.getLongValue("customerId"));
            String password = req.getString("newPassword");
            if (user == null || !user.getString("password").equalsIgnoreCase(req.getString("password"))) {
                BEndpoints.fail(reply, "原登录密码错误");
            } else if (password == null || !password.matches("[0-9a-fA-F]{32}")) {
                BEndpoints.fail(reply, "密码格式不正确");
            } else {
                user.put("password", password.toLowerCase());
            }
        });
        b.on("modifyMobile", (req, reply) -> {
            JSONObject user = BEndpoints.user(server, req.getLongValue("id"));
            if (user == null || !a.smsOk(req, user.getString("mobile"), "modtelnum", "authCode")) {
                BEndpoints.fail(reply, "短信验证码错误");
            } else {
                a.changingMobile.add(id(user));
            }
        });
        b.on("modifyMobileNew", (req, reply) -> {
            JSONObject user = BEndpoints.user(server, req.getLongValue("customerId"));
            String mobile = req.getString("mobile");
            if (user == null || !a.changingMobile.contains(id(user))) {
                BEndpoints.fail(reply, "请先验证原手机号");
            } else if (!AccountEndpoints.isMobile(mobile) || a.accounts.user(mobile) != null) {
                BEndpoints.fail(reply, "该手机号已被使用");
            } else if (!a.smsOk(req, mobile, "authmobile", "dynamicCode")) {
                BEndpoints.fail(reply, "短信验证码错误");
            } else {
                a.changingMobile.remove(id(user));
                user.put("mobile", mobile);
                reply.put("mobileStar", AccountEndpoints.mobileStar(mobile));
            }
        });
    }

    /** operateCode is the mobile; modtelnum sends to the mobile of customerId, resetpwd and forgsecpwd only to it. */
    private void sendCode(JSONObject req, JSONObject reply) {
        String type = req.getString("operateType");
        JSONObject customer = BEndpoints.user(server, req.getLongValue("customerId"));
        String mobile = "modtelnum".equals(type) && customer != null ? customer.getString("mobile")
                : req.getString("operateCode");
        boolean registered = accounts.user(mobile) != null;
        if (!AccountEndpoints.isMobile(mobile)) {
            BEndpoints.fail(reply, "请输入正确的手机号");
        } else if (!OPERATE_TYPES.contains(type)) {
            BEndpoints.fail(reply, "验证码类型不正确");
        } else if ("authreg".equals(type) && registered) {
            BEndpoints.fail(reply, "该手机号已注册");
        } else if ("smslogin".equals(type) && !registered) {
            BEndpoints.fail(reply, "该手机号未注册");
        } else if ("resetpwd".equals(type) && (customer == null || !mobile.equals(customer.getString("mobile")))) {
            BEndpoints.fail(reply, "手机号与账号不符");
        } else if ("forgsecpwd".equals(type) && (customer == null || !mobile.equals(customer.getString("mobile")))) {
            BEndpoints.fail(reply, "手机号与账户不符");
        } else {
            reply.put("sessionId", accounts.sendSms(mobile, type));
        }
    }

    /** With the password (MD5) by name or mobile, or without it by mobile and the smslogin code (dynamicCode). */
    private void login(JSONObject req, JSONObject reply) {
        String name = req.getString("name");
        JSONObject user = accounts.user(name);
        boolean bySms = req.getString("password") == null;
        if (name == null || name.isEmpty()) {
            BEndpoints.fail(reply, "请输入账号");
        } else if (bySms ? user == null || !smsOk(req, user.getString("mobile"), "smslogin", "dynamicCode")
                : user == null || !user.getString("password").equalsIgnoreCase(req.getString("password"))) {
            BEndpoints.fail(reply, bySms ? "短信验证码错误" : "用户名或密码错误");
        } else {
            if (bySms) {
                user.remove("phoneLogin");
            } else if (user.getBooleanValue("phoneLogin")) {
                step(user, "2", reply);
                reply.put("mobile", user.getString("mobile"));
                return;
            }
            proceed(user, reply);
        }
    }

    /** The next step the user still needs ("3", "4", "5"), else the login. */
    private void proceed(JSONObject user, JSONObject reply) {
        JSONObject target = accounts.find("userId", user.getString("mergeInto"));
        if (user.getBooleanValue("authorize")) {
            step(user, "3", reply);
        } else if (!"1".equals(user.getString("mobileAuth"))) {
            step(user, "4", reply);
        } else if (target != null) {
            step(user, "5", reply);
            pending.put(id(user), id(target));
            reply.put("mainId", id(target));
            reply.put("name", target.getString("name"));
        } else {
            pending.remove(id(user));
            loggedIn(user, reply);
        }
    }

    private void step(JSONObject user, String code, JSONObject reply) {
        pending.put(id(user), -1L);
        reply.put("resultCode", code);
        reply.put("id", id(user));
        reply.put("name", user.getString("name"));
    }

    /** The user of this id in the middle of a login, else null with the refusal in reply. */
    private JSONObject pendingUser(long id, JSONObject reply) {
        JSONObject user = BEndpoints.user(server, id);
        if (user == null || !pending.containsKey(id)) {
            BEndpoints.fail(reply, "登录信息已失效，请重新登录");
            return null;
        }
        return user;
    }

    /** CustomerInfoDTO's fields of the user, now logged in, with a new session as sessionId. */
    private void loggedIn(JSONObject user, JSONObject reply) {
        String realName = user.getString("realName");
        reply.put("id", id(user));
        reply.put("name", user.getString("name"));
        reply.put("realName", realName);
        reply.put("realNameStar", realName == null || realName.isEmpty() ? "" : "*" + realName.substring(1));
        reply.put("idnoStar", user.getString("idNoStar"));
        reply.put("mobile", user.getString("mobile"));
        reply.put("mobileStar", AccountEndpoints.mobileStar(user.getString("mobile")));
        reply.put("hasPayPwd", user.getBooleanValue("isHasPayPwd"));
        reply.put("sessionId", accounts.openSession(user));
    }

    private boolean smsOk(JSONObject req, String mobile, String operateType, String codeKey) {
        return accounts.smsOk(req.getString("sessionId"), mobile, operateType, req.getString(codeKey));
    }

}
