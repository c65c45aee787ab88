/*
 * Loads the points history for user 1 and checks the first page of ten rows, then the footer that
 * fetches the rest. It also checks the empty state for user 2. Rows are read through the screen's
 * own adapter and list view.
 */
package com.calvatra.yiqian.customer.activity;

import static com.calvatra.yiqian.Screens.logInB;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;

import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.TimeZone;

/** Version B's points history: pages of ten rows, more on the footer, an empty history shown as such. */
@RunWith(RobolectricTestRunner.class)
public class MyPointsDetailActivityTest extends ServerTest {

    @Before
    public void reset() {
        server.reset();
    }

    @Test
    public void historyShowsItsRowsPageByPageAndAnEmptyOneAsNoData() throws Exception {
        logInB(1, true);
        final MyPointsDetailActivity history = Robolectric.buildActivity(MyPointsDetailActivity.class).setup().get();
        Screens.waitFor(() -> history.pointsList.size() == 10);
        ListAdapter rows = history.adapter;
        TimeZone zone = TimeZone.getDefault();
        // Row times are formatted in the default zone, so the zone is fixed for these checks and
        // restored in finally so later tests keep their own.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            assertEquals(Arrays.asList("兑换话费10元 13800000001（兑换）", "2025-11-28 08:00", "-1000"),
                    Screens.texts(rows.getView(3, null, history.pointsListView)));
            assertEquals(Arrays.asList("签到奖励（获取）", "2025-11-30 08:00", "+10"),
                    Screens.texts(rows.getView(1, null, history.pointsListView)));
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals(View.GONE, history.noDataView.getVisibility());

        // Clicking the footer appends the next page, two more rows here, 12 in all; the last one
        // is checked by its description.
        history.pointsListView.footer.performClick();
        Screens.waitFor(() -> history.pointsList.size() == 12);
        assertEquals("购买保险冻结", history.pointsList.get(11).getHistoryDesc());

        // User 2 has no history, so the no-data view shows and the list stays empty.
        logInB(2, false);
        final MyPointsDetailActivity none = Robolectric.buildActivity(MyPointsDetailActivity.class).setup().get();
        Screens.waitFor(() -> none.noDataView.getVisibility() == View.VISIBLE);
        assertEquals(0, none.pointsList.size());
    }
}
