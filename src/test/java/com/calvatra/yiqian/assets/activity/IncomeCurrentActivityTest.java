/*
 * Opens the current-income screen right after a purchase that has brought in nothing yet, and
 * checks that it shows its no-data state with a zero total. Each test empties the stub server and
 * logs in again, so no earlier holding carries over.
 */
package com.calvatra.yiqian.assets.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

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

/** Current income before any holding has earned: the empty ring, not a division by zero. */
@RunWith(RobolectricTestRunner.class)
public class IncomeCurrentActivityTest extends ServerTest {

    @Before
    public void reset() throws Exception {
        server.reset();
        BAssetScreens.login();
    }

    @Test
    public void aHoldingThatHasNotEarnedYetShowsTheEmptyRing() throws Exception {
        BAssetScreens.buy(server, "P2001", "1000", 0);
        IncomeCurrentActivity current = Robolectric.buildActivity(IncomeCurrentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IncomeCurrentActivity.class)).setup().get();
        // The no-data view may be added after setup returns, so the test waits until it both
        // exists and is shown.
        Screens.waitFor(() -> current.findViewById(R.id.income_current_no_data) != null
                && current.findViewById(R.id.income_current_no_data).isShown());
        // With income the frame holds three children (see FragmentMyAssetsTest), so a single child
        // means the ring and the category rows were never added.
        assertEquals(1, ((ViewGroup) current.findViewById(R.id.fr)).getChildCount());
        // The zero total must still appear as text on the screen.
        assertTrue(Screens.texts(current).contains("0.00"));
    }
}
