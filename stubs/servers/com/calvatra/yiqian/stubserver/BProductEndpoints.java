package com.calvatra.yiqian.stubserver;

import static com.calvatra.yiqian.stubserver.BEndpoints.card;
import static com.calvatra.yiqian.stubserver.BEndpoints.holding;
import static com.calvatra.yiqian.stubserver.BEndpoints.list;
import static com.calvatra.yiqian.stubserver.BEndpoints.order;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * Part of the stand-in server (StubServer): version B's product endpoints on BEndpoints' transport,
 * over the seed's "bProductDetails" (by productCode; a pension start choice's product_code stands
 * for its product) and each customer's record in "users". A customer is the user whose userId holds
 * the number that the app sends as customerId or id ("U0001" is 1). Buying checks the terms, the
 * card among the user's "cards" and the MD5 pay password "payPwd", then adds an order to "bOrders"
 * and its holding to "bHoldings"; a card of bind mode "3" (Xingye) pays by an SMS code first, kept
 * on the order as "payCode" for PAY_SECONDS. The privilege product (one with an "orderAmount") buys
 * with the customer's whole available privilege principal (the seed's "bVirtual" under its userId),
 * which becomes used principal with a record, as BCustomerEndpoints shows it. A surrender's trial
 * checks the amount against the holding's limits and keeps it as the holding's "trialMoney", leaving
 * the holding as it was; its confirmation with the pay password lowers the holding, keeps the amount
 * as its "applyMoney" (a surrender in progress: BAssetEndpoints' surrenderStatus "3") and adds a
 * record to "bSurrenders" with the principal it returned ("surrenderInvest").
 * An insurance order's policy interest and its confirmation are its revisit's; a unit-linked
 * product's protocol is its policy benefit text.
 */
final class BProductEndpoints {

    static final int PAY_SECONDS = 60;

    private final StubServer server;
    private final Random random = new Random();

    private BProductEndpoints(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server, BEndpoints b) {
        final BProductEndpoints p = new BProductEndpoints(server);
        b.on("productDetail", (req, reply) -> p.detail(req, reply));
        b.on("buyInfo", (req, reply) -> p.buyInfo(req, reply));
        b.on("pensionAmount", (req, reply) -> p.pensionAmount(req, reply));
        b.on("buy", (req, reply) -> p.buy(req, reply));
        b.on("xingyePay", (req, reply) -> p.xingyePay(req, reply));
        b.on("revisitInfo", (req, reply) -> p.text(req, reply, "revisit", "该产品无需回访"));
        b.on("revisitSubmit", (req, reply) -> p.revisitSubmit(req, reply));
        // an insurance order's policy interest is its revisit text, confirmed as its revisit
        b.on("policyInterest", (req, reply) -> p.text(req, reply, "revisit", "该产品无需回访"));
        b.on("policyDetail", (req, reply) -> p.revisitSubmit(req, reply));
        b.on("income", (req, reply) -> p.revisitSubmit(req, reply));
        b.on("protocol", (req, reply) -> p.text(req, reply, "protocol", "暂无保单利益说明"));
        b.on("surrenderInfo", (req, reply) -> p.surrenderInfo(req, reply));
        b.on("surrenderApply", (req, reply) -> p.surrenderApply(req, reply));
        b.on("surrenderConfirm", (req, reply) -> p.surrenderConfirm(req, reply));
    }

    private void detail(JSONObject req, JSONObject reply) {
        JSONObject product = product(req.getString("productCode"));
        if (product == null) {
            BEndpoints.fail(reply, "产品不存在");
            return;
        }
        putFlags(product, reply);
        reply.put("productInfoLink", product.getString("productInfoLink"));
    }

    private void buyInfo(JSONObject req, JSONObject reply) {
        JSONObject user = BEndpoints.user(server, req.getLongValue("customerId"));
        JSONObject product = product(req.getString("productCode"));
        if (user == null || product == null) {
            BEndpoints.fail(reply, user == null ? "请先登录" : "产品不存在");
            return;
        }
        putFlags(product, reply);
        JSONObject terms = new JSONObject();
        terms.put("unit_price", product.getString("unit_price"));
        terms.put("item_single_limit", product.getString("item_single_limit"));
        reply.put("detailProperties", terms);
        JSONArray cards = list(user, "cards");
        reply.put("customerBindCardInfoLst", cards.isEmpty() ? null : cards);
        reply.put("ebizCodeList", server.data().getJSONArray("banks"));
        reply.put("pro_banklist", "b_bank_range.html");
        JSONObject agreements = new JSONObject();
        agreements.put("agreeMents", product.getJSONArray("agreements"));
        reply.put("agreementList", agreements);
        reply.put("isHasAssetInfo", holdingOf(user, product) == null ? "0" : "1");
        if (product.containsKey("orderAmount")) {
            JSONObject principal = BEndpoints.virtual(server, user);
            reply.put("orderAmount", principal == null ? "0" : principal.getBigDecimal("availablePrincipal").toPlainString());
        }
        if (product.containsKey("pensionList")) {
            reply.put("birthday", user.getString("birthday") != null ? user.getString("birthday") : product.getString("birthday"));
            reply.put("sex", user.getString("sex") != null ? user.getString("sex") : product.getString("sex"));
            reply.put("placeholderText", product.getString("unit_price"));
            reply.put("pensionList", product.getJSONArray("pensionList"));
        }
    }

    /**
     * The yearly pension that money buys: insureAge is the age now, or "0" when the buyer is under 18
     * or less than 5 years before the chosen start age; the money grows 3.5 % a year until then and
     * is paid out over 20 years (a man, sex "1") or 25 (a woman).
     */
    private void pensionAmount(JSONObject req, JSONObject reply) {
        JSONObject choice = pensionChoice(req.getString("productCode"));
        BigDecimal money = amount(req.getString("money"));
        int age = age(req.getString("birthday"));
        if (choice == null || age < 0) {
            BEndpoints.fail(reply, "投保信息有误");
            return;
        }
        int years = choice.getIntValue("startAge") - age;
        reply.put("insureAge", age < 18 || years < 5 ? "0" : String.valueOf(age));
        if (money == null || years < 5) {
            reply.put("pensionAmount", "--");
            return;
        }
        BigDecimal grown = money.multiply(new BigDecimal("1.035").pow(years));
        int payYears = "1".equals(req.getString("sex")) ? 20 : 25;
        reply.put("pensionAmount", grown.divide(new BigDecimal(payYears), 2, RoundingMode.HALF_UP).toPlainString());
    }

    private void buy(JSONObject req, JSONObject reply) {
        JSONObject user = BEndpoints.user(server, req.getLongValue("customerId"));
        String code = req.getString("productCode");
        JSONObject product = product(code);
        if (user == null || product == null) {
            BEndpoints.fail(reply, user == null ? "请先登录" : "产品不存在");
            return;
        }
        boolean virtual = product.containsKey("orderAmount");
        JSONObject principal = virtual ? BEndpoints.virtual(server, user) : null;
        BigDecimal money = virtual ? principal == null ? BigDecimal.ZERO : principal.getBigDecimal("availablePrincipal")
                : amount(req.getString("orderAmount"));
        BigDecimal unit = new BigDecimal(product.getString("unit_price"));
        JSONObject card = virtual ? null : card(user, req.getString("cardBookCode"));
        if (!product.getBooleanValue("purchaseFlag")) {
            BEndpoints.fail(reply, product.getString("btnText"));
        } else if (virtual && holdingOf(user, product) != null) {
            BEndpoints.fail(reply, "您已领取过该特权本金");
        } else if (virtual && money.signum() <= 0) {
            BEndpoints.fail(reply, "暂无可用特权本金");
        } else if (!virtual && (money == null || money.compareTo(unit) < 0
                || money.compareTo(new BigDecimal(product.getString("item_single_limit"))) > 0
                || money.remainder(unit).signum() != 0)) {
            BEndpoints.fail(reply, "购买金额不符合要求");
        } else if (!virtual && card == null) {
            BEndpoints.fail(reply, "请选择已绑定的银行卡");
        } else if (!payPasswordOk(user, req, reply)) {
            return;
        } else {
            JSONObject order = new JSONObject(true);
            order.put("orderNo", "O" + System.currentTimeMillis() % 100000000 + random.nextInt(100));
            order.put("productCode", code);
            order.put("productType", product.getString("productType"));
            order.put("productName", product.getString("productName"));
            order.put("itemCode", req.getString("itemCode"));
            order.put("orderAmount", money.toPlainString());
            if (card != null) {
                order.put("cardBookCode", card.getString("cardBookCode"));
                order.put("bankCode", card.getString("bankCode"));
            }
            list(user, "bOrders").add(order);
            reply.put("orderNo", order.getString("orderNo"));
            if (card != null && "3".equals(card.getString("bindMode"))) {
                order.put("orderStatus", "0");
                reply.put("isNeedMobile", "1");
                reply.put("cardCode", card.getString("cardBookCode"));
                reply.put("bankCode", card.getString("bankCode"));
                return;
            }
            paid(user, order, product, reply);
            if (principal != null) {
                principal.put("availablePrincipal", BigDecimal.ZERO);
                principal.put("usedPrincipal", principal.getBigDecimal("usedPrincipal").add(money));
                JSONObject record = new JSONObject(true);
                record.put("text", "特权本金购买" + product.getString("productName") + "产品");
                record.put("tradeAmount", money.negate());
                record.put("tradeDate", System.currentTimeMillis());
                principal.getJSONArray("records").add(0, record);
            }
        }
    }

    /**
     * Xingye's payment of an order waiting for it: with cardMobile the bank sends its SMS code (kept
     * on the order); with payVerificationCode and payThirdOtherNo that code pays the order.
     */
    private void xingyePay(JSONObject req, JSONObject reply) {
        JSONObject user = BEndpoints.user(server, req.getLongValue("customerId"));
        JSONObject order = user == null ? null : order(user, req.getString("orderNo"));
        if (order == null || !"0".equals(order.getString("orderStatus"))) {
            BEndpoints.fail(reply, "订单不存在或已支付");
            return;
        }
        String code = req.getString("payVerificationCode");
        if (code == null) {
            String mobile = req.getString("cardMobile");
            if (!AccountEndpoints.isMobile(mobile)) {
                BEndpoints.fail(reply, "请输入正确的手机号");
                return;
            }
            order.put("payThirdOtherNo", "X" + (100000 + random.nextInt(900000)));
            order.put("payCode", String.format("%06d", random.nextInt(1000000)));
            order.put("payExpiry", System.currentTimeMillis() + PAY_SECONDS * 1000L);
            reply.put("orderNo", order.getString("orderNo"));
            reply.put("cardCode", order.getString("cardBookCode"));
            reply.put("bankCode", order.getString("bankCode"));
            reply.put("mobileStar", AccountEndpoints.mobileStar(mobile));
            reply.put("payThirdOtherNo", order.getString("payThirdOtherNo"));
            reply.put("payEffectiveTime", PAY_SECONDS);
        } else if (!code.equals(order.getString("payCode"))
                || !String.valueOf(req.getString("payThirdOtherNo")).equals(order.getString("payThirdOtherNo"))
                || System.currentTimeMillis() > order.getLongValue("payExpiry")) {
            BEndpoints.fail(reply, "验证码错误或已失效");
        } else {
            order.remove("payCode");
            paid(user, order, product(order.getString("productCode")), reply);
        }
    }

    /** The product's text under field (revisit, or a unit-linked product's policy benefit protocol) as htmlContent. */
    private void text(JSONObject req, JSONObject reply, String field, String missing) {
        JSONObject product = product(req.getString("productCode"));
        if (product == null || product.getString(field) == null) {
            BEndpoints.fail(reply, missing);
            return;
        }
        reply.put("htmlContent", product.getString(field));
    }

    private void revisitSubmit(JSONObject req, JSONObject reply) {
        JSONObject user = BEndpoints.user(server, req.getLongValue("customerId"));
        JSONObject order = user == null ? null : order(user, req.getString("orderNo"));
        if (order == null) {
            BEndpoints.fail(reply, "订单不存在");
            return;
        }
        order.put("revisitFlag", "0");
        reply.put("resultMessage", "回访确认成功");
    }

    private void surrenderInfo(JSONObject req, JSONObject reply) {
        JSONObject user = BEndpoints.user(server, req.getLongValue("customerId"));
        JSONObject holding = user == null ? null : holding(user, req.getString("orderNo"));
        if (holding == null) {
            BEndpoints.fail(reply, "未找到可赎回的资产");
            return;
        }
        JSONObject product = product(holding.getString("productCode"));
        reply.put("totalValue", holding.getBigDecimal("totalValue"));
        reply.put("investAmount", holding.getBigDecimal("investAmount"));
        reply.put("surrenderType", product.getString("surrenderType"));
        reply.put("surrenderMin", product.getString("surrenderMin"));
        reply.put("surrenderMax", product.getString("surrenderMax"));
        reply.put("surrenderUnit", product.getString("surrenderUnit"));
        JSONObject card = card(user, holding.getString("cardBookCode"));
        if (card != null) {
            reply.put("bankName", card.getString("bankName"));
            reply.put("recAccountNo", card.getString("cardBookCodeSub"));
            reply.put("recAccountType", card.getString("bankCode"));
        }
        JSONArray cards = list(user, "cards");
        reply.put("bankList", cards);
        reply.put("ebizCodeList", server.data().getJSONArray("banks"));
    }

    /**
     * A surrender's trial: the amount must be a number within the product's min and max and the
     * holding's value, a multiple of its unit, and the whole value where the product surrenders all
     * at once (a privilege holding pays out only what it earned above its principal).
     */
    private void surrenderApply(JSONObject req, JSONObject reply) {
        JSONObject user = BEndpoints.user(server, req.getLongValue("customerId"));
        JSONObject holding = user == null ? null : holding(user, req.getString("orderNo"));
        if (holding == null) {
            BEndpoints.fail(reply, "未找到可赎回的资产");
            return;
        }
        JSONObject product = product(holding.getString("productCode"));
        BigDecimal value = holding.getBigDecimal("totalValue");
        boolean virtual = product.containsKey("orderAmount");
        BigDecimal redeemable = virtual ? value.subtract(holding.getBigDecimal("investAmount")) : value;
        BigDecimal money = amount(req.getString("applyMoney"));
        String min = product.getString("surrenderMin");
        String max = product.getString("surrenderMax");
        String unit = product.getString("surrenderUnit");
        if (money == null || money.signum() <= 0 || money.compareTo(redeemable) > 0
                || min != null && money.compareTo(new BigDecimal(min)) < 0
                || max != null && money.compareTo(new BigDecimal(max)) > 0
                || unit != null && !unit.isEmpty() && money.remainder(new BigDecimal(unit)).signum() != 0
                || "0".equals(product.getString("surrenderType")) && money.compareTo(redeemable) != 0) {
            BEndpoints.fail(reply, "赎回金额不符合要求");
            return;
        }
        BigDecimal fee = money.multiply(new BigDecimal(product.getString("feeRate"))).setScale(2, RoundingMode.HALF_UP);
        BigDecimal principal = virtual ? BigDecimal.ZERO : money.multiply(holding.getBigDecimal("investAmount"))
                .divide(value, 2, RoundingMode.HALF_UP);
        holding.put("trialMoney", money);
        reply.put("availableMoney", plain(money.subtract(fee)));
        reply.put("surrenderFee", plain(fee));
        reply.put("surrenderInvest", plain(principal));
        reply.put("confirmMessage", "<p>赎回金额 " + money.setScale(2, RoundingMode.HALF_UP) + " 元，手续费 " + fee
                + " 元，实际到账 " + money.subtract(fee).setScale(2, RoundingMode.HALF_UP) + " 元。</p>");
    }

    private void surrenderConfirm(JSONObject req, JSONObject reply) {
        JSONObject user = BEndpoints.user(server, req.getLongValue("customerId"));
        JSONObject holding = user == null ? null : holding(user, req.getString("orderNo"));
        if (holding == null || holding.getBigDecimal("trialMoney") == null) {
            BEndpoints.fail(reply, "请先提交赎回申请");
            return;
        }
        String card = req.getString("cardBookCode");
        if (card != null && card(user, card) == null) {
            BEndpoints.fail(reply, "请选择已绑定的银行卡");
            return;
        }
        if (!payPasswordOk(user, req, reply)) {
            return;
        }
        JSONObject product = product(holding.getString("productCode"));
        BigDecimal money = (BigDecimal) holding.remove("trialMoney");
        holding.put("applyMoney", money);
        BigDecimal value = holding.getBigDecimal("totalValue");
        BigDecimal fee = money.multiply(new BigDecimal(product.getString("feeRate"))).setScale(2, RoundingMode.HALF_UP);
        BigDecimal invest = holding.getBigDecimal("investAmount");
        if (!product.containsKey("orderAmount")) {
            holding.put("investAmount", invest.multiply(value.subtract(money)).divide(value, 2, RoundingMode.HALF_UP));
        }
        holding.put("totalValue", value.subtract(money));
        JSONObject record = new JSONObject(true);
        record.put("surrenderId", "S" + (100000 + random.nextInt(900000)));
        record.put("orderNo", holding.getString("orderNo"));
        record.put("productName", product.getString("productName"));
        record.put("productType", product.getString("productType"));
        record.put("applyMoney", money);
        record.put("surrenderFee", fee);
        record.put("surrenderInvest", invest.subtract(holding.getBigDecimal("investAmount")));
        record.put("actualMoney", money.subtract(fee));
        record.put("status", "0");
        record.put("recAccountNo", card != null ? card : holding.getString("cardBookCode"));
        record.put("surrenderDate", day(0));
        list(user, "bSurrenders").add(record);
        reply.put("issuedTime", day(0));
        reply.put("timeT", day(2));
    }

    /** Marks the order paid, adds its holding and puts the result screen's dates in the reply. */
    private void paid(JSONObject user, JSONObject order, JSONObject product, JSONObject reply) {
        BigDecimal money = new BigDecimal(order.getString("orderAmount"));
        order.put("orderStatus", "1");
        order.put("successDate", day(0));
        order.put("startDate", day(1));
        order.put("closeDate", day(1 + product.getIntValue("days")));
        order.put("revisitFlag", product.getString("revisit") != null ? "1" : "0");
        JSONObject holding = new JSONObject(true);
        holding.put("orderNo", order.getString("orderNo"));
        holding.put("productCode", order.getString("productCode"));
        holding.put("productType", order.getString("productType"));
        holding.put("cardBookCode", order.getString("cardBookCode"));
        holding.put("investAmount", money);
        // a privilege principal's income over its term is credited at once, to be paid out on surrender
        String rate = product.getString("interestRate");
        holding.put("totalValue", rate == null ? money : money.add(money.multiply(new BigDecimal(rate))
                .multiply(new BigDecimal(product.getIntValue("days"))).divide(new BigDecimal(365), 2, RoundingMode.HALF_UP)));
        list(user, "bHoldings").add(holding);
        for (String key : new String[] {"orderNo", "successDate", "startDate", "closeDate", "revisitFlag"}) {
            reply.put(key, order.getString(key));
        }
    }

    private static void putFlags(JSONObject product, JSONObject reply) {
        reply.put("purchaseFlag", product.getBooleanValue("purchaseFlag"));
        reply.put("insuranceBuyFlag", product.getBooleanValue("insuranceBuyFlag"));
        reply.put("btnText", product.getString("btnText"));
        reply.put("insuranceBtnText", product.getString("insuranceBtnText"));
    }

    private boolean payPasswordOk(JSONObject user, JSONObject req, JSONObject reply) {
        String payPwd = user.getString("payPwd");
        if (payPwd == null) {
            BEndpoints.fail(reply, "请先设置支付密码");
        } else if (!payPwd.equalsIgnoreCase(String.valueOf(req.getString("password")))) {
            BEndpoints.fail(reply, "支付密码错误");
        } else {
            return true;
        }
        return false;
    }

    /** The product of a code, or of the pension start choice that the code names; null if none. */
    private JSONObject product(String code) {
        JSONObject details = server.data().getJSONObject("bProductDetails");
        if (code == null || details.containsKey(code)) {
            return code == null ? null : details.getJSONObject(code);
        }
        for (String key : details.keySet()) {
            JSONArray choices = details.getJSONObject(key).getJSONArray("pensionList");
            for (int i = 0; choices != null && i < choices.size(); i++) {
                if (code.equals(choices.getJSONObject(i).getString("product_code"))) {
                    return details.getJSONObject(key);
                }
            }
        }
        return null;
    }

    private JSONObject pensionChoice(String code) {
        JSONObject product = product(code);
        JSONArray choices = product == null ? null : product.getJSONArray("pensionList");
        for (int i = 0; choices != null && i < choices.size(); i++) {
            if (code.equals(choices.getJSONObject(i).getString("product_code"))) {
                return choices.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject holdingOf(JSONObject user, JSONObject product) {
        for (Object o : list(user, "bHoldings")) {
            if (product.getString("productType").equals(((JSONObject) o).getString("productType"))
                    && ((JSONObject) o).getBigDecimal("totalValue").signum() > 0) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static BigDecimal amount(String text) {
        try {
            return text == null ? null : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * An amount that the app sends back signed: without trailing zeros, as org.json writes a whole
     * number ("985", not "985.00") while the signature takes the number's own text.
     */
    private static BigDecimal plain(BigDecimal amount) {
        return new BigDecimal(amount.stripTrailingZeros().toPlainString());
    }

    /** Whole years since a yyyy-MM-dd birthday, or -1 if it doesn't read. */
    private static int age(String birthday) {
        try {
            Calendar born = Calendar.getInstance();
            born.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birthday));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            return now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR) ? age - 1 : age;
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }

    private static String day(int fromToday) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
    }
}
