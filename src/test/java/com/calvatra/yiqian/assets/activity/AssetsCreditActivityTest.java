/*
 * Checks a credit holding screen. Its buy button follows the product's purchase flag; a tap before
 * the order rows opens nothing, while a tap on the first order row opens the order detail; and the
 * detail's download sends the voucher to an e-mail address. The order is created three days back
 * through the buy endpoint, and the holding screen is built from an intent carrying the product
 * extras the screen reads.
 */
package com.calvatra.yiqian.assets.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.ServerTest;
import com.calvatra.yiqian.assets.BAssetScreens;
import com.calvatra.yiqian.product.activity.BuyCreditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A credit holding's screen: its order rows open the order detail, whose voucher is e-mailed. */
@RunWith(RobolectricTestRunner.class)
public class AssetsCreditActivityTest extends ServerTest {

    @Before
    public void reset() throws Exception {
        server.reset();
        // Runs after reset, so the login is saved into freshly reset data.
        BAssetScreens.login();
    }

    @Test
    public void anOrderRowOpensItsDetailWhoseVoucherIsEmailed() throws Exception {
        // Dating the order three days back gives it earnings to show.
        String orderNo = BAssetScreens.buy(server, "P2001", "1000", 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssetsCreditActivity.class)
                .putExtra("productType", "02").putExtra("productCode", "P2001").putExtra("productName", "一仟贷·稳盈")
                .putExtra("totalAsset", "1000.58").putExtra("totalIncome", "0.58");
        // With the purchase flag off, the holding screen must hide its buy button.
        server.data().getJSONObject("bProductDetails").getJSONObject("P2001").put("purchaseFlag", false);
        AssetsCreditActivity soldOut = Robolectric.buildActivity(AssetsCreditActivity.class, intent).setup().get();
        BAssetScreens.waitRows((ListView) soldOut.findViewById(R.id.product_assets_list), 1);
        assertFalse(soldOut.findViewById(R.id.right_button).isShown());
        server.data().getJSONObject("bProductDetails").getJSONObject("P2001").put("purchaseFlag", true);
        // A second screen is built after the flag is turned on, since each screen reads the flag
        // while it loads.
        AssetsCreditActivity holding = Robolectric.buildActivity(AssetsCreditActivity.class, intent).setup().get();
        ListView rows = (ListView) holding.findViewById(R.id.product_assets_list);
        BAssetScreens.waitRows(rows, 1);
        holding.findViewById(R.id.right_button).performClick();
        Intent buy = shadowOf(holding).getNextStartedActivity();
        assertEquals(BuyCreditActivity.class.getName(), buy.getComponent().getClassName());
        // The buy screen gets the item code derived from P2001.
        assertEquals("I2001", buy.getStringExtra("itemCode"));
        rows.performItemClick(null, 0, 0);
        Screens.waitFor(() -> true);
        // Position 0 lies before the order rows, so tapping it must start no screen.
        assertNull(shadowOf(holding).getNextStartedActivity());
        // The first order row comes right after the header views.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Screens.waitFor(() -> shadowOf(holding).peekNextStartedActivity() != null);
        OrderCreditActivity order = Screens.next(holding, OrderCreditActivity.class);
        assertEquals(orderNo, ((TextView) order.findViewById(R.id.credit_order_number)).getText().toString());
        assertEquals("购买成功", ((TextView) order.findViewById(R.id.credit_status_tv)).getText().toString());
        // The current assets come from the server's order data, not from the totalAsset extra
        // given to the holding screen.
        assertEquals("1000.57元", ((TextView) order.findViewById(R.id.credit_current_assets)).getText().toString());
        // The pay account shows the bank name with the card suffix that buy stored.
        assertEquals("招商银行(0001)", ((TextView) order.findViewById(R.id.credit_pay_account)).getText().toString());

        order.findViewById(R.id.credit_download).performClick();
        TradeEmailActivity email = Screens.next(order, TradeEmailActivity.class);
        email.findViewById(R.id.trade_download).performClick();
        assertEquals(email.getString(R.string.validator_email_empty), ShadowToast.getTextOfLatestToast());
        // An empty address is refused on the screen, and no e-mail call reaches the server.
        assertFalse(server.calls().toString().contains("sendEmail"));
        ((EditText) email.findViewById(R.id.et_email)).setText(" zhangsan@example.com ");
        email.findViewById(R.id.trade_download).performClick();
        // A sent voucher closes the e-mail screen, and the toast confirms it.
        Screens.waitFor(email::isFinishing);
        assertEquals("交易凭证已发送至您的邮箱", ShadowToast.getTextOfLatestToast());
        JSONArray sent = server.data().getJSONArray("users").getJSONObject(0).getJSONArray("bEmails");
        assertEquals("zhangsan@example.com", sent.getJSONObject(0).getString("toUser"));
        assertEquals(orderNo, sent.getJSONObject(0).getString("orderNo"));
    }
}
