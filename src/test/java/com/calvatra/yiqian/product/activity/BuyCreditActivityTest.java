/*
 * Tests the credit product against the stub server. The detail screen's buy button must react to
 * login state and sale state, and each product type's detail screen must start its own buy screen.
 * buyScreen binds a card, logs in and waits for the buy info. Tests then drive the amount, the
 * agreement checkbox and the pay dialog, checking the toasts, the screen started next, and the
 * orders and holdings the server recorded. product builds the intent that every screen here reads.
 */
package com.calvatra.yiqian.product.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.ServerTest;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.customer.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A credit product: its detail page and buy button, and buying it with a card and the pay password. */
@RunWith(RobolectricTestRunner.class)
public class BuyCreditActivityTest extends ServerTest {

    @Before
    public void reset() {
        // Clearing the stub server keeps orders, cards and product-detail edits from one test out
        // of the next. ApiUrls is then set up again against the test application.
        server.reset();
        ApiUrls.init(RuntimeEnvironment.getApplication());
    }

    /**
     * itemCode reuses the code with its first character replaced by I, so P2001 gives I2001. name
     * may be null for screens that show no title.
     */
    static Intent product(Class<?> screen, String type, String code, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("productType", type);
        intent.putExtra("productCode", code);
        intent.putExtra("itemCode", "I" + code.substring(1));
        intent.putExtra("productName", name);
        return intent;
    }

