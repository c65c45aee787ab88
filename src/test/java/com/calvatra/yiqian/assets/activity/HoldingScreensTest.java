/*
 * Checks the holding screens of the insurance, virtual, investment-linked and pension product
 * types. holding builds a screen from an intent with product extras, and opensOrder waits for its
 * single order row, checks the title and opens the order screen of the expected type. Orders are
 * created through the buy endpoint after each reset and login. The tests also check the insurance
 * revisit confirmation and where the product buttons lead.
 */
package com.calvatra.yiqian.assets.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.ServerTest;
import com.calvatra.yiqian.assets.BAssetScreens;
import com.calvatra.yiqian.mainpage.activity.MainTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The holding screens of the other product types: each lists its orders and opens its own order detail. */
@RunWith(RobolectricTestRunner.class)
public class HoldingScreensTest extends ServerTest {

    @Before
    public void reset() throws Exception {
        server.reset();
        BAssetScreens.login();
    }

    private static <T extends Activity> T holding(Class<T> screen, String type, String code, String name) {
        // Only the product fields vary between screens; every screen gets the same totals.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("productType", type).putExtra("productCode", code).putExtra("productName", name)
                .putExtra("totalAsset", "1.00").putExtra("totalIncome", "0.00");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void anInsuranceOrderAsksForItsPolicyTermsToBeConfirmed() throws Exception {
        String orderNo = BAssetScreens.buy(server, "P1001", "1000", 3);
        Activity holding = holding(AssetsInsuranceActivity.class, "01", "P1001", "一仟保·安心");
        OrderInsuranceActivity order = opensOrder(holding, "一仟保·安心", orderNo, OrderInsuranceActivity.class);
        // A new insurance order still needs its policy terms confirmed, so the confirm entry is
        // shown.
        assertTrue(order.findViewById(R.id.insurance_policy_interest).isShown());
        order.findViewById(R.id.insurance_policy_interest).performClick();
        // The confirm dialog may open only after a server reply, so the test waits until it is
        // showing.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_ok).performClick();
        Screens.waitFor(() -> "回访确认成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(order.findViewById(R.id.insurance_policy_interest).isShown());
        // After confirmation, the server's order holds revisitFlag "0" and the entry is hidden.
        assertEquals("0", server.data().getJSONArray("users").getJSONObject(0).getJSONArray("bOrders").getJSONObject(0).getString("revisitFlag"));
    }

    /** The holding screen's title, and its one order row opens the given order screen, which shows its number. */
    private <T extends Activity> T opensOrder(Activity holding, String title, String orderNo, Class<T> screen) throws Exception {
        ListView rows = (ListView) holding.findViewById(R.id.product_assets_list);
        // The title is checked only after the order row has loaded.
        BAssetScreens.waitRows(rows, 1);
        assertEquals(title, ((TextView) holding.findViewById(R.id.title)).getText().toString());
        // Taps the first order row, which comes after any header views.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Screens.waitFor(() -> shadowOf(holding).peekNextStartedActivity() != null);
        T order = Screens.next(holding, screen);
        // Any text on the order screen may hold the order number; its view differs by type.
        assertTrue(Screens.texts(order).contains(orderNo));
        return order;
    }

    @Test
    public void eachHoldingScreenOpensTheOrderDetailOfItsType() throws Exception {
        // One order is bought per product type, each three days back, so every holding screen has
        // one row.
        String insurance = BAssetScreens.buy(server, "P1001", "1000", 3);
        String virtual = BAssetScreens.buy(server, "P3001", "10000", 3);
        String toulian = BAssetScreens.buy(server, "P4001", "1000", 3);
        String pension = BAssetScreens.buy(server, "P5001", "1000", 3);
        opensOrder(holding(AssetsInsuranceActivity.class, "01", "P1001", "一仟保·安心"), "一仟保·安心", insurance, OrderInsuranceActivity.class);
        opensOrder(holding(AssetsVirtualActivity.class, "03", "P3001", "特权本金"), "特权本金", virtual, OrderVirtualActivity.class);
        opensOrder(holding(AssetsToulianActivity.class, "04", "P4001", "一仟投连·进取"), "一仟投连·进取", toulian, OrderToulianActivity.class);
        opensOrder(holding(AssetsPensionActivity.class, "05", "P5001", "一仟养老·安享"), "一仟养老·安享", pension, OrderPensionActivity.class);
    }

    @Test
    public void theProductsFlagsLeadToTheMainTabsAndToTheNormalSurrender() throws Exception {
        BAssetScreens.buy(server, "P1001", "1000", 3);
        BAssetScreens.buy(server, "P4002", "1000", 3);
        Activity insurance = holding(AssetsInsuranceActivity.class, "01", "P1001", "一仟保·安心");
        // The button gets its click handler only after the product data loads, so the test waits
        // for it.
        Screens.waitFor(() -> insurance.findViewById(R.id.right_button).hasOnClickListeners());
        insurance.findViewById(R.id.right_button).performClick();
        // For this product, the button leads to the main tabs, not to a buy screen.
        assertEquals(MainTabActivity.class.getName(), Screens.started(insurance).getComponent().getClassName());
        AssetsToulianNewActivity chart = holding(AssetsToulianNewActivity.class, "04", "P4002", "一仟投连·稳健");
        // The surrender button likewise gets its handler only after loading.
        Screens.waitFor(() -> chart.findViewById(R.id.toulian_new_surrender).hasOnClickListeners());
        chart.findViewById(R.id.toulian_new_surrender).performClick();
        Intent surrender = Screens.started(chart);
        assertEquals(AssetsToulianActivity.class.getName(), surrender.getComponent().getClassName());
        // The surrender opens the plain investment-linked holding screen with flag 1.
        assertEquals(1, surrender.getIntExtra("flag", 0));
    }
}
