/*
 * Checks the privilege-principal screen for two users. For user 1 it checks the amounts and
 * agreement text from the server and the seek bars after five seconds of main-looper time. It also
 * checks the button that starts the buy screen with a product code, and the record list reached
 * from the detail link. User 2 has none, so the amounts block and the button are hidden.
 */
package com.calvatra.yiqian.customer.activity;

import static com.calvatra.yiqian.Screens.logInB;
import static com.calvatra.yiqian.Screens.next;
import static com.calvatra.yiqian.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.ServerTest;
import com.calvatra.yiqian.product.activity.BuyVirtualActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

/** Version B's privilege principal: the amounts, the use button with its agreement, the records; none for a user without. */
@RunWith(RobolectricTestRunner.class)
public class MyVirtualActivityTest extends ServerTest {

    @Before
    public void reset() {
        server.reset();
    }

    @Test
    public void privilegeShowsItsAmountsRecordsAndIsUsedOnTheBuyScreen() throws Exception {
        logInB(1, true);
        final MyVirtualActivity virtual = Robolectric.buildActivity(MyVirtualActivity.class).setup().get();
        // The principal comes from the server, so the test waits for it before reading the totals.
        Screens.waitFor(() -> "10000.00".equals(text(virtual, R.id.my_virtual)));
        assertEquals("15000元", text(virtual, R.id.virtual_right));
        assertEquals("400元", text(virtual, R.id.income_right));
        assertEquals("使用特权本金即表示您已阅读并同意《特权本金使用协议》", text(virtual, R.id.my_virtual_agreement));
        assertEquals(View.GONE, virtual.findViewById(R.id.my_virtual_no_data).getVisibility());
        // Five seconds of main-looper time pass before the bars and their moving labels are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The asserted progress values match the labels as shares of the totals: 5000 of 15000 is
        // 33 and 300 of 400 is 75 in whole percent.
        assertEquals(Arrays.asList(33, 75), Arrays.asList(((SeekBar) virtual.findViewById(R.id.virtual_seekbar)).getProgress(),
                ((SeekBar) virtual.findViewById(R.id.income_seekbar)).getProgress()));
        assertEquals(Arrays.asList("5000元", "300元"), Arrays.asList(virtual.virtualMoveLabel.getText().toString(),
                virtual.incomeMoveLabel.getText().toString()));

        virtual.findViewById(R.id.my_virtual_button).performClick();
        // Only the intent's class and product code are checked; the buy screen itself is never
        // built.
        Intent buy = shadowOf(virtual).getNextStartedActivity();
        assertEquals(BuyVirtualActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("P3001", buy.getStringExtra("productCode"));

        virtual.findViewById(R.id.my_virtual_detail).performClick();
        final MyVirtualDetailActivity records = next(virtual, MyVirtualDetailActivity.class);
        Screens.waitFor(() -> records.virtualList.size() == 2);
        // The first row is built with a null convertView, as the list would do for a new row.
        View first = records.adapter.getView(0, null, records.listView);
        assertEquals("特权本金购买特权本金产品", ((TextView) first.findViewById(R.id.virtual_item_text)).getText().toString());
        assertEquals("-5000.00元", ((TextView) first.findViewById(R.id.virtual_item_amount)).getText().toString());

        logInB(2, false);
        final MyVirtualActivity none = Robolectric.buildActivity(MyVirtualActivity.class).setup().get();
        Screens.waitFor(() -> none.findViewById(R.id.my_virtual_no_data).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList(View.GONE, View.GONE), Arrays.asList(
                none.findViewById(R.id.virtual_rl).getVisibility(), none.findViewById(R.id.my_virtual_button).getVisibility()));
    }
}
