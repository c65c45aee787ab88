/*
 * Checks the points screen's balance, its paged history and the mobile-credit and Alipay
 * exchanges. Each exchange is confirmed through a tip dialog and then a pay-password dialog. The
 * points screen is built directly after logging in. open taps a row of its menu and builds the
 * screen that tap started, and confirmWithPayPassword runs the shared two-dialog confirmation and
 * checks the result screen. Server data is reset before each test and read back afterwards to
 * check the balances and the newest history row.
 */
package com.calvatra.yiqian.activity.nat.user;

import static com.calvatra.yiqian.Screens.text;
import static com.calvatra.yiqian.activity.nat.user.PwdManageActivityTest.logIn;
import static com.calvatra.yiqian.Screens.toastAfterClick;
import static com.calvatra.yiqian.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.ServerTest;
import com.calvatra.yiqian.widget.dialog.InsurancePwdDialog;
import com.calvatra.yiqian.widget.listview.PullListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The points job against the stand-in server: zhangsan (pay password 123456) has 5000 points, 200
 * frozen and 12 history rows; one yuan of credit takes 100 points. A wrong pay password leaves its
 * dialog open for another try; an exchange made closes it. The points screen is opened
 * directly: nothing in the app starts it (its page code YQ_POINT opens the web page).
 */
@RunWith(RobolectricTestRunner.class)
public class UserPointsActivityTest extends ServerTest {

    @Before
    public void reset() {
        server.reset();
    }

    @Test
    public void pointsHistoryAndExchanges() throws Exception {
        logIn("zhangsan", "abc12345");
        final UserPointsActivity points = Robolectric.buildActivity(UserPointsActivity.class).setup().get();
        // The balance comes from the server, so it is waited for rather than read at once.
        Screens.waitFor(() -> "5000".equals(text(points, R.id.user_point_tv_value)));
        assertEquals("冻结积分：200", text(points, R.id.points_freeze));

        // Menu row 3 opens the history, whose list is read from the created screen.
        final PullListView history = (PullListView) open(points, 3, UserPointsDetailActivity.class)
                .findViewById(R.id.self_point_detail_listview);
        // The first page holds 10 of the 12 rows; the adapter counts 3 items beyond the history
        // rows, so it reports 13.
        Screens.waitFor(() -> history.getAdapter().getCount() == 10 + 3);
        // Tapping the footer loads the next page: the remaining 2 rows bring the count to 12 + 3 =
        // 15.
        history.mFooterView.performClick();
        Screens.waitFor(() -> history.getAdapter().getCount() == 12 + 3);

        final ExchangeMobileActivity mobile = open(points, 1, ExchangeMobileActivity.class);
        final LinearLayout amounts = (LinearLayout) mobile.findViewById(R.id.points_exchange_ll_fare);
        Screens.waitFor(() -> amounts.getChildCount() == 3);
        // The second of the three amounts takes 2000 points; at 100 points a yuan, that is 20 yuan
        // of credit.
        amounts.getChildAt(1).performClick();
        assertEquals("2000", text(mobile, R.id.mobile_use_points));
        type(mobile, R.id.exchange_mobile_et_mobile, "1380000");
        // A seven-digit number is refused before any dialog opens.
        toastAfterClick(mobile, R.id.self_exchange_mobile_btn_exchange, "请输入正确的手机号");
        type(mobile, R.id.exchange_mobile_et_mobile, "13800000001");
        mobile.findViewById(R.id.self_exchange_mobile_btn_exchange).performClick();
        confirmWithPayPassword(mobile);
        // The exchange takes 2000 of the 5000 available points, leaving 3000.
        assertEquals(3000, server.user("zhangsan").getIntValue("availablePoint"));
        // Row 0 is the newest history entry, recording the exchange and the points it took.
        JSONObject row = server.user("zhangsan").getJSONArray("pointHistory").getJSONObject(0);
        assertEquals(5, row.getIntValue("flowType"));
        assertEquals(2000, row.getIntValue("availablePoint"));

        ExchangeAlipayActivity alipay = open(points, 2, ExchangeAlipayActivity.class);
        type(alipay, R.id.exchange_jifenbao_et_zhifubao, "zhangsan@example.com");
        type(alipay, R.id.exchange_jifenbao_et_count, "300");
        // The Alipay screen mirrors the typed count as the points it will take.
        assertEquals("300", text(alipay, R.id.exchange_jifenbao_tv_points));
        alipay.findViewById(R.id.exchange_jifenbao_btn_exchange).performClick();
        confirmWithPayPassword(alipay);
        // Another 300 points leave the balance at 3000 - 300 = 2700.
        assertEquals(2700, server.user("zhangsan").getIntValue("availablePoint"));
    }

    /** Confirms the exchange dialog; a wrong pay password is refused, the right one opens the result. */
    private static void confirmWithPayPassword(final Activity exchange) throws Exception {
        // Confirming the tip dialog is what opens the pay-password dialog, which then becomes the
        // latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tip_positive).performClick();
        InsurancePwdDialog dialog = (InsurancePwdDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("654321");
        // The reset comes after the wrong password is typed and before the tap, so only this
        // attempt's toast can end the wait.
        ShadowToast.reset();
        dialog.findViewById(R.id.dialog_pwd_positive).performClick();
        Screens.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password keeps the dialog open for another try.
        assertTrue(dialog.isShowing());
        dialog.getInputEditText().setText("123456");
        dialog.findViewById(R.id.dialog_pwd_positive).performClick();
        // peek leaves the intent queued, so get can still take it below to build the result
        // screen.
        Screens.waitFor(() -> shadowOf(exchange).peekNextStartedActivity() != null);
        // A successful exchange closes the dialog before the result screen is started.
        assertFalse(dialog.isShowing());
        final ExchangeResultActivity result = Robolectric.buildActivity(ExchangeResultActivity.class,
                shadowOf(exchange).getNextStartedActivity()).setup().get();
        assertEquals("兑换成功", text(result, R.id.exchange_result_tv_message));
    }

    /** Taps the row of the points menu and creates the screen it opens. */
    private static <T extends Activity> T open(Activity points, int row, Class<T> type) throws Exception {
        ListView menu = (ListView) points.findViewById(R.id.self_point_listview);
        // Passes a freshly inflated row as the clicked view, with the row index as both position
        // and id.
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
        return Screens.next(points, type);
    }
}
