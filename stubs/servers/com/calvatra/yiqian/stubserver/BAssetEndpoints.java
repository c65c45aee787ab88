package com.calvatra.yiqian.stubserver;

import static com.calvatra.yiqian.stubserver.BEndpoints.card;
import static com.calvatra.yiqian.stubserver.BEndpoints.find;
import static com.calvatra.yiqian.stubserver.BEndpoints.holding;
import static com.calvatra.yiqian.stubserver.BEndpoints.list;
import static com.calvatra.yiqian.stubserver.BEndpoints.order;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server (StubServer): version B's asset endpoints on BEndpoints' transport,
 * computed from what BProductEndpoints keeps on each customer's record in "users": the orders
 * "bOrders", the holdings "bHoldings" (one an order: investAmount, totalValue) and the surrender
 * records "bSurrenders"; the e-mailed vouchers are kept in "bEmails".
 *
 * A holding earns from its order's startDate, each day until today and within the product's "days":
 * its investAmount times the yearly rate over 365. The rate is the product's "interestRate" where it
 * has one (a privilege principal, whose income BProductEndpoints credits into totalValue at once),
 * else that of its type in RATES; a unit-linked product's rate moves from day to day (toulianRate),
 * and that is the profit-rate series of its chart. A holding's asset is its totalValue plus what it
 * earned beyond it. The categories of the my-assets tab are CATEGORIES by product type, its usable
 * privilege principal that of the seed's "bVirtual" (BCustomerEndpoints). An order
 * detail's policy terms (policyInterest, protocol) and their confirmation (policyDetail, income)
 * are served by BProductEndpoints.
 */
final class BAssetEndpoints {

    /** Yearly rates by product type where the product names none: insurance, credit, unit-linked, pension. */
    static final Map<String, BigDecimal> RATES = new LinkedHashMap<String, BigDecimal>();
    /** cateCode: cateName, jumpCode of the tab's row, the product types it holds. */
    static final String[][] CATEGORIES = {
            {"C01", "灵活理财", "1", "02", "03"},
            {"C02", "定期理财", "2", "01"},
            {"C04", "投连理财", "4", "04"},
            {"C05", "养老金", "3", "05"}};
    /** The current income ring's colours, one a product in turn. */
    static final int[] COLORS = {0xFFFA6241, 0xFF1E88E5, 0xFF43A047, 0xFFFBC02D, 0xFF8E24AA};
    static final int CHART_DAYS = 30;

    static {
        RATES.put("01", new BigDecimal("0.045"));
        RATES.put("02", new BigDecimal("0.07"));
        RATES.put("04", new BigDecimal("0.06"));
        RATES.put("05", new BigDecimal("0.035"));
    }

    private final StubServer server;

    private BAssetEndpoints(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server, BEndpoints b) {
        final BAssetEndpoints a = new BAssetEndpoints(server);
        b.onCustomer("myAssets", "customerId", BEndpoints.NOT_LOGGED_IN, a::myAssets);
        b.onCustomer("currentIncome", "customerId", BEndpoints.NOT_LOGGED_IN, a::currentIncome);
        b.onCustomer("incomeTotalList", "customerId", BEndpoints.NOT_LOGGED_IN, a::incomeTotalList);
        b.onCustomer("incomeDayDetail", "customerId", BEndpoints.NOT_LOGGED_IN, a::incomeDayDetail);
        b.onCustomer("productIncomeList", "customerId", BEndpoints.NOT_LOGGED_IN, a::productIncomeList);
        b.onCustomer("virtualIncomeList", "customerId", BEndpoints.NOT_LOGGED_IN, a::productIncomeList);
        b.onCustomer("orderDetail", "customerId", BEndpoints.NOT_LOGGED_IN, a::orderDetail);
        b.onCustomer("toulianAssetDetail", "customerId", BEndpoints.NOT_LOGGED_IN, a::toulianAssetDetail);
        b.onCustomer("assetList", "customerId", BEndpoints.NOT_LOGGED_IN, a::category);
        b.onCustomer("productAsset", "customerId", BEndpoints.NOT_LOGGED_IN, a::category);
        b.onCustomer("tradeList", "customerId", BEndpoints.NOT_LOGGED_IN, a::tradeList);
        b.onCustomer("surrenderDetail", "customerId", BEndpoints.NOT_LOGGED_IN, a::surrenderDetail);
        b.onCustomer("sendEmail", "custmerId", BEndpoints.NOT_LOGGED_IN, a::sendEmail);
    }

