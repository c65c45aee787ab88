package com.calvatra.yiqian.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

/**
 * Part of the stand-in server (StubServer): the password endpoints under base_url, in the plain
 * envelope with {result, resultMessage, ...} in content, kept on each user's record in the state's
 * "users" (AccountEndpoints): the login password under "password", the pay password under "payPwd"
 * (MD5 hex as the app sends them; no payPwd until one is set). url_pwd_pay_validate (mobile, SMS
 * code forgsecpwd, and real name and ID where the record holds them) lets the user's next
 * url_pwd_modify set a forgotten pay password (passwordSubType 2) without the old one; the
 * forgotten login password is reset through a loginToken from url_pwd_login_verify and the SMS
 * code resetpwd sent to the account's mobile.
 */
final class PasswordEndpoints {

    static final String PAY = "1";
    static final String LOGIN = "2";
    static final String FORGOTTEN = "2";
    static final String RESET_ALLOWED = "payPwdResetAllowed";

    private PasswordEndpoints() {
    }

    static void register(StubServer server, final AccountEndpoints a) {
        a.withUser("password", (c, user) -> {
            boolean ok = same(user.getString("password"), c.param("password"));
            AccountEndpoints.reply(c, ok ? 0 : 1, ok ? "" : "密码错误");
        });
        a.withUser("pwdModify", (c, user) -> modify(c, user));
        a.withUser("pwdPayValidate", (c, user) -> {
            String mobile = user.getString("mobile");
            if (mobile == null || !mobile.equals(c.param("mobile"))) {
                AccountEndpoints.reply(c, 1, "手机号与账户不符");
            } else if (!matches(user.getString("realName"), c.param("realName"))
                    || !matchesStar(user.getString("idNoStar"), c.param("idNo"))) {
                AccountEndpoints.reply(c, 1, "姓名或身份证号与账户不符");
            } else if (!a.smsOk(c, mobile, "forgsecpwd")) {
                AccountEndpoints.reply(c, 1, "短信验证码错误");
            } else {
                user.put(RESET_ALLOWED, true);
                AccountEndpoints.reply(c, 0, "");
            }
        });
        a.signed("pwdLoginVerify", c -> {
            String name = c.param("name");
            String key = "verify:" + name;
            String wrong = a.captcha(c, a.count(key) >= AccountEndpoints.FAILURES_BEFORE_CAPTCHA);
            JSONObject user = a.user(name);
            if (wrong != null) {
                AccountEndpoints.reply(c, 2, wrong);
            } else if (user == null) {
                a.bump(key);
                AccountEndpoints.reply(c, 1, "该账号不存在");
            } else {
                AccountEndpoints.Ticket t = new AccountEndpoints.Ticket();
                t.userId = user.getString("userId");
                AccountEndpoints.reply(c, 0, "", "loginToken", a.ticket(t));
            }
        });
        a.signed("pwdLoginReset", c -> {
            AccountEndpoints.Ticket t = a.tickets.get(c.param("loginToken"));
            JSONObject user = t == null ? null : a.find("userId", t.userId);
            if (user == null || user != a.user(c.param("name"))) {
                AccountEndpoints.reply(c, 2, "找回密码信息已失效，请重新验证");
            } else if (!a.smsOk(c, user.getString("mobile"), "resetpwd")) {
                AccountEndpoints.reply(c, 1, "短信验证码错误");
            } else if (!isMd5(c.param("newPassword"))) {
                AccountEndpoints.reply(c, 1, "密码格式不正确");
            } else {
                user.put("password", c.param("newPassword").toLowerCase());
                a.tickets.remove(c.param("loginToken"));
                AccountEndpoints.reply(c, 0, "修改成功");
            }
        });
    }

    /** passwordType 2 login / 1 pay; passwordSubType 1: the old password (none while no pay password is set), 2: a validated forgotten pay password. */
    private static void modify(Call c, JSONObject user) throws IOException {
        String type = c.param("passwordType");
        String field = LOGIN.equals(type) ? "password" : PAY.equals(type) ? "payPwd" : null;
        String newPassword = c.param("newPassword");
        if (field == null || !isMd5(newPassword)) {
            AccountEndpoints.reply(c, 1, "密码格式不正确");
            return;
        }
        if (FORGOTTEN.equals(c.param("passwordSubType"))) {
            if (!PAY.equals(type) || user.remove(RESET_ALLOWED) == null) {
                AccountEndpoints.reply(c, 1, "请先验证身份信息");
                return;
            }
        } else if (user.getString(field) != null && !same(user.getString(field), c.param("password"))) {
            AccountEndpoints.reply(c, 1, "原密码错误");
            return;
        }
        user.put(field, newPassword.toLowerCase());
        if (PAY.equals(type)) {
            user.put("isHasPayPwd", true);
        }
        AccountEndpoints.reply(c, 0, "修改成功");
    }

    static boolean same(String stored, String sent) {
        return stored != null && stored.equalsIgnoreCase(sent);
    }

    static boolean isMd5(String password) {
        return password != null && password.matches("[0-9a-fA-F]{32}");
    }

    /** Whether the sent value (if any) is the record's (if it holds one). */
    static boolean matches(String stored, String sent) {
        return sent == null || stored == null || stored.isEmpty() || stored.equals(sent);
    }

    /** Whether the sent ID number (if any) has the length and the shown ends of the record's masked one (if any). */
    static boolean matchesStar(String star, String sent) {
        if (sent == null || star == null || star.isEmpty()) {
            return true;
        }
        String head = star.substring(0, star.indexOf('*'));
        String tail = star.substring(star.lastIndexOf('*') + 1);
        return sent.length() == star.length() && sent.startsWith(head) && sent.toUpperCase().endsWith(tail);
    }
}
