/*
 * Opens the points screen as user 1 and checks its exchanges against the server. Phone credit is
 * refused for a malformed number and for a wrong pay password, then accepted. The other points
 * kind is limited by the usable balance. Every exchange passes a confirm dialog and then the
 * pay-password dialog that pay() fills. Afterwards the points screen is paused and resumed so it
 * shows the new balance.
 */
package com.calvatra.yiqian.customer.activity;

import static com.calvatra.yiqian.Screens.logInB;
import static com.calvatra.yiqian.Screens.next;
import static com.calvatra.yiqian.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Version B's points: the balance, phone credit and Alipay points exchanged with the pay password. */
@RunWith(RobolectricTestRunner.class)
public class MyPointsActivityTest extends ServerTest {

    /**
     * Rebuilt before every test, so no test sees screens or balances left by another.
     */
    private ActivityController<MyPointsActivity> controller;
    private MyPointsActivity points;

    @Before
    public void openPoints() throws Exception {
        // Resetting first means every test starts from the same balances: 5000 usable out of a
        // total of 5200.
        server.reset();
        logInB(1, true);
        controller = Robolectric.buildActivity(MyPointsActivity.class).setup();
        points = controller.get();
        // The usable balance arrives from the server, so the test waits for it before reading the
        // total.
        Screens.waitFor(() -> "5000".equals(text(points, R.id.my_points_use)));
        assertEquals("5200", text(points, R.id.my_points));
    }

    /** Types the pay password into the latest dialog and confirms it. */
    private static void pay(String password) {
        // Uses whichever dialog was shown last, so this must follow the confirm click that opens
        // the pay-password dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.password_dialog_input)).setText(password);
        dialog.findViewById(R.id.password_dialog_ok).performClick();
    }

    @Test
    public void phoneCreditIsExchangedOnlyWithTheRightPayPassword() throws Exception {
        points.findViewById(R.id.my_points_mobile).performClick();
        final MyPointsMobileActivity mobile = next(points, MyPointsMobileActivity.class);
        assertEquals("5000", text(mobile, R.id.my_points_use));
        // The cost of the default amount, 1000, also comes from the server, so it is waited for.
        Screens.waitFor(() -> "1000".equals(text(mobile, R.id.mobile_use_points)));
        assertEquals(Arrays.asList("10元", "20元", "50元"),
                Screens.texts((ViewGroup) mobile.findViewById(R.id.mobile_amount_layout)));
        ((TextView) mobile.findViewById(R.id.recharge_mobile)).setText("2380000000");
        // A ten-digit number is refused with a toast before any confirm dialog appears.
        mobile.findViewById(R.id.mobile_exchange_button).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        ((TextView) mobile.findViewById(R.id.recharge_mobile)).setText("13800000009");
        mobile.findViewById(R.id.mobile_exchange_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("充值号码：13800000009", ((TextView) confirm.findViewById(R.id.confirm_dialog_account)).getText().toString());
        assertEquals("消耗一仟币：1000", ((TextView) confirm.findViewById(R.id.confirm_dialog_amount)).getText().toString());
        confirm.findViewById(R.id.confirm_dialog_ok).performClick();
        // A wrong pay password brings the server's refusal toast and keeps the screen open.
        pay("000000");
        Screens.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(mobile.isFinishing());

        // The second attempt has to pass the confirm dialog again.
        mobile.findViewById(R.id.mobile_exchange_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_ok).performClick();
        pay("123456");
        Screens.waitFor(mobile::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        controller.pause().resume();
        // After resuming, the usable balance is lower by the 1000 spent: 5000 - 1000 = 4000.
        Screens.waitFor(() -> "4000".equals(text(points, R.id.my_points_use)));
    }

    @Test
    public void alipayPointsFollowTheCountAndNoMoreThanTheBalanceIsExchanged() throws Exception {
        points.findViewById(R.id.my_points_jifenbao).performClick();
        final MyPointsJifenbaoActivity alipay = next(points, MyPointsJifenbaoActivity.class);
        // pointsInfo is loaded from the server, so the test waits for it before typing.
        Screens.waitFor(() -> alipay.pointsInfo != null);
        ((TextView) alipay.findViewById(R.id.zhifubao)).setText("13800000009");
        ((TextView) alipay.findViewById(R.id.exchange_count)).setText("5001");
        // The cost field follows the typed count one to one.
        assertEquals("5001", text(alipay, R.id.jifenbao_use_points));
        alipay.findViewById(R.id.jifenbao_exchange_button).performClick();
        // 5001 is one more than the usable 5000, so it is refused before any dialog.
        assertEquals("可用积分不足", ShadowToast.getTextOfLatestToast());

        ((TextView) alipay.findViewById(R.id.exchange_count)).setText("30");
        assertEquals("30", text(alipay, R.id.jifenbao_use_points));
        alipay.findViewById(R.id.jifenbao_exchange_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_ok).performClick();
        pay("123456");
        Screens.waitFor(alipay::isFinishing);
        controller.pause().resume();
        // 30 points are taken: 5000 - 30 = 4970.
        Screens.waitFor(() -> "4970".equals(text(points, R.id.my_points_use)));
    }
}
