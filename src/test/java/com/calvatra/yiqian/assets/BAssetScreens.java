/*
 * Test helper for the version B asset screens. It logs user 1 in, and it creates orders and
 * surrenders by posting signed JSON to the server's B endpoints over HTTP rather than through the
 * purchase screens. buy gives the user a card when none is stored, posts the order, then moves the
 * new order's dates back so that it has earned. surrender posts an apply and then a confirm.
 * waitRows lets tests wait until a list holds a given number of data rows.
 */
package com.calvatra.yiqian.assets;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.stubserver.StubServer;
import com.calvatra.yiqian.util.SignUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;

/** Version B asset tests' helper: a logged-in user 1 (as the login saves it), purchases through the server's buy endpoint. */
public final class BAssetScreens {

    private BAssetScreens() {
    }

    /** Runs version B's start; then logs user 1 (zhangsan) in as the login saves a user. */
    public static void login() throws Exception {
        Screens.startB();
        // Sets the name on the user record that logInB returns.
        Screens.logInB(1L, false).put("name", "zhangsan");
    }

    /**
     * Buys amount of a product as user 1 with a bound card and the pay password 123456, through the
     * server's buy endpoint; the order is then moved daysAgo days back so that it has earned.
     */
    public static String buy(StubServer server, String productCode, String amount, int daysAgo) throws Exception {
        // Assumes that user 1 is the first entry of the server's users.
        JSONObject user = server.data().getJSONArray("users").getJSONObject(0);
        // The card is added only when the user has none, so several buys in one test share the
        // same card.
        if (user.getJSONArray("cards") == null) {
            user.put("cards", JSON.parseArray("[{\"cardBookCode\":\"6225880000000001\",\"cardBookCodeSub\":\"0001\","
                    + "\"bankCode\":\"CMB\",\"bankName\":\"招商银行\",\"bindMode\":\"1\"}]"));
        }
        org.json.JSONObject req = new org.json.JSONObject();
        req.put("customerId", 1L);
        req.put("productCode", productCode);
        req.put("itemCode", "I" + productCode.substring(1));
        // Reads the product type from the server's product details, so productCode must be one of
        // those entries.
        req.put("productType", server.data().getJSONObject("bProductDetails").getJSONObject(productCode).getString("productType"));
        req.put("orderAmount", amount);
        req.put("cardBookCode", "6225880000000001");
        req.put("password", "e14fcd72fc01736928c70c08a0328de5");
        Thread.sleep(2); // order numbers come from the clock
        JSONObject reply = post("buy", req);
        // The reply is passed as the failure message, so a refused buy shows the server's answer.
        assertEquals(reply.toString(), "0", reply.getString("resultCode"));
        // The new order is taken as the last entry of the user's orders.
        JSONObject order = (JSONObject) user.getJSONArray("bOrders").get(user.getJSONArray("bOrders").size() - 1);
        for (String key : new String[] {"successDate", "startDate"}) {
            // Both dates move back by the same number of days: daysAgo 3 moves each one three days
            // earlier.
            order.put(key, day(order.getString(key), -daysAgo));
        }
        return order.getString("orderNo");
    }

    /** Surrenders money of an order's holding as user 1 (apply, then confirm with the pay password). */
    public static void surrender(String orderNo, String money) throws Exception {
        org.json.JSONObject req = new org.json.JSONObject();
        req.put("customerId", 1L);
        req.put("orderNo", orderNo);
        req.put("applyMoney", money);
        for (String path : new String[] {"surrenderApply", "surrenderConfirm"}) {
            JSONObject reply = post(path, req);
            assertEquals(reply.toString(), "0", reply.getString("resultCode"));
            // The password is added only after the first post, so the apply is sent without it and
            // the confirm carries it.
            req.put("password", "e14fcd72fc01736928c70c08a0328de5");
        }
    }

    /** Posts the signed request to version B's endpoint path and reads its reply. */
    private static JSONObject post(String path, org.json.JSONObject req) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Joins the B service URL from the app's resources with the endpoint path.
        HttpURLConnection c = (HttpURLConnection) new URL(context.getString(com.calvatra.yiqian.R.string.b_service_url) + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            // The request is copied before signing, and the signed copy is what gets sent as the
            // body.
            out.write(SignUtil.signRequest(new org.json.JSONObject(req.toString()), context).toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter makes next() return the whole reply as one string.
            return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    private static String day(String day, int days) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        // Moves the time by whole days and then adds one hour before formatting, so a day an hour
        // short still lands on the target date. For example, days -3 subtracts 259200000 ms and
        // then adds 3600000 ms.
        return f.format(new Date(f.parse(day).getTime() + days * 86400000L + 3600000L));
    }

    /** Waits until the list shows count rows (its header and footer aside). */
    public static void waitRows(final ListView list, final int count) throws Exception {
        // The adapter can still be null before the screen has loaded, and header and footer views
        // are left out of the count.
        Screens.waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count);
    }
}
