/*
 * Routes each endpoint name, through BEndpoints.onCustomer, to a handler that reads and writes the
 * user's JSON record in place, and reports any rejection through BEndpoints.fail on the reply. One
 * instance, built in register, owns the serial counter and the random source for every activating
 * card. applyMoney must come before confirmMoney, which finds its card by the "A"-prefixed id that
 * applyMoney set. A successful verifyForgetPayPwd sets RESET_ALLOWED, which the next payPassword
 * without an old password removes, so each verification allows one reset.
 */
package com.calvatra.yiqian.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Random;

/**
 * Part of the stand-in server (StubServer): version B's bank card and pay password endpoints
 * (BEndpoints' transport), on the same user records as version A's BankEndpoints and
 * PasswordEndpoints: the bound cards in "cards", the MD5 pay password in "payPwd". A request's
 * customerId (or id) is the number of the user's userId (U0001 is 1). The SMS codes
 * are BAccountEndpoints.sendCode's (its sessionId is their smsId); the card number query gives the bank
 * and bind mode of the seed's "banks"; binding by SMS checks the code sent for "bindcard", Xingye's
 * bind goes through BankEndpoints' own code (StubServer.xingyeCode). The micro-deposit keeps a card
 * in the record's "activatingCards" with the amount sent ("activateMoney", below one yuan) until the
 * user confirms it. A pay password is set without the old one only while none is set, or once
 * verifyForgetPayPwd has checked the SMS code (forgsecpwd) and the real name and ID.
 */
final class BBankEndpoints {

    private final StubServer server;
    private final Random random = new Random();
    private int serial;

    private BBankEndpoints(StubServer server) {
        this.server = server;
    }

    static void register(BEndpoints b, StubServer server) {
        final BBankEndpoints e = new BBankEndpoints(server);
        b.onCustomer("queryCardNumber", "customerId", BEndpoints.NOT_LOGGED_IN, (user, req, reply) -> {
            JSONObject card = e.card(user, req.getString("cardBookCode"), reply);
            if (card != null) {
                reply.put("bankName", card.getString("bankName"));
                reply.put("bankCode", card.getString("bankCode"));
                reply.put("cardBookCodeSub", card.getString("cardBookCodeSub"));
                reply.put("recommendBindcardMode", card.getString("bindMode"));
            }
        });
        b.onCustomer("bindCard", "customerId", BEndpoints.NOT_LOGGED_IN, e::bindCard);
        b.onCustomer("applyMoney", "customerId", BEndpoints.NOT_LOGGED_IN, e::applyMoney);
        b.onCustomer("confirmMoney", "id", BEndpoints.NOT_LOGGED_IN, e::confirmMoney);
        b.onCustomer("boundCards", "customerId", BEndpoints.NOT_LOGGED_IN, (user, req, reply) ->
                reply.put("responseObject", JSON.toJSONString(BankEndpoints.cards(user))));
        b.onCustomer("activatingCards", "customerId", BEndpoints.NOT_LOGGED_IN, (user, req, reply) -> {
            JSONArray shown = new JSONArray();
            for (Object o : activating(user)) {
                JSONObject card = (JSONObject) ((JSONObject) o).clone();
                card.remove("activateMoney");
                card.remove("holder");
                card.remove("idNo");
                shown.add(card);
            }
            reply.put("responseObject", JSON.toJSONString(shown));
        });
        b.onCustomer("payPassword", "customerId", BEndpoints.NOT_LOGGED_IN, BBankEndpoints::payPassword);
        b.onCustomer("verifyForgetPayPwd", "id", BEndpoints.NOT_LOGGED_IN, e::verifyForget);
    }

    /** The card of this number, or null after failing the reply (bad number, no such bank, bound or activating). */
    private JSONObject card(JSONObject user, String number, JSONObject reply) {
        String[] wrong = new String[1];
        JSONObject card = server.banks().card(user, number, wrong);
        for (Object o : activating(user)) {
            if (card != null && number.equals(((JSONObject) o).getString("cardBookCode"))) {
                card = null;
                wrong[0] = "该银行卡正在打款验证中";
            }
        }
        if (card == null) {
            BEndpoints.fail(reply, wrong[0]);
        }
        return card;
    }

    /** Its card (bankCode is the card number) and holder, or null after failing the reply. */
    private JSONObject cardAndHolder(JSONObject user, JSONObject req, JSONObject reply) {
        JSONObject card = card(user, req.getString("bankCode"), reply);
        String wrong = card == null ? null
                : BankEndpoints.holderWrong(user, req.getString("cardHolder"), req.getString("certificateCode"));
        if (wrong != null) {
            BEndpoints.fail(reply, wrong);
        }
        return wrong == null ? card : null;
    }

