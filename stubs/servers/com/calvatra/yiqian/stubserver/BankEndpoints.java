package com.calvatra.yiqian.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * Part of the stand-in server (StubServer): the bank card endpoints under base_url, for the user
 * of the token header (40002 without a live one), in the plain envelope with {result,
 * resultMessage, ...} in content. A card number's bank and bind mode ("1" by SMS code, "3"
 * through Xingye) come from the seed's "banks" by the number's first digits; a user's cards are
 * its record's "cards". Binding by SMS checks the code that getCode sent (operateType bindcard);
 * Xingye's bind (cardXingye) sends its own code (StubServer.xingyeCode) under a thirdOtherNo,
 * valid XINGYE_SECONDS, which cardBind with bindType 4 checks. Unbinding checks the MD5 pay
 * password in the record's "payPwd".
 */
final class BankEndpoints {

    static final int XINGYE_SECONDS = 60;

    /** A Xingye bind waiting for its SMS code. */
    private static class Pending {
        String userId;
        JSONObject card;
        String mobile;
        String holder;
        String idNo;
        String code;
        long expiry;
    }

    private final StubServer server;
    private final AccountEndpoints accounts;
    private final Random random = new Random();
    /** thirdOtherNo -> the Xingye bind waiting for its code. */
    private final Map<String, Pending> pending = new HashMap<String, Pending>();
    private int serial;

    private BankEndpoints(StubServer server, AccountEndpoints accounts) {
        this.server = server;
        this.accounts = accounts;
    }

    static BankEndpoints register(StubServer server, AccountEndpoints a) {
        final BankEndpoints b = new BankEndpoints(server, a);
        a.withUser("cardVerify", (c, user) -> {
            JSONObject card = b.card(c, user);
            if (card != null) {
                AccountEndpoints.reply(c, 0, "", "recommendBindcardMode", card.getString("bindMode"), "bankName",
                        card.getString("bankName"), "bankCode", card.getString("bankCode"));
            }
        });
        a.withUser("cardXingye", (c, user) -> b.xingyeSend(c, user));
        a.withUser("cardBind", (c, user) -> {
            if ("4".equals(c.param("bindType"))) {
                b.xingyeBind(c, user);
            } else {
                b.smsBind(c, user);
            }
        });
        a.withUser("cardList", (c, user) -> {
            JSONObject content = new JSONObject();
            content.put("customerBindcardList", cards(user));
            c.ok(content);
        });
        a.withUser("cardDelete", (c, user) -> {
            JSONObject card = null;
            for (Object o : cards(user)) {
                if (((JSONObject) o).getString("id").equals(c.param("cardId"))) {
                    card = (JSONObject) o;
                }
            }
            String wrong = payPasswordWrong(user, c.param("payPassword"));
            if (wrong != null) {
                AccountEndpoints.reply(c, 1, wrong);
            } else if (card == null || !card.getString("cardBookCode").equals(c.param("cardBookCode"))) {
                AccountEndpoints.reply(c, 1, "银行卡不存在");
            } else {
                cards(user).remove(card);
                AccountEndpoints.reply(c, 0, "解绑成功");
            }
        });
        return b;
    }

    void clear() {
        pending.clear();
        serial = 0;
    }

    String xingyeCode(String mobile) {
        String code = null;
        for (Pending p : pending.values()) {
            if (p.mobile.equals(mobile)) {
                code = p.code;
            }
        }
        return code;
    }

    /** Null when the MD5 pay password is the user's, else the message (none set, or wrong). */
    static String payPasswordWrong(JSONObject user, String payPassword) {
        String stored = user.getString("payPwd");
        if (stored == null) {
            return "请先设置支付密码";
        }
        return stored.equalsIgnoreCase(payPassword) ? null : "支付密码错误";
    }

    /** bindType 1: the SMS code of getCode (operateType bindcard) to the mobile given. */
    private void smsBind(Call c, JSONObject user) throws IOException {
        JSONObject card = card(c, user);
        if (card == null || !holderOk(c, user, c.param("cardHolder"), c.param("certificateCode"))) {
            return;
        }
        if (!accounts.smsOk(c, c.param("mobile"), "bindcard")) {
            AccountEndpoints.reply(c, 1, "短信验证码错误");
        } else {
            bind(user, card, c.param("cardHolder"), c.param("certificateCode"));
            AccountEndpoints.reply(c, 0, "绑卡成功");
        }
    }

    /** bindType 4, first step: Xingye sends its code (result 2 with thirdOtherNo and effectiveTime in seconds). */
    private void xingyeSend(Call c, JSONObject user) throws IOException {
        JSONObject card = card(c, user);
        if (card == null || !holderOk(c, user, c.param("cardHolder"), c.param("certificateCode"))) {
            return;
        }
        String wrong = xingyeWrong(card, c.param("mobile"));
        if (wrong != null) {
            AccountEndpoints.reply(c, 1, wrong);
        } else {
            String thirdOtherNo = xingyeSend(user, card, c.param("mobile"), c.param("cardHolder"), c.param("certificateCode"));
            AccountEndpoints.reply(c, 2, "验证码已发送", "thirdOtherNo", thirdOtherNo, "effectiveTime", String.valueOf(XINGYE_SECONDS));
        }
    }

    /** Why Xingye can't send a code for this card to this mobile, or null. */
    static String xingyeWrong(JSONObject card, String mobile) {
        return !"3".equals(card.getString("bindMode")) ? "该银行卡不支持兴业快捷绑卡"
                : !AccountEndpoints.isMobile(mobile) ? "请输入正确的手机号" : null;
    }

