/*
 * Tests the my-assets tab, opened as tab 2 of MainTabActivity, against the stub server. It covers
 * the logged-out state, the totals and categories after purchases, each category's holdings
 * screen, the current-income ring with its daily totals, the paged trade history with its order
 * and surrender records, and the Toulian chart. Purchases are set up on the server through
 * BAssetScreens before the tabs are built. The helpers build the tabs, switch to the assets tab
 * and wait for the category list to hold a given count, and most tests then follow the next
 * started activity with Screens.next.
 */
package com.calvatra.yiqian.assets.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.ServerTest;
import com.calvatra.yiqian.assets.BAssetScreens;
import com.calvatra.yiqian.assets.activity.AssetsCreditActivity;
import com.calvatra.yiqian.assets.activity.AssetsInsuranceActivity;
import com.calvatra.yiqian.assets.activity.AssetsPensionActivity;
import com.calvatra.yiqian.assets.activity.ProductPensionAssetsActivity;
import com.calvatra.yiqian.assets.activity.ProductRegularAssetsActivity;
import com.calvatra.yiqian.assets.activity.AssetsToulianNewActivity;
import com.calvatra.yiqian.assets.activity.IncomeCurrentActivity;
import com.calvatra.yiqian.assets.activity.IncomeDayActivity;
import com.calvatra.yiqian.assets.activity.IncomeTotalActivity;
import com.calvatra.yiqian.assets.activity.OrderCreditActivity;
import com.calvatra.yiqian.assets.activity.OrderSurrenderActivity;
import com.calvatra.yiqian.assets.activity.TradeDetailActivity;
import com.calvatra.yiqian.assets.activity.ProductFlexibleAssetsActivity;
import com.calvatra.yiqian.common.application.FragmentApplication;
import com.calvatra.yiqian.customer.activity.InputMobileActivity;
import com.calvatra.yiqian.customer.activity.LoginActivity;
import com.calvatra.yiqian.customer.activity.MyVirtualActivity;
import com.calvatra.yiqian.mainpage.activity.MainTabActivity;
import com.calvatra.yiqian.product.activity.SurrenderToulianActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Version B's my-assets tab (tab 2 of MainTabActivity). */
@RunWith(RobolectricTestRunner.class)
public class FragmentMyAssetsTest extends ServerTest {

    /**
     * The static refresh flag and the FragmentApplication count are shared state outside any one
     * activity, so they are set back before every test. The flag is set so the fragment loads from
     * the server the first time it is shown.
     */
    @Before
    public void reset() {
        server.reset();
        FragmentMyAssets.refreshNeeded = true;
        FragmentApplication.resetCount();
    }

    /**
     * Builds a fresh MainTabActivity and clicks the assets tab button, which puts the my-assets
     * fragment on screen.
     */
    static MainTabActivity assetsTab() {
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        tabs.findViewById(R.id.layout_assets).performClick();
        return tabs;
    }

