/*
 * Tests a card whose payment needs an SMS step. With this card, the pay password leads to a mobile
 * screen and then to a code screen, and only the code stored on the order completes the payment.
 * The test checks the local mobile check, the masked number, a wrong code's toast, and the final
 * order status and close date.
 */
package com.calvatra.yiqian.product.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.ServerTest;
import com.calvatra.yiqian.common.config.ApiUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Buying with a Xingye card: the bank's mobile, then the SMS code the bank sent pays the order. */
@RunWith(RobolectricTestRunner.class)
public class BuyXingYeActivityTest extends ServerTest {

    @Before
    public void reset() {
        server.reset();
        ApiUrls.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aXingyeCardPaysByTheCodeSentToTheBanksMobile() throws Exception {
        // This card number's prefix picks the bank whose buys go through BuyXingYeMobileActivity
        // instead of straight to a result.
        BProductScreens.card(server, "zhangsan", "6229090000005678");
        BProductScreens.login(1, true);
        final BuyCreditActivity buy = BProductScreens.open(BuyCreditActivity.class,
                BuyCreditActivityTest.product(BuyCreditActivity.class, "02", "P2001", null));
        Screens.waitFor(() -> buy.buyInfo != null);
        ((EditText) buy.findViewById(R.id.buy_credit_money)).setText("300");
        buy.findViewById(R.id.buy_credit_checkbox).performClick();
        buy.findViewById(R.id.buy_credit_button).performClick();
        BProductScreens.pay("123456");
        Intent next = Screens.started(buy);
        assertEquals(BuyXingYeMobileActivity.class.getName(), next.getComponent().getClassName());

        BuyXingYeMobileActivity mobile = BProductScreens.open(BuyXingYeMobileActivity.class, next);
        EditText mobileInput = (EditText) mobile.findViewById(R.id.xingye_input_mobile);
        // Ten digits not starting with 1 are refused on the screen.
        mobileInput.setText("2380000000");
        mobile.findViewById(R.id.xingye_mobile_button).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        mobileInput.setText("13800000001");
        mobile.findViewById(R.id.xingye_mobile_button).performClick();
        BuyXingYeActivity code = BProductScreens.open(BuyXingYeActivity.class, Screens.started(mobile));
        // The mobile is shown with only its first three and last four digits.
        assertEquals("138****0001", ((TextView) code.findViewById(R.id.tv_xingye_mobile)).getText().toString());

        JSONObject order = server.user("zhangsan").getJSONArray("bOrders").getJSONObject(0);
        EditText codeInput = (EditText) code.findViewById(R.id.xingye_input_code);
        // Whatever payCode the server generated, this picks a different one, so the wrong-code
        // path always runs.
        codeInput.setText(order.getString("payCode").equals("000000") ? "000001" : "000000");
        code.findViewById(R.id.xingye_button).performClick();
        Screens.toast("验证码错误或已失效");
        codeInput.setText(order.getString("payCode"));
        code.findViewById(R.id.xingye_button).performClick();
        Intent result = Screens.started(code);
        assertEquals(BuySuccessActivity.class.getName(), result.getComponent().getClassName());
        // order was read before paying, so the status of 1 shows the server changed the same
        // object.
        assertEquals("1", order.getString("orderStatus"));
        // The closeDate passed to the success screen must match the order's.
        assertEquals(order.getString("closeDate"), result.getStringExtra("closeDate"));
    }
}