    private void myAssets(JSONObject user, JSONObject req, JSONObject reply) {
        BigDecimal total = BigDecimal.ZERO, income = BigDecimal.ZERO, recent = BigDecimal.ZERO;
        JSONArray showList = new JSONArray();
        for (String[] category : CATEGORIES) {
            List<JSONObject> holdings = holdings(user, category);
            if (holdings.isEmpty()) {
                continue;
            }
            BigDecimal cateTotal = BigDecimal.ZERO, cateRecent = BigDecimal.ZERO;
            for (JSONObject holding : holdings) {
                cateTotal = cateTotal.add(asset(user, holding));
                cateRecent = cateRecent.add(dayIncome(user, holding, today()));
                income = income.add(income(user, holding));
            }
            total = total.add(cateTotal);
            recent = recent.add(cateRecent);
            JSONObject row = new JSONObject(true);
            row.put("cateCode", category[0]);
            row.put("cateName", category[1]);
            row.put("jumpCode", category[2]);
            row.put("cateTotalAsset", money(cateTotal));
            row.put("cateRecentIncome", money(cateRecent));
            row.put("showLabel", holdings.size() + "笔持有");
            row.put("proMap", product(user, holdings.get(0), category[0]));
            showList.add(row);
        }
        JSONObject summary = new JSONObject(true);
        summary.put("totalAsset", total);
        summary.put("totalIncome", income);
        summary.put("totalRecentIncome", recent);
        reply.put("assetSummaryInfo", summary);
        reply.put("showList", showList);
        // with nothing held, the total reads as an invitation that opens the product tab
        reply.put("totalAssetText", showList.isEmpty() ? "暂无资产，去理财" : "");
        JSONObject virtual = BEndpoints.virtual(server, user);
        reply.put("availablePrincipal", virtual == null ? null : virtual.get("availablePrincipal"));
    }

    private void currentIncome(JSONObject user, JSONObject req, JSONObject reply) {
        Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();
        BigDecimal total = BigDecimal.ZERO;
        for (String[] category : CATEGORIES) {
            for (JSONObject holding : holdings(user, category)) {
                BigDecimal income = income(user, holding);
                JSONObject row = products.get(holding.getString("productCode"));
                if (row == null) {
                    row = product(user, holding, category[0]);
                    row.put("cateName", category[1]);
                    row.put("profits", BigDecimal.ZERO);
                    row.put("imgAndroidColor", COLORS[products.size() % COLORS.length]);
                    products.put(holding.getString("productCode"), row);
                }
                row.put("profits", row.getBigDecimal("profits").add(income));
                total = total.add(income);
            }
        }
        reply.put("totalIncome", total);
        reply.put("allList", new ArrayList<JSONObject>(products.values()));
    }

    /** The days with income, newest first, paged; and the income of all days. */
    private void incomeTotalList(JSONObject user, JSONObject req, JSONObject reply) {
        List<JSONObject> days = new ArrayList<JSONObject>();
        BigDecimal total = BigDecimal.ZERO;
        for (String day = today(); !day.equals(firstDay(user)); day = addDays(day, -1)) {
            BigDecimal income = BigDecimal.ZERO;
            for (Object o : list(user, "bHoldings")) {
                JSONObject holding = (JSONObject) o;
                income = income.add(dayIncome(user, holding, day));
            }
            if (income.signum() != 0) {
                JSONObject row = new JSONObject(true);
                row.put("incomeDate", day);
                row.put("income", income);
                days.add(row);
                total = total.add(income);
            }
        }
        reply.put("totalIncome", total);
        reply.put("resultList", BEndpoints.page(days, req, days.size()));
    }

    /** Each product's income over the days from queryBeginDate to queryEndDate. */
    private void incomeDayDetail(JSONObject user, JSONObject req, JSONObject reply) {
        String begin = req.getString("queryBeginDate"), end = req.getString("queryEndDate");
        if (date(begin) == null || date(end) == null) {
            BEndpoints.fail(reply, "查询日期有误");
            return;
        }
        Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();
        for (Object o : list(user, "bHoldings")) {
            JSONObject holding = (JSONObject) o;
            BigDecimal income = BigDecimal.ZERO;
            for (String day = begin; day.compareTo(end) <= 0; day = addDays(day, 1)) {
                income = income.add(dayIncome(user, holding, day));
            }
            if (income.signum() == 0) {
                continue;
            }
            JSONObject row = products.get(holding.getString("productCode"));
            if (row == null) {
                row = new JSONObject(true);
                row.put("productName", productDetail(holding).getString("productName"));
                row.put("incomeDate", begin);
                row.put("income", BigDecimal.ZERO);
                products.put(holding.getString("productCode"), row);
            }
            row.put("income", row.getBigDecimal("income").add(income));
        }
        reply.put("resultList", new ArrayList<JSONObject>(products.values()));
    }