    /** The tab's category list, once it shows count categories. */
    static ListView categories(MainTabActivity tabs, int count) throws Exception {
        // The list only exists once the fragment's view has been built, so the test first waits
        // for the view and then for the adapter.
        Screens.waitFor(() -> tabs.findViewById(R.id.my_assets_list) != null);
        ListView list = (ListView) tabs.findViewById(R.id.my_assets_list);
        // Counting adapter items works here because the category list has no header, so position 0
        // is the first category.
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    @Test
    public void loggedOutTheTabOffersLoginAndRegister() throws Exception {
        MainTabActivity tabs = assetsTab();
        Screens.waitFor(() -> tabs.findViewById(R.id.assets_login) != null);
        assertTrue(tabs.findViewById(R.id.assets_login).isShown());
        assertFalse(tabs.findViewById(R.id.my_assets_login).isShown());
        tabs.findViewById(R.id.assets_login).performClick();
        // Each click is checked through the intent it starts; nothing is actually launched under
        // Robolectric.
        assertEquals(LoginActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        tabs.findViewById(R.id.assets_regist).performClick();
        assertEquals(InputMobileActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        // Logged out, the tab must not ask the server for assets at all.
        assertFalse(server.calls().toString().contains("myAssets"));
    }

    @Test
    public void afterAPurchaseTheTabShowsTheTotalAndTheCategory() throws Exception {
        BAssetScreens.login();
        MainTabActivity tabs = assetsTab();
        // Logged in with no holdings, the tab requests assets and then shows its no-data view.
        Screens.waitFor(() -> server.calls().toString().contains("myAssets") && tabs.findViewById(R.id.my_assets_no_data).isShown());
        // Here the total's text view stands in as a link that leads to the products.
        assertEquals("暂无资产，去理财", ((TextView) tabs.findViewById(R.id.my_total_assets)).getText().toString());
        tabs.findViewById(R.id.my_total_assets).performClick();
        // Clicking it switches to the product list, and the FragmentApplication count becomes 1.
        Screens.waitFor(() -> tabs.findViewById(R.id.product_list) != null && tabs.findViewById(R.id.product_list).isShown());
        assertEquals(1, FragmentApplication.getInstance().getCount());
        BAssetScreens.buy(server, "P2001", "3600", 10);
        FragmentMyAssets.refreshNeeded = true; // as the purchase's result screen sets it
        // Leaving the tab and coming back shows the fragment again, and with the flag set it
        // reloads after the purchase.
        tabs.findViewById(R.id.layout_home).performClick();
        tabs.findViewById(R.id.layout_assets).performClick();
        categories(tabs, 1);
        // The texts at positions 3 to 13 are the totals, the privilege principal and the single
        // flexible category. The total 3606.90 is the 3600 bought plus the 6.90 income.
        assertEquals(Arrays.asList("3606.90", "当前收益(元)", "6.90", "最近收益(元)", "0.69", "可用特权本金(元)", "10000", "灵活理财", "1笔持有",
                "3606.90", "0.69"), Screens.texts(tabs).subList(3, 14));
        assertFalse(tabs.findViewById(R.id.my_assets_no_data).isShown());
        tabs.findViewById(R.id.my_assets_virtual).performClick();
        assertEquals(MyVirtualActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCategoryOpensItsListAndAHoldingItsScreenWithThePagedIncomeRows() throws Exception {
        BAssetScreens.login();
        // Seven purchases of 1000 make one flexible holding, so there is one category with one
        // row.
        for (int i = 0; i < 7; i++) {
            BAssetScreens.buy(server, "P2001", "1000", 3);
        }
        MainTabActivity tabs = assetsTab();
        ListView list = categories(tabs, 1);
        // Position 0 is the only category, since that list has no header.
        list.performItemClick(null, 0, 0);
        ProductFlexibleAssetsActivity category = Screens.next(tabs, ProductFlexibleAssetsActivity.class);
        ListView holdings = (ListView) category.findViewById(R.id.my_finance_list);
        BAssetScreens.waitRows(holdings, 1);
        // The held 7003.99 is the 7000 bought plus 3.99 income, which is 7 purchases at 0.57 each
        // (the per-row income seen on the next screen).
        assertEquals(Arrays.asList("灵活理财", "日最新收益(元)", "1.33", "持有资产(元)", "7003.99", "累计收益(元)", "3.99",
                "一仟贷·稳盈", "7003.99", "1.33"), Screens.texts(category).subList(1, 11));
        // The holdings list has a header, so its first data row sits at the header count.
        holdings.performItemClick(null, holdings.getHeaderViewsCount(), 0);
        AssetsCreditActivity holding = Screens.next(category, AssetsCreditActivity.class);
        ListView rows = (ListView) holding.findViewById(R.id.product_assets_list);
        // The holding's rows page by six: six rows first, and the seventh purchase only after the
        // footer is clicked.
        BAssetScreens.waitRows(rows, 6);
        assertEquals(Arrays.asList("一仟贷·稳盈", "购买", "持有资产(元)", "7003.99", "累计收益(元)", "3.99"), Screens.texts(holding).subList(1, 7));
        assertEquals(Arrays.asList("1000.00元", "购买成功", "0.57"), Screens.texts(holding).subList(8, 11));
        rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).performClick();
        BAssetScreens.waitRows(rows, 7);
        // After the last page the footer is hidden.
        assertFalse(rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).isShown());
    }

    @Test
    public void theToulianHoldingShowsItsChart() throws Exception {
        BAssetScreens.login();
        // buy returns the order number, which the surrender intent is expected to carry.
        String orderNo = BAssetScreens.buy(server, "P4001", "1000", 5);
        MainTabActivity tabs = assetsTab();
        ListView list = categories(tabs, 1);
        list.performItemClick(null, 0, 0);
        AssetsToulianNewActivity holding = Screens.next(tabs, AssetsToulianNewActivity.class);
        ViewGroup chart = (ViewGroup) holding.findViewById(R.id.toulian_new_zhexian);
        // The chart view is added to its container only once its data has arrived, so the test
        // waits for that single child.
        Screens.waitFor(() -> chart.getChildCount() == 1);
        assertEquals("近30日年化收益率(%)", ((TextView) holding.findViewById(R.id.toulian_new_zxtitle)).getText().toString());
        View graph = chart.getChildAt(0);
        // Laying out and drawing on a bitmap canvas lets Robolectric's canvas shadow record every
        // text the chart draws, in drawing order.
        graph.layout(0, 0, 600, 300);
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888));
        graph.draw(canvas);
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            labels.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        List<String> days = new ArrayList<String>();
        // ago runs 29, 22, 15, 8, 1, so five date labels are expected, formatted M/d.
        for (int ago = 29; ago > 0; ago -= 7) {
            days.add(new SimpleDateFormat("M/d").format(new SimpleDateFormat("yyyy-MM-dd").parse(day(-ago))));
        }
        // The recorded texts hold seven rate labels first and then the five dates.
        assertEquals(days, labels.subList(7, 12));
        for (String rate : labels.subList(0, 7)) {
            // Only the shape of each rate label is checked, since its value depends on the stub's
            // data.
            assertTrue(rate, rate.matches("[4-7]\\.\\d\\d%"));
        }
        holding.findViewById(R.id.toulian_new_surrender).performClick();
        Intent surrender = shadowOf(holding).getNextStartedActivity();
        assertEquals(SurrenderToulianActivity.class.getName(), surrender.getComponent().getClassName());
        assertEquals(orderNo, surrender.getStringExtra("orderNo"));
        holding.findViewById(R.id.toulian_new_buy).performClick();
        assertEquals("I4001", shadowOf(holding).getNextStartedActivity().getStringExtra("itemCode"));
    }

    @Test
    public void currentIncomeShowsTheRingAndOpensTheTotalsAndADay() throws Exception {
        BAssetScreens.login();
        // Two holdings in different categories, so the ring has two category rows underneath.
        BAssetScreens.buy(server, "P2001", "3600", 40);
        BAssetScreens.buy(server, "P1001", "1000", 40);
        MainTabActivity tabs = assetsTab();
        Screens.waitFor(() -> tabs.findViewById(R.id.current_ll) != null);
        tabs.findViewById(R.id.current_ll).performClick();
        IncomeCurrentActivity current = Screens.next(tabs, IncomeCurrentActivity.class);
        // More than one child in the frame means the ring and the rows have been added, unlike the
        // no-data case's single child.
        Screens.waitFor(() -> current.findViewById(R.id.fr) != null && ((ViewGroup) current.findViewById(R.id.fr)).getChildCount() > 1);
        View ring = current.findViewById(R.id.income_current_circle);
        // The ring is measured and laid out at a fixed 400 by 400, so it draws the same way
        // wherever the test runs.
        ring.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        ring.layout(0, 0, 400, 400);
        Canvas canvas = null;
        // The ring is drawn 101 times and only the last canvas is kept, so the texts checked are
        // those of the ring after repeated draws.
        for (int i = 0; i <= 100; i++) {
            canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
            ring.draw(canvas);
        }
        assertEquals("当前收益(元)", shadowOf(canvas).getDrawnTextEvent(0).text);
        // 32.40 is the sum of the two categories' 27.60 and 4.80.
        assertEquals("32.40", shadowOf(canvas).getDrawnTextEvent(1).text);
        assertEquals(3, ((ViewGroup) current.findViewById(R.id.fr)).getChildCount());
        assertEquals(Arrays.asList("灵活理财", "27.60", "定期理财", "4.80"), Screens.texts(current).subList(3, 7));
        // a category's name starts right of the list's arrow
        ViewGroup groups = (ViewGroup) current.findViewById(R.id.current_income_list);
        Rect name = new Rect();
        groups.offsetDescendantRectToMyCoords(groups.getChildAt(0).findViewById(R.id.income_date_item_name), name);
        // mIndicatorRight is the platform's private field for the right edge of the group
        // indicator, read by reflection because there is no getter for it.
        int arrowRight = ReflectionHelpers.getField(groups, "mIndicatorRight");
        assertTrue(name.left >= arrowRight);

        current.findViewById(R.id.tv_income_current).performClick();
        IncomeTotalActivity total = Screens.next(current, IncomeTotalActivity.class);
        ListView days = (ListView) total.findViewById(R.id.income_total_list);
        // The daily totals page by thirty: thirty rows first, then all forty days after the footer
        // is clicked.
        BAssetScreens.waitRows(days, 30);
        // Today's total 0.81 is the two holdings' 0.69 plus 0.12, as the day screen below lists
        // them.
        assertEquals(Arrays.asList("累计收益(元)", "32.40", day(0), "0.81"), Screens.texts(total).subList(2, 6));
        days.getAdapter().getView(days.getAdapter().getCount() - 1, null, days).performClick();
        BAssetScreens.waitRows(days, 40);
        // Header count plus one is the second day, which is yesterday.
        days.performItemClick(null, days.getHeaderViewsCount() + 1, 0);
        IncomeDayActivity day = Screens.next(total, IncomeDayActivity.class);
        BAssetScreens.waitRows((ListView) day.findViewById(R.id.day_income_list), 2);
        assertEquals(Arrays.asList("0.81", day(-1), "一仟贷·稳盈", "0.69", "一仟保·安心", "0.12"), Screens.texts(day).subList(3, 9));
    }

    @Test
    public void theTradeHistoryPagesAndOpensAnOrderAndASurrenderRecord() throws Exception {
        BAssetScreens.login();
        // The first order number is kept because both the order screen and the surrender record
        // must show it.
        String first = BAssetScreens.buy(server, "P2001", "1000", 2);
        for (int i = 0; i < 10; i++) {
            BAssetScreens.buy(server, "P2001", "100", 2);
        }
        // Surrendering 500 of the first order adds a twelfth record, which is the newest.
        BAssetScreens.surrender(first, "500");
        MainTabActivity tabs = assetsTab();
        Screens.waitFor(() -> tabs.findViewById(R.id.my_assets_right) != null);
        tabs.findViewById(R.id.my_assets_right).performClick();
        TradeDetailActivity trades = Screens.next(tabs, TradeDetailActivity.class);
        ListView list = (ListView) trades.findViewById(R.id.trade_detail_list);
        BAssetScreens.waitRows(list, 10);
        // Newest first, so the pending surrender is first, followed by the latest purchases.
        assertEquals(Arrays.asList("一仟贷·稳盈", day(0), "500.00元", "赎回处理中", "一仟贷·稳盈", day(-2), "100.00元", "购买成功"),
                Screens.texts(trades).subList(2, 10));
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        // The footer click loads the remaining two of the twelve records.
        BAssetScreens.waitRows(list, 12);
        // Position 0 is the header rather than a record, so clicking it starts nothing.
        list.performItemClick(null, 0, 0);
        // A waitFor that is true at once still gives queued work one run before the check.
        Screens.waitFor(() -> true);
        assertNull(shadowOf(trades).getNextStartedActivity());

        // Header count plus 11 is the last row, the oldest record, which is the first 1000
        // purchase.
        list.performItemClick(null, list.getHeaderViewsCount() + 11, 0);
        Screens.waitFor(() -> shadowOf(trades).peekNextStartedActivity() != null);
        OrderCreditActivity order = Screens.next(trades, OrderCreditActivity.class);
        assertEquals(first, ((TextView) order.findViewById(R.id.credit_order_number)).getText().toString());
        assertEquals("1000.00元", ((TextView) order.findViewById(R.id.credit_pay_money)).getText().toString());
        // The first row after the header is the surrender, which opens the surrender record
        // instead of an order.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Screens.waitFor(() -> shadowOf(trades).peekNextStartedActivity() != null);
        OrderSurrenderActivity record = Screens.next(trades, OrderSurrenderActivity.class);
        // The record splits the 500 requested into 500 principal and 0.00 income.
        assertEquals(Arrays.asList("赎回处理中", "订单编号", first, "债权名称", "一仟贷·稳盈", "资产类型", "债权", "申请金额", "500.00元",
                "包含本金：500.00元，收益：0.00元"), Screens.texts(record).subList(2, 12));
    }

    @Test
    public void theFixedTermAndPensionCategoriesOpenTheirHoldings() throws Exception {
        BAssetScreens.login();
        BAssetScreens.buy(server, "P1001", "1000", 3);
        BAssetScreens.buy(server, "P5001", "2000", 3);
        MainTabActivity tabs = assetsTab();
        ListView list = categories(tabs, 2);
        list.performItemClick(null, 0, 0);
        ProductRegularAssetsActivity regular = Screens.next(tabs, ProductRegularAssetsActivity.class);
        ListView holdings = (ListView) regular.findViewById(R.id.my_finance_list);
        BAssetScreens.waitRows(holdings, 1);
        // The fixed-term holding shows 1000.36 held for 1000 bought.
        assertEquals(Arrays.asList("定期理财", "日最新收益(元)", "0.12", "持有资产(元)", "1000.36"), Screens.texts(regular).subList(1, 6));
        holdings.performItemClick(null, holdings.getHeaderViewsCount(), 0);
        Screens.next(regular, AssetsInsuranceActivity.class);

        // The second category is the pension one.
        list.performItemClick(null, 1, 1);
        ProductPensionAssetsActivity pension = Screens.next(tabs, ProductPensionAssetsActivity.class);
        // The pension screen is only ready once its detail button has a listener and the
        // productAsset request has gone out. The extra wait lets the reply be shown before the
        // texts are read.
        Screens.waitFor(() -> pension.findViewById(R.id.right_button).hasOnClickListeners() && server.calls().toString().contains("productAsset"));
        Screens.waitFor(() -> true);
        assertEquals(Arrays.asList("养老金", "明细", "下次领取(元)", "70.00"), Screens.texts(pension).subList(1, 5));
        pension.findViewById(R.id.right_button).performClick();
        AssetsPensionActivity detail = Screens.next(pension, AssetsPensionActivity.class);
        BAssetScreens.waitRows((ListView) detail.findViewById(R.id.product_assets_list), 1);
        assertEquals(Arrays.asList("一仟养老·安享", "持有资产(元)", "2000.00", "已领取(元)", "0.57"), Screens.texts(detail).subList(1, 6));
    }

    private static String day(int fromToday) {
        // Shifts the current time by whole days of 86400000 ms and formats it in the default time
        // zone; day(0) is today and day(-1) is yesterday.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
    }
}
