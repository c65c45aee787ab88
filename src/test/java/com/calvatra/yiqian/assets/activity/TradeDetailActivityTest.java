/*
 * Drives the trade history and the voucher email screens against the stub server, focusing on the
 * server refusing a request. A refused page of the trade list must leave the rows already shown in
 * place and be requested again on the next footer click. A refused voucher must leave the email
 * screen open with its send button clickable again. Every test resets the server and logs in
 * first, so the server's user list starts complete.
 */
package com.calvatra.yiqian.assets.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.ServerTest;
import com.calvatra.yiqian.assets.BAssetScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The trade history's and the voucher's failures: a refused page is asked for again, a refused voucher may be sent again. */
@RunWith(RobolectricTestRunner.class)
public class TradeDetailActivityTest extends ServerTest {

    @Before
    public void reset() throws Exception {
        server.reset();
        BAssetScreens.login();
    }

    @Test
    public void aRefusedPageIsAskedForAgainOnTheNextPull() throws Exception {
        // Eleven trades fill a first page of ten and leave exactly one row for a second page.
        for (int i = 0; i < 11; i++) {
            BAssetScreens.buy(server, "P2001", "100", 1);
        }
        TradeDetailActivity trades = Robolectric.buildActivity(TradeDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TradeDetailActivity.class)).setup().get();
        ListView list = (ListView) trades.findViewById(R.id.trade_detail_list);
        // The first page shows ten rows, so a footer is there to ask for more.
        BAssetScreens.waitRows(list, 10);
        JSONArray users = server.data().getJSONArray("users");
        // Taking the user out of the server's data makes the next page request fail with the
        // login-required toast. The removed object is kept so it can be put back unchanged.
        JSONObject user = (JSONObject) users.remove(0);
        // The last view the adapter builds is the footer, and clicking it requests the next page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        Screens.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // Header and footer views are subtracted, so this counts trade rows only: still ten,
        // meaning the refused page added nothing.
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The user goes back at index 0, where it was taken from.
        users.add(0, user);
        // The same footer click now succeeds, which shows the page was not marked as loaded after
        // the failure.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        BAssetScreens.waitRows(list, 11);
    }

    @Test
    public void pullingTheListDownReloadsItsFirstPage() throws Exception {
        // One trade at first, so the list starts with a single row.
        BAssetScreens.buy(server, "P2001", "100", 1);
        TradeDetailActivity trades = Robolectric.buildActivity(TradeDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TradeDetailActivity.class)).setup().get();
        ListView list = (ListView) trades.findViewById(R.id.trade_detail_list);
        BAssetScreens.waitRows(list, 1);
        // A second trade is added on the server after the list has loaded, so only a reload can
        // show it.
        BAssetScreens.buy(server, "P2001", "200", 0);
        // These three synthetic touches (down at y 10, move to y 900, up) form a downward pull
        // that asks the list to reload its first page.
        list.onTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50, 900, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 50, 900, 0));
        BAssetScreens.waitRows(list, 2);
        // The amount of the trade added after the first load must now be on screen.
        assertTrue(Screens.texts(trades).contains("200.00元"));
    }

    @Test
    public void aVoucherTheServerRefusesMayBeSentAgain() throws Exception {
        // The order number passed in the intent is unknown to the stub server, so the voucher
        // request is refused.
        TradeEmailActivity email = Robolectric.buildActivity(TradeEmailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TradeEmailActivity.class).putExtra("orderNo", "O404")).setup().get();
        ((EditText) email.findViewById(R.id.et_email)).setText("zhangsan@example");
        email.findViewById(R.id.trade_download).performClick();
        assertEquals(email.getString(R.string.validator_email_wrong), ShadowToast.getTextOfLatestToast());
        ((EditText) email.findViewById(R.id.et_email)).setText("zhangsan@example.com");
        email.findViewById(R.id.trade_download).performClick();
        // A valid address reaches the server, which answers with the order-not-found toast.
        Screens.waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the screen stays open and the send button is clickable again, so the
        // user can retry.
        assertFalse(email.isFinishing());
        assertTrue(email.findViewById(R.id.trade_download).isClickable());
    }
}
