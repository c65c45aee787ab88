package com.calvatra.yiqian.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

/**
 * Part of the stand-in server (StubServer): version B's gesture-lock password check, points and
 * privileges in its transport (BEndpoints), on the users of AccountEndpoints. Version B names a user
 * by the digits of its userId (U0001 is 1), sent as id or customerId.
 *
 * handPassword checks the login password (MD5, "password") before the app shows its locally kept
 * gesture settings. The points are version A's (PointsEndpoints): the balance, the history (rows as
 * PointsInfoDTO: historyDesc, pointStatus, pointDate, times: the points moved, spent ones negative),
 * the gifts (1 phone credit: times points a yuan, the amounts of the seed's values.point_show; 2
 * Alipay points: times points each) and their exchange with the pay password. A user's privilege
 * principal is the seed's bVirtual entry under its userId (available and used principal, the income
 * to come and received, the records); a user without one has none to show.
 */
final class BCustomerEndpoints {

    /** Version A's flowType 0..6 as the history's status. */
    private static final String[] POINT_STATUS = {"异常", "冻结中", "获取", "解冻", "失效", "兑换", "兑换失败"};
    private static final String NO_USER = "用户不存在";

    private final StubServer server;

    private BCustomerEndpoints(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server, BEndpoints b) {
        final BCustomerEndpoints c = new BCustomerEndpoints(server);
        b.onCustomer("handPassword", "id", NO_USER, (user, req, reply) -> {
            if (!user.getString("password").equalsIgnoreCase(String.valueOf(req.getString("password")))) {
                BEndpoints.fail(reply, "登录密码错误");
            }
        });
        b.onCustomer("pointsBalance", "id", NO_USER, (user, req, reply) -> {
            reply.put("availablePoint", user.getIntValue("availablePoint"));
            reply.put("freezePoint", user.getIntValue("freezePoint"));
        });
        b.onCustomer("pointsHistory", "customerId", NO_USER, (user, req, reply) -> {
            JSONArray rows = new JSONArray();
            for (Object o : BEndpoints.page(PointsEndpoints.history(user), req, 10)) {
                JSONObject a = (JSONObject) o;
                int flow = a.getIntValue("flowType");
                int points = flow == 1 || flow == 4 ? a.getIntValue("freezePoint") : a.getIntValue("availablePoint");
                JSONObject row = new JSONObject(true);
                row.put("historyDesc", a.getString("historyDesc"));
                row.put("pointStatus", POINT_STATUS[flow]);
                row.put("pointDate", a.getLongValue("pointDate"));
                row.put("times", flow == 0 || flow >= 4 ? -points : points);
                rows.add(row);
            }
            reply.put("responseObject", JSON.toJSONString(rows));
        });
        b.on("giftInfo", (req, reply) -> {
            JSONObject rates = server.data().getJSONObject("pointRates");
            int gift = req.getIntValue("giftId");
            if (gift == PointsEndpoints.GIFT_MOBILE) {
                reply.put("times", rates.getIntValue("telExchangeRate"));
                reply.put("array", server.data().getJSONObject("values").getJSONArray("point_show"));
                reply.put("selected", 0);
            } else if (gift == PointsEndpoints.GIFT_ALIPAY) {
                reply.put("times", rates.getIntValue("bonusExchangeRate"));
            } else {
                BEndpoints.fail(reply, "兑换礼品不存在");
            }
        });
        b.onCustomer("giftExchange", "customerId", NO_USER, (user, req, reply) -> {
            String wrong = PointsEndpoints.exchange(server, user, req.getIntValue("giftId"),
                    PointsEndpoints.number(req.getString("exchangeNum"), 0), req.getString("exchangeDetail"),
                    req.getString("payPassword"));
            if (wrong != null) {
                BEndpoints.fail(reply, wrong);
            }
        });
        b.onCustomer("virtualInfo", "customerId", NO_USER, (user, req, reply) -> c.virtualInfo(user, reply));
        b.onCustomer("virtualDetail", "customerId", NO_USER, (user, req, reply) -> {
            JSONObject virtual = BEndpoints.virtual(server, user);
            reply.put("responseObject", JSON.toJSONString(
                    BEndpoints.page(virtual == null ? new JSONArray() : virtual.getJSONArray("records"), req, 10)));
        });
    }

    /** show1_flag "2" with the principal (and the income once some is used), else "1"; use now while principal is left. */
    private void virtualInfo(JSONObject user, JSONObject reply) {
        JSONObject virtual = BEndpoints.virtual(server, user);
        if (virtual == null) {
            reply.put("show1_flag", "1");
            reply.put("show2_flag", "0");
            return;
        }
        BigDecimal available = virtual.getBigDecimal("availablePrincipal");
        BigDecimal used = virtual.getBigDecimal("usedPrincipal");
        JSONObject account = new JSONObject(true);
        account.put("availablePrincipal", available);
        account.put("usedPrincipal", used);
        reply.put("virtualPrincipalAccount", account);
        if (used.signum() > 0) {
            JSONObject income = new JSONObject(true);
            income.put("totalIncomeAmount", virtual.getBigDecimal("totalIncomeAmount"));
            income.put("totalIncome", virtual.getBigDecimal("totalIncome"));
            reply.put("productSummaryInfo", income);
        }
        reply.put("show1_flag", "2");
        reply.put("show2_flag", available.signum() > 0 ? "1" : "0");
        reply.put("text", virtual.getString("text"));
        reply.put("agreeMentDTO", virtual.getJSONObject("agreeMentDTO"));
        reply.put("purchasedFlag", used.signum() > 0 ? "1" : "0");
        for (Object o : server.data().getJSONArray("bProducts")) {
            JSONObject product = (JSONObject) o;
            if (product.getString("productCode").equals(virtual.getString("productCode"))) {
                reply.put("productCode", product.getString("productCode"));
                reply.put("productType", product.getString("productType"));
                reply.put("productName", product.getString("productName"));
                reply.put("itemCode", product.getString("itemCode"));
            }
        }
    }
}