    /** Xingye sends its code to the mobile for this card's bind; answers the bind's thirdOtherNo. */
    String xingyeSend(JSONObject user, JSONObject card, String mobile, String holder, String idNo) {
        Pending p = new Pending();
        p.userId = user.getString("userId");
        p.card = card;
        p.mobile = mobile;
        p.holder = holder;
        p.idNo = idNo;
        p.code = String.format("%06d", random.nextInt(1000000));
        p.expiry = System.currentTimeMillis() + XINGYE_SECONDS * 1000L;
        String thirdOtherNo = "X" + (++serial);
        pending.put(thirdOtherNo, p);
        System.out.println("stub-server: Xingye SMS to " + p.mobile + ": " + p.code);
        return thirdOtherNo;
    }

    /** bindType 4, second step: the code Xingye sent under this thirdOtherNo. */
    private void xingyeBind(Call c, JSONObject user) throws IOException {
        String wrong = xingyeBind(user, c.param("thirdOtherNo"), c.param("cardBookCode"), c.param("smsCode"));
        AccountEndpoints.reply(c, wrong == null ? 0 : 1, wrong == null ? "绑卡成功" : wrong);
    }

    /** Binds the card of this Xingye bind if the code is the one it sent; else answers why not. */
    String xingyeBind(JSONObject user, String thirdOtherNo, String cardNumber, String code) {
        Pending p = pending.get(thirdOtherNo);
        if (p == null || !p.userId.equals(user.getString("userId")) || p.expiry < System.currentTimeMillis()
                || !p.card.getString("cardBookCode").equals(cardNumber)) {
            return "验证码已失效，请重新获取";
        } else if (!p.code.equals(code)) {
            return "短信验证码错误";
        }
        pending.remove(thirdOtherNo);
        bind(user, p.card, p.holder, p.idNo);
        return null;
    }

    /**
     * The card of this cardBookCode with its bank and bind mode, or null after answering result 1
     * (not a card number, no such bank, already bound).
     */
    private JSONObject card(Call c, JSONObject user) throws IOException {
        String[] wrong = new String[1];
        JSONObject card = card(user, c.param("cardBookCode"), wrong);
        if (card == null) {
            AccountEndpoints.reply(c, 1, wrong[0]);
        }
        return card;
    }

    /** The card of this number (see card above), or null with the reason in wrong[0]. */
    JSONObject card(JSONObject user, String number, String[] wrong) {
        JSONObject bank = null;
        for (Object o : server.data().getJSONArray("banks")) {
            if (number != null && number.startsWith(((JSONObject) o).getString("bin"))) {
                bank = (JSONObject) o;
            }
        }
        wrong[0] = number == null || !number.matches("\\d{12,19}") ? "请输入正确的银行卡号"
                : bank == null ? "暂不支持该银行的银行卡" : null;
        for (Object o : cards(user)) {
            if (number != null && number.equals(((JSONObject) o).getString("cardBookCode"))) {
                wrong[0] = "该银行卡已绑定";
            }
        }
        if (wrong[0] != null) {
            return null;
        }
        JSONObject card = new JSONObject(true);
        card.put("cardBookCode", number);
        card.put("cardBookCodeSub", number.substring(number.length() - 4));
        card.put("bankCode", bank.getString("bankCode"));
        card.put("bankName", bank.getString("bankName"));
        card.put("bindMode", bank.getString("bindMode"));
        return card;
    }

    /** A user without a real name gives the holder's name and ID; one with a real name gives none or the same name. */
    private static boolean holderOk(Call c, JSONObject user, String holder, String idNo) throws IOException {
        String wrong = holderWrong(user, holder, idNo);
        if (wrong != null) {
            AccountEndpoints.reply(c, 1, wrong);
        }
        return wrong == null;
    }

    static String holderWrong(JSONObject user, String holder, String idNo) {
        String realName = user.getString("realName");
        if (realName == null || realName.isEmpty()) {
            if (holder == null || holder.isEmpty() || idNo == null || !idNo.matches("\\d{17}[\\dXx]")) {
                return "请输入持卡人姓名和身份证号";
            }
        } else if (holder != null && !holder.equals(realName)) {
            return "持卡人须为本人";
        }
        return null;
    }

    void bind(JSONObject user, JSONObject card, String holder, String idNo) {
        String realName = user.getString("realName");
        if ((realName == null || realName.isEmpty()) && holder != null) {
            user.put("realName", holder);
            user.put("idNoStar", idNo.substring(0, 4) + "**********" + idNo.substring(14));
            user.put("idAuth", "1");
        }
        JSONObject bound = new JSONObject(true);
        bound.put("id", "C" + (1000 + ++serial));
        for (String key : new String[] {"cardBookCode", "cardBookCodeSub", "bankCode", "bankName"}) {
            bound.put(key, card.get(key));
        }
        cards(user).add(bound);
        for (Iterator<Pending> i = pending.values().iterator(); i.hasNext();) {
            if (i.next().card.getString("cardBookCode").equals(card.getString("cardBookCode"))) {
                i.remove();
            }
        }
    }

    static JSONArray cards(JSONObject user) {
        if (user.getJSONArray("cards") == null) {
            user.put("cards", new JSONArray());
        }
        return user.getJSONArray("cards");
    }
}