    /**
     * By SMS code (sessionId and authCode of sendCode "bindcard" to the mobile); or Xingye's:
     * xingyeFlag "01" has Xingye send its code (thirdOtherNo, effectiveTime in seconds), "02" binds
     * with it.
     */
    private void bindCard(JSONObject user, JSONObject req, JSONObject reply) {
        String flag = req.getString("xingyeFlag");
        if ("02".equals(flag)) {
            String wrong = server.banks().xingyeBind(user, req.getString("thirdOtherNo"), req.getString("bankCode"),
                    req.getString("authCode"));
            if (wrong != null) {
                BEndpoints.fail(reply, wrong);
            } else {
                holder(user, reply);
            }
            return;
        }
        JSONObject card = cardAndHolder(user, req, reply);
        String holder = req.getString("cardHolder");
        String idNo = req.getString("certificateCode");
        if (card == null) {
            return;
        }
        if ("01".equals(flag)) {
            String wrong = BankEndpoints.xingyeWrong(card, req.getString("mobile"));
            if (wrong != null) {
                BEndpoints.fail(reply, wrong);
                return;
            }
            reply.put("thirdOtherNo", server.banks().xingyeSend(user, card, req.getString("mobile"), holder, idNo));
            reply.put("effectiveTime", String.valueOf(BankEndpoints.XINGYE_SECONDS));
            String realName = user.getString("realName");
            if ((realName == null || realName.isEmpty()) && holder != null) {
                reply.put("cardHolder", holder);
                reply.put("cardHolderStar", star(holder));
                reply.put("certificateCodeStar", idNo.substring(0, 4) + "**********" + idNo.substring(14));
            } else {
                holder(user, reply);
            }
        } else if (!server.accounts().smsOk(req.getString("sessionId"), req.getString("mobile"), "bindcard",
                req.getString("authCode"))) {
            BEndpoints.fail(reply, "短信验证码错误");
        } else {
            server.banks().bind(user, card, holder, idNo);
            holder(user, reply);
        }
    }

    /** Sends a small amount to the card, which waits in activatingCards until confirmMoney. */
    private void applyMoney(JSONObject user, JSONObject req, JSONObject reply) {
        JSONObject card = cardAndHolder(user, req, reply);
        if (card != null) {
            card.put("id", "A" + (++serial));
            card.put("activateMoney", String.format("0.%02d", 1 + random.nextInt(99)));
            card.put("holder", req.getString("cardHolder"));
            card.put("idNo", req.getString("certificateCode"));
            activating(user).add(card);
        }
    }

    /** activateMoney must be the amount sent to the activating card activatecardId; then the card is bound. */
    private void confirmMoney(JSONObject user, JSONObject req, JSONObject reply) {
        JSONObject card = null;
        for (Object o : activating(user)) {
            if (((JSONObject) o).getString("id").equals(req.getString("activatecardId"))) {
                card = (JSONObject) o;
            }
        }
        String money = req.getString("activateMoney");
        if (card == null) {
            BEndpoints.fail(reply, "待激活的银行卡不存在");
        } else if (money == null || !money.matches("\\d+(\\.\\d+)?")
                || new BigDecimal(money).compareTo(card.getBigDecimal("activateMoney")) != 0) {
            BEndpoints.fail(reply, "打款金额不正确");
        } else {
            activating(user).remove(card);
            server.banks().bind(user, card, card.getString("holder"), card.getString("idNo"));
            holder(user, reply);
        }
    }

    /** newPassword; password, the old one, unless none is set yet or a forgotten one was verified. */
    private static void payPassword(JSONObject user, JSONObject req, JSONObject reply) {
        String old = req.getString("password");
        if (!PasswordEndpoints.isMd5(req.getString("newPassword"))) {
            BEndpoints.fail(reply, "密码格式不正确");
            return;
        }
        if (old != null) {
            String wrong = BankEndpoints.payPasswordWrong(user, old);
            if (wrong != null) {
                BEndpoints.fail(reply, "支付密码错误".equals(wrong) ? "原支付密码错误" : wrong);
                return;
            }
        } else if (user.getString("payPwd") != null && user.remove(PasswordEndpoints.RESET_ALLOWED) == null) {
            BEndpoints.fail(reply, "请输入原支付密码");
            return;
        }
        user.put("payPwd", req.getString("newPassword").toLowerCase());
        user.put("isHasPayPwd", true);
    }

    /** The user's mobile, the SMS code sent to it (forgsecpwd), and the real name and ID where the record holds them. */
    private void verifyForget(JSONObject user, JSONObject req, JSONObject reply) {
        String mobile = user.getString("mobile");
        if (mobile == null || !mobile.equals(req.getString("mobile"))) {
            BEndpoints.fail(reply, "手机号与账户不符");
        } else if (!PasswordEndpoints.matches(user.getString("realName"), req.getString("realName"))
                || !PasswordEndpoints.matchesStar(user.getString("idNoStar"), req.getString("idno"))) {
            BEndpoints.fail(reply, "姓名或身份证号与账户不符");
        } else if (!server.accounts().smsOk(req.getString("sessionId"), mobile, "forgsecpwd", req.getString("authCode"))) {
            BEndpoints.fail(reply, "短信验证码错误");
        } else {
            user.put(PasswordEndpoints.RESET_ALLOWED, true);
        }
    }

    /** The user's real name, starred, and starred ID, as the bind replies give them. */
    private static void holder(JSONObject user, JSONObject reply) {
        String name = user.getString("realName");
        reply.put("cardHolder", name);
        reply.put("cardHolderStar", name == null ? null : star(name));
        reply.put("certificateCodeStar", user.getString("idNoStar"));
    }

    private static String star(String name) {
        return "*" + name.substring(name.length() - 1);
    }

    private static JSONArray activating(JSONObject user) {
        if (user.getJSONArray("activatingCards") == null) {
            user.put("activatingCards", new JSONArray());
        }
        return user.getJSONArray("activatingCards");
    }
}
