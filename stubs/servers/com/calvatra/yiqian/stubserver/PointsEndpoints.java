package com.calvatra.yiqian.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Part of the stand-in server (StubServer): the points endpoints under base_url, for the user of
 * the token header (40002 without a live one). A user's balance is its record's "availablePoint"
 * and "freezePoint", its history "pointHistory" (newest first, rows as UserPointsDTO reads them).
 * The seed's "pointRates" give the points that one yuan of phone credit (telExchangeRate) and one
 * Alipay point (bonusExchangeRate) take. An exchange checks the MD5 pay password in "payPwd",
 * lowers the balance and adds a history row (flowType 5).
 */
final class PointsEndpoints {

    static final int GIFT_MOBILE = 1;
    static final int GIFT_ALIPAY = 2;

    private PointsEndpoints() {
    }

    static void register(final StubServer server, AccountEndpoints a) {
        a.withUser("userPointsInfo", (c, user) -> {
            JSONObject content = new JSONObject(true);
            content.put("result", 0);
            content.put("availablePoint", user.getIntValue("availablePoint"));
            content.put("freezePoint", user.getIntValue("freezePoint"));
            content.putAll(server.data().getJSONObject("pointRates"));
            c.ok(content);
        });
        a.withUser("pointsExchangeDetail", (c, user) -> {
            JSONObject content = new JSONObject(true);
            content.put("result", 0);
            content.put("data", new JSONArray(StubServer.page(history(user), number(c.param("currentPage"), 1),
                    number(c.param("pageSize"), 10))));
            c.ok(content);
        });
        a.withUser("pointsExchange", (c, user) -> {
            String wrong = exchange(server, user, number(c.param("giftId"), 0), number(c.param("exchangeNum"), 0),
                    c.param("exchangeDetail"), c.param("payPassword"));
            if (wrong != null) {
                AccountEndpoints.reply(c, 1, wrong);
            } else {
                AccountEndpoints.reply(c, 0, "", "exchangeNo", history(user).getJSONObject(0).getString("businessNo"));
            }
        });
    }

    /**
     * giftId 1: count yuan of credit to the mobile detail; 2: count Alipay points to the account
     * detail (version B's giftExchange too). Returns why it is refused, or null once done, the new
     * history row first in pointHistory.
     */
    static String exchange(StubServer server, JSONObject user, int gift, int count, String detail,
            String payPassword) {
        JSONObject rates = server.data().getJSONObject("pointRates");
        int points = count * rates.getIntValue(gift == GIFT_MOBILE ? "telExchangeRate" : "bonusExchangeRate");
        String wrong = BankEndpoints.payPasswordWrong(user, payPassword);
        if (wrong == null && gift != GIFT_MOBILE && gift != GIFT_ALIPAY) {
            wrong = "兑换礼品不存在";
        } else if (wrong == null && (count <= 0 || detail == null || detail.isEmpty()
                || (gift == GIFT_MOBILE && !AccountEndpoints.isMobile(detail)))) {
            wrong = gift == GIFT_MOBILE ? "请输入正确的手机号和金额" : "请输入正确的账号和数量";
        } else if (wrong == null && points > user.getIntValue("availablePoint")) {
            wrong = "可用积分不足";
        }
        if (wrong != null) {
            return wrong;
        }
        user.put("availablePoint", user.getIntValue("availablePoint") - points);
        String exchangeNo = "E" + System.currentTimeMillis();
        JSONObject row = new JSONObject(true);
        row.put("pointHistoryId", "H" + (history(user).size() + 1));
        row.put("historyType", -1);
        row.put("flowType", 5);
        row.put("historyDesc", (gift == GIFT_MOBILE ? "兑换话费" + count + "元 " : "兑换集分宝" + count + "个 ") + detail);
        row.put("businessNo", exchangeNo);
        row.put("pointDate", System.currentTimeMillis());
        row.put("availablePoint", points);
        row.put("freezePoint", 0);
        history(user).add(0, row);
        return null;
    }

    static JSONArray history(JSONObject user) {
        if (user.getJSONArray("pointHistory") == null) {
            user.put("pointHistory", new JSONArray());
        }
        return user.getJSONArray("pointHistory");
    }

    static int number(String text, int otherwise) {
        return text != null && text.matches("\\d{1,9}") ? Integer.parseInt(text) : otherwise;
    }
}