    @Test
    public void detailShowsTheBuyButtonWhichAsksALoggedOutUserToLogIn() throws Exception {
        final ProductCreditActivity detail = BProductScreens.open(ProductCreditActivity.class,
                product(ProductCreditActivity.class, "02", "P2001", "一仟贷·稳盈"));
        final Button buy = (Button) detail.findViewById(R.id.product_detail_button);
        // The button gets its text and becomes clickable only after the detail request returns, so
        // the test waits instead of clicking at once.
        Screens.waitFor(() -> buy.isClickable() && "立即购买".equals(buy.getText().toString()));
        assertEquals("一仟贷·稳盈", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        buy.performClick();
        // While logged out, the click starts the login screen instead of a buy screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // Logging in after the screen is open is enough, because the next click reads the login
        // state at click time.
        BProductScreens.login(1, true);
        buy.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(BuyCreditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("P2001", next.getStringExtra("productCode"));
    }

    @Test
    public void eachDetailScreenOpensItsOwnBuyScreen() throws Exception {
        BProductScreens.login(1, true);
        // Each row pairs a detail screen with the buy screen it must start. products gives the
        // type and code for the same row index, so the two arrays must keep the same length and
        // order.
        Class<?>[][] screens = {{ProductInsuranceActivity.class, BuyInsuranceActivity.class},
                {ProductVirtualActivity.class, BuyVirtualActivity.class},
                {ProductToulianActivity.class, BuyToulianActivity.class},
                {ProductPensionActivity.class, BuyPensionActivity.class}};
        String[][] products = {{"01", "P1001"}, {"03", "P3001"}, {"04", "P4001"}, {"05", "P5001"}};
        for (int i = 0; i < screens.length; i++) {
            // asSubclass narrows the row's Class<?> so that open accepts it as an Activity class.
            final android.app.Activity detail = BProductScreens.open(screens[i][0].asSubclass(android.app.Activity.class),
                    product(screens[i][0], products[i][0], products[i][1], "name"));
            final Button buy = (Button) detail.findViewById(R.id.product_detail_button);
            Screens.waitFor(() -> buy.isClickable());
            assertEquals("立即购买", buy.getText().toString());
            buy.performClick();
            Intent next = shadowOf(detail).getNextStartedActivity();
            assertEquals(screens[i][1].getName(), next.getComponent().getClassName());
            assertEquals(products[i][1], next.getStringExtra("productCode"));
        }
    }

    @Test
    public void soldOutProductGreysItsButton() throws Exception {
        // Editing the stored product detail before the screen opens makes the detail response
        // report the product as not purchasable.
        server.data().getJSONObject("bProductDetails").getJSONObject("P2001").put("purchaseFlag", false);
        final ProductCreditActivity detail = BProductScreens.open(ProductCreditActivity.class,
                product(ProductCreditActivity.class, "02", "P2001", "一仟贷·稳盈"));
        final Button buy = (Button) detail.findViewById(R.id.product_detail_button);
        Screens.waitFor(() -> "已售罄".equals(buy.getText().toString()));
        buy.performClick();
        // A sold-out button's click starts no screen.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    /** The buy screen, logged in as zhangsan with a CMB card, once its buy info has come. */
    static BuyCreditActivity buyScreen() throws Exception {
        // The card must be bound before the screen opens, so that the buy info response includes
        // it with its last four digits 1234.
        BProductScreens.card(server, "zhangsan", "6225880000001234");
        BProductScreens.login(1, true);
        final BuyCreditActivity buy = BProductScreens.open(BuyCreditActivity.class,
                product(BuyCreditActivity.class, "02", "P2001", null));
        // buyInfo is set when the buy info response arrives; pressing buy before then would act
        // without it.
        Screens.waitFor(() -> buy.buyInfo != null);
        return buy;
    }

    @Test
    public void buyingWithACardAndThePayPasswordShowsTheResultAndKeepsTheOrder() throws Exception {
        BuyCreditActivity buy = buyScreen();
        assertEquals("招商银行(1234)", ((TextView) buy.findViewById(R.id.buy_credit_bank_name)).getText().toString());
        ((EditText) buy.findViewById(R.id.buy_credit_money)).setText("");
        buy.findViewById(R.id.buy_credit_checkbox).performClick();
        buy.findViewById(R.id.buy_credit_button).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());

        ((EditText) buy.findViewById(R.id.buy_credit_money)).setText("500");
        buy.findViewById(R.id.buy_credit_button).performClick();
        BProductScreens.pay("123456");
        Intent result = Screens.started(buy);
        assertEquals(BuySuccessActivity.class.getName(), result.getComponent().getClassName());
        // The success screen is opened from the exact intent that was started, so it reads the
        // extras the buy screen passed.
        BuySuccessActivity success = BProductScreens.open(BuySuccessActivity.class, result);
        // reset leaves the user with no orders, so index 0 is this purchase.
        JSONObject order = server.user("zhangsan").getJSONArray("bOrders").getJSONObject(0);
        assertEquals("500", order.getString("orderAmount"));
        assertEquals("6225880000001234", order.getString("cardBookCode"));
        assertEquals(order.getString("successDate"),
                ((TextView) success.findViewById(R.id.buy_credit_date)).getText().toString());
        // A successful buy also adds exactly one holding.
        assertEquals(1, server.user("zhangsan").getJSONArray("bHoldings").size());
    }

    @Test
    public void aWrongPayPasswordOrAnAmountOverTheLimitIsRefused() throws Exception {
        BuyCreditActivity buy = buyScreen();
        buy.findViewById(R.id.buy_credit_checkbox).performClick();
        ((EditText) buy.findViewById(R.id.buy_credit_money)).setText("25000");
        buy.findViewById(R.id.buy_credit_button).performClick();
        // 25000 is over the 20000 limit checked on the screen, so the refusal comes before any pay
        // dialog.
        assertEquals("金额不能高于20000元", ShadowToast.getTextOfLatestToast());

        ((EditText) buy.findViewById(R.id.buy_credit_money)).setText("550");
        // 550 passes the screen's check, but it is refused after the pay password, unlike the
        // local limit above.
        buy.findViewById(R.id.buy_credit_button).performClick();
        BProductScreens.pay("123456");
        Screens.toast("购买金额不符合要求");

        ((EditText) buy.findViewById(R.id.buy_credit_money)).setText("500");
        buy.findViewById(R.id.buy_credit_button).performClick();
        BProductScreens.pay("654321");
        Screens.toast("支付密码错误");
        // Neither refused attempt created an order, so the order list was never created.
        assertTrue(server.user("zhangsan").getJSONArray("bOrders") == null);
    }
}