    /**
     * A product's orders, newest first, paged, with the income of each; its item code and the buy
     * button's flag: "0" (none) while the product can't be bought, else its "purchaseJump" (1 buy, 2
     * the main tabs with its "mainJump", 3 its detail).
     */
    private void productIncomeList(JSONObject user, JSONObject req, JSONObject reply) {
        String code = req.getString("productCode");
        JSONObject product = code == null ? null : server.data().getJSONObject("bProductDetails").getJSONObject(code);
        if (product == null) {
            BEndpoints.fail(reply, "产品不存在");
            return;
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        String itemCode = null;
        for (Object o : list(user, "bOrders")) {
            JSONObject order = (JSONObject) o;
            if (!code.equals(order.getString("productCode"))) {
                continue;
            }
            JSONObject holding = holding(user, order.getString("orderNo"));
            JSONObject row = new JSONObject(true);
            row.put("orderNo", order.getString("orderNo"));
            row.put("orderDate", order.getString("successDate"));
            row.put("orderAmount", order.getBigDecimal("orderAmount"));
            row.put("orderStatus", orderStatus(order));
            row.put("income", holding == null ? BigDecimal.ZERO : income(user, holding));
            rows.add(0, row);
            itemCode = order.getString("itemCode");
        }
        reply.put("purchaseFlag", product.getBooleanValue("purchaseFlag") ? product.getString("purchaseJump") : "0");
        reply.put("mainJump", product.getString("mainJump"));
        reply.put("itemCode", itemCode);
        reply.put("resultList", BEndpoints.page(rows, req, rows.size()));
    }

    private void orderDetail(JSONObject user, JSONObject req, JSONObject reply) {
        JSONObject order = order(user, req.getString("orderNo"));
        if (order == null) {
            BEndpoints.fail(reply, "订单不存在");
            return;
        }
        JSONObject holding = holding(user, order.getString("orderNo"));
        reply.put("orderNo", order.getString("orderNo"));
        reply.put("orderStatus", orderStatus(order));
        reply.put("productName", order.getString("productName"));
        reply.put("productCode", order.getString("productCode"));
        reply.put("productType", order.getString("productType"));
        reply.put("payMoney", order.getBigDecimal("orderAmount"));
        reply.put("bankCode", order.getString("bankCode"));
        JSONObject card = card(user, order.getString("cardBookCode"));
        reply.put("payAccount", card == null ? "特权本金" : card.getString("bankName") + "(" + card.getString("cardBookCodeSub") + ")");
        reply.put("successDate", order.getString("successDate"));
        reply.put("incomeDate", order.getString("startDate"));
        reply.put("endDate", order.getString("closeDate"));
        reply.put("revisitFlag", order.getString("revisitFlag"));
        if (holding != null) {
            reply.put("currentAssets", asset(user, holding));
            reply.put("principal", holding.getBigDecimal("investAmount"));
            reply.put("dayIncome", dayIncome(user, holding, today()));
            reply.put("totalIncome", income(user, holding));
        }
    }

    /**
     * A unit-linked product held: its figures, buy and surrender states (surrender "3": a confirmed
     * surrender in progress), the product's "surrenderJump" (1 the surrender screen, 2 the order list
     * for a normal surrender), and its profit rate (in %) of each of the last CHART_DAYS days, newest
     * first, with five of those days as the chart's x labels.
     */
    private void toulianAssetDetail(JSONObject user, JSONObject req, JSONObject reply) {
        String code = req.getString("productCode");
        BigDecimal total = BigDecimal.ZERO, income = BigDecimal.ZERO, recent = BigDecimal.ZERO;
        JSONObject held = null, order = null;
        for (Object o : list(user, "bHoldings")) {
            JSONObject holding = (JSONObject) o;
            if (code != null && code.equals(holding.getString("productCode")) && holding.getBigDecimal("totalValue").signum() > 0) {
                total = total.add(asset(user, holding));
                income = income.add(income(user, holding));
                recent = recent.add(dayIncome(user, holding, today()));
                held = held == null ? holding : held;
            }
        }
        JSONObject product = code == null ? null : server.data().getJSONObject("bProductDetails").getJSONObject(code);
        if (product == null) {
            BEndpoints.fail(reply, "产品不存在");
            return;
        }
        if (held != null) {
            order = order(user, held.getString("orderNo"));
        }
        JSONObject show = new JSONObject(true);
        show.put("itemCode", order == null ? null : order.getString("itemCode"));
        show.put("orderNo", held == null ? null : held.getString("orderNo"));
        show.put("totalAsset", total);
        show.put("totalIncome", income);
        show.put("recentIncome", recent);
        show.put("buyStatus", product.getBooleanValue("purchaseFlag") ? "2" : "3");
        show.put("surrenderStatus", held == null ? "1" : held.getBigDecimal("applyMoney") != null ? "3" : "2");
        show.put("surrenderJump", product.getString("surrenderJump"));
        reply.put("assetShowDTO", show);
        JSONArray profits = new JSONArray();
        JSONArray labels = new JSONArray();
        for (int i = 0; i < CHART_DAYS; i++) {
            String day = addDays(today(), -i);
            JSONObject point = new JSONObject(true);
            point.put("profitDate", day);
            point.put("profitDateTime", date(day).getTime());
            point.put("profitRate", toulianRate(day).multiply(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP));
            profits.add(point);
        }
        for (int i = CHART_DAYS - 1; i >= 0; i -= (CHART_DAYS - 1) / 4) {
            labels.add((double) date(addDays(today(), -i)).getTime());
        }
        reply.put("productProfits", profits);
        reply.put("picShowAndroidText", labels);
        reply.put("productText", "近" + CHART_DAYS + "日年化收益率(%)");
    }

    /** A category page: its totals and products; the pension category also its payout figures. */
    private void category(JSONObject user, JSONObject req, JSONObject reply) {
        String[] category = null;
        for (String[] c : CATEGORIES) {
            category = c[0].equals(req.getString("cateCode")) ? c : category;
        }
        if (category == null) {
            BEndpoints.fail(reply, "资产类别不存在");
            return;
        }
        BigDecimal total = BigDecimal.ZERO, income = BigDecimal.ZERO, recent = BigDecimal.ZERO, invest = BigDecimal.ZERO;
        Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();
        String firstStart = null;
        for (JSONObject holding : holdings(user, category)) {
            BigDecimal asset = asset(user, holding), earned = income(user, holding), day = dayIncome(user, holding, today());
            total = total.add(asset);
            income = income.add(earned);
            recent = recent.add(day);
            invest = invest.add(holding.getBigDecimal("investAmount"));
            JSONObject row = products.get(holding.getString("productCode"));
            if (row == null) {
                row = product(user, holding, category[0]);
                row.put("totalAsset", BigDecimal.ZERO);
                row.put("totalIncome", BigDecimal.ZERO);
                row.put("recentIncome", BigDecimal.ZERO);
                products.put(holding.getString("productCode"), row);
            }
            row.put("totalAsset", row.getBigDecimal("totalAsset").add(asset));
            row.put("totalIncome", row.getBigDecimal("totalIncome").add(earned));
            row.put("recentIncome", row.getBigDecimal("recentIncome").add(day));
            JSONObject order = order(user, holding.getString("orderNo"));
            String start = order == null ? null : order.getString("startDate");
            firstStart = firstStart == null || start != null && start.compareTo(firstStart) < 0 ? start : firstStart;
        }
        JSONObject current = new JSONObject(true);
        current.put("cateTotalAsset", total);
        current.put("cateTotalIncome", income);
        current.put("cateRecentIncome", recent);
        current.put("cateTotalInvestAmount", invest);
        current.put("assetList", new ArrayList<JSONObject>(products.values()));
        reply.put("currentFinancingAsset", current);
        if ("3".equals(category[2]) && !products.isEmpty()) {
            // a year's income is paid out a year after the first start; a year's payment is due then too
            JSONObject annuity = new JSONObject(true);
            annuity.put("nextIncome", money(invest.multiply(RATES.get("05"))));
            annuity.put("totalIncome", money(income));
            annuity.put("totalInvestAmount", invest);
            annuity.put("nextPay", invest);
            reply.put("annuityProductAsset", annuity);
            reply.put("formatAnnuityNextIncome", firstStart == null ? "" : addYear(firstStart));
            reply.put("formatAnnuityNextPayDate", firstStart == null ? "" : addYear(firstStart));
            reply.put("detailProduct", products.values().iterator().next());
        }
    }

    /** The orders and surrenders, newest first, paged. */
    private void tradeList(JSONObject user, JSONObject req, JSONObject reply) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object o : list(user, "bOrders")) {
            JSONObject order = (JSONObject) o;
            JSONObject row = new JSONObject(true);
            row.put("orderNo", order.getString("orderNo"));
            row.put("tradeType", "1");
            row.put("productName", order.getString("productName"));
            row.put("tradeDate", order.getString("successDate") != null ? order.getString("successDate") : today());
            row.put("tradeAmount", order.getBigDecimal("orderAmount"));
            row.put("tradeStatus", orderStatus(order));
            rows.add(row);
        }
        for (Object o : list(user, "bSurrenders")) {
            JSONObject record = (JSONObject) o;
            JSONObject row = new JSONObject(true);
            row.put("orderNo", record.getString("surrenderId"));
            row.put("tradeType", "2");
            row.put("productName", record.getString("productName"));
            row.put("tradeDate", record.getString("surrenderDate"));
            row.put("tradeAmount", record.getBigDecimal("applyMoney"));
            row.put("tradeStatus", surrenderStatus(record));
            rows.add(row);
        }
        // newest first; on the same day the later entry first
        Collections.reverse(rows);
        Collections.sort(rows, (a, b) -> b.getString("tradeDate").compareTo(a.getString("tradeDate")));
        reply.put("resultList", BEndpoints.page(rows, req, rows.size()));
    }

    private void surrenderDetail(JSONObject user, JSONObject req, JSONObject reply) {
        JSONObject record = find(list(user, "bSurrenders"), "surrenderId", req.getString("surrenderId"));
        if (record == null) {
            BEndpoints.fail(reply, "赎回记录不存在");
            return;
        }
        reply.put("status", surrenderStatus(record));
        reply.put("orderNo", record.getString("orderNo"));
        reply.put("productName", record.getString("productName"));
        reply.put("productType", record.getString("productType"));
        reply.put("applyMoney", record.getBigDecimal("applyMoney"));
        reply.put("surrenderPrincipal", record.getBigDecimal("surrenderInvest"));
        reply.put("actualMoney", record.getBigDecimal("actualMoney"));
        reply.put("surrenderFee", record.getBigDecimal("surrenderFee"));
        JSONObject card = card(user, record.getString("recAccountNo"));
        JSONObject order = order(user, record.getString("orderNo"));
        reply.put("bankCode", card != null ? card.getString("bankCode") : order == null ? null : order.getString("bankCode"));
        reply.put("recAccountNo", card != null ? card.getString("cardBookCodeSub") : record.getString("recAccountNo"));
        reply.put("surrenderDate", date(record.getString("surrenderDate")).getTime());
        reply.put("modifiedDate", date(addDays(record.getString("surrenderDate"), 2)).getTime());
    }

    /** Keeps the voucher of one of the customer's orders as sent to toUser (custmerId: the app's key). */
    private void sendEmail(JSONObject user, JSONObject req, JSONObject reply) {
        String to = req.getString("toUser");
        if (to == null || !to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            BEndpoints.fail(reply, "邮箱地址有误");
        } else if (order(user, req.getString("orderNo")) == null) {
            BEndpoints.fail(reply, "订单不存在");
        } else {
            JSONObject mail = new JSONObject(true);
            mail.put("toUser", to);
            mail.put("orderNo", req.getString("orderNo"));
            mail.put("sentAt", System.currentTimeMillis());
            list(user, "bEmails").add(mail);
        }
    }

    // ---- the income model

    /** What a holding earned up to today: its credited value beyond its principal and each day's income (in cents) since its start. */
    private BigDecimal income(JSONObject user, JSONObject holding) {
        BigDecimal income = credited(holding);
        String start = start(user, holding);
        for (String day = start; day != null && day.compareTo(today()) <= 0; day = addDays(day, 1)) {
            income = income.add(accrued(user, holding, day).setScale(2, RoundingMode.HALF_UP));
        }
        return income.setScale(2, RoundingMode.HALF_UP);
    }

    /** What a holding earned on one day: its daily income, and a privilege principal's credit on the day bought. */
    private BigDecimal dayIncome(JSONObject user, JSONObject holding, String day) {
        BigDecimal income = accrued(user, holding, day);
        JSONObject order = order(user, holding.getString("orderNo"));
        if (order != null && day.equals(order.getString("successDate"))) {
            income = income.add(credited(holding));
        }
        return income.setScale(2, RoundingMode.HALF_UP);
    }

    private BigDecimal asset(JSONObject user, JSONObject holding) {
        return holding.getBigDecimal("totalValue").add(income(user, holding)).subtract(credited(holding));
    }

    /** The income that BProductEndpoints credited into a holding's value (a privilege principal's). */
    private BigDecimal credited(JSONObject holding) {
        if (!productDetail(holding).containsKey("interestRate")) {
            return BigDecimal.ZERO;
        }
        return holding.getBigDecimal("totalValue").subtract(holding.getBigDecimal("investAmount")).max(BigDecimal.ZERO);
    }

    /** A day's income of a holding without a credited rate, within its start and its term. */
    private BigDecimal accrued(JSONObject user, JSONObject holding, String day) {
        JSONObject product = productDetail(holding);
        String start = start(user, holding);
        if (product.containsKey("interestRate") || start == null || day.compareTo(start) < 0
                || day.compareTo(today()) > 0 || day.compareTo(addDays(start, product.getIntValue("days"))) >= 0) {
            return BigDecimal.ZERO;
        }
        BigDecimal rate = "04".equals(holding.getString("productType")) ? toulianRate(day) : RATES.get(holding.getString("productType"));
        return rate == null ? BigDecimal.ZERO : holding.getBigDecimal("investAmount").multiply(rate)
                .divide(new BigDecimal(365), 8, RoundingMode.HALF_UP);
    }

    /** A unit-linked product's yearly rate of a day: RATES' around its base, rising and falling over a fortnight. */
    static BigDecimal toulianRate(String day) {
        double phase = date(day).getTime() / 86400000L % 14 * Math.PI / 7;
        return RATES.get("04").multiply(BigDecimal.valueOf(1 + 0.25 * Math.sin(phase))).setScale(6, RoundingMode.HALF_UP);
    }

    private String start(JSONObject user, JSONObject holding) {
        JSONObject order = order(user, holding.getString("orderNo"));
        return order == null ? null : order.getString("startDate");
    }

    /** The day before the customer's first order or start: where the day list ends. */
    private String firstDay(JSONObject user) {
        String first = today();
        for (Object o : list(user, "bOrders")) {
            for (String key : new String[] {"successDate", "startDate"}) {
                String day = ((JSONObject) o).getString(key);
                first = day != null && day.compareTo(first) < 0 ? day : first;
            }
        }
        return addDays(first, -1);
    }

    // ---- records

    /** The holdings of a category's product types that still hold a value. */
    private List<JSONObject> holdings(JSONObject user, String[] category) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object o : list(user, "bHoldings")) {
            JSONObject holding = (JSONObject) o;
            for (int i = 3; i < category.length; i++) {
                if (category[i].equals(holding.getString("productType")) && holding.getBigDecimal("totalValue").signum() > 0) {
                    found.add(holding);
                }
            }
        }
        return found;
    }

    /** A holding's product as the asset lists name it (AssetListDTO). */
    private JSONObject product(JSONObject user, JSONObject holding, String cateCode) {
        JSONObject order = order(user, holding.getString("orderNo"));
        JSONObject row = new JSONObject(true);
        row.put("productName", productDetail(holding).getString("productName"));
        row.put("productCode", holding.getString("productCode"));
        row.put("productType", holding.getString("productType"));
        row.put("itemCode", order == null ? null : order.getString("itemCode"));
        row.put("cateCode", cateCode);
        row.put("totalAsset", asset(user, holding));
        row.put("totalIncome", income(user, holding));
        row.put("recentIncome", dayIncome(user, holding, today()));
        return row;
    }

    private JSONObject productDetail(JSONObject holding) {
        JSONObject product = server.data().getJSONObject("bProductDetails").getJSONObject(holding.getString("productCode"));
        return product != null ? product : new JSONObject();
    }

    private static String orderStatus(JSONObject order) {
        return "1".equals(order.getString("orderStatus")) ? "购买成功" : "购买处理中";
    }

    private static String surrenderStatus(JSONObject record) {
        String status = record.getString("status");
        return "1".equals(status) ? "赎回成功" : "2".equals(status) ? "赎回失败" : "赎回处理中";
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static Date date(String day) {
        try {
            return day == null ? null : new SimpleDateFormat("yyyy-MM-dd").parse(day);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String addDays(String day, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date(day));
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static String addYear(String day) {
        Calendar c = Calendar.getInstance();
        c.setTime(date(day));
        c.add(Calendar.YEAR, 1);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
