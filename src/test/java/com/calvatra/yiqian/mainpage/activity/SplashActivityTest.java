/*
 * Runs the app's first start and its home and product tabs against the test server. firstStart()
 * drives splash, guide and tabs in order and returns the tab controller, so tests begin where a
 * new user lands. Each test first resets the server and the remembered tab. The tests check what
 * the start stores in preferences, the offline start, and how the home carousel uses its cached
 * list. They also check how the product tab picks a screen from a product's type.
 */
package com.calvatra.yiqian.mainpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.ServerTest;
import com.calvatra.yiqian.common.application.FragmentApplication;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.mainpage.view.GalleryFlow;
import com.calvatra.yiqian.product.activity.ProductCreditActivity;
import com.calvatra.yiqian.product.activity.ProductInsuranceActivity;
import com.calvatra.yiqian.product.activity.ProductPensionActivity;
import com.calvatra.yiqian.product.activity.ProductToulianActivity;
import com.calvatra.yiqian.product.activity.ProductVirtualActivity;
import com.calvatra.yiqian.product.dto.ProductListDTO;
import com.calvatra.yiqian.product.fragment.FragmentProduct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** Version B's start: splash, guide on the first run, the four tabs, the home carousel and the product tab. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends ServerTest {

    @Before
    public void reset() {
        server.reset();
        // The chosen tab is kept for the process, so it is reset here to start every test on home.
        FragmentApplication.resetCount();
    }

    /** A first start: splash, then the guide, whose last page opens the tabs. */
    static ActivityController<MainTabActivity> firstStart() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Screens.startedAfterDelay returns the intent the splash starts once its delay is over.
        Intent guide = Screens.startedAfterDelay(splash);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        GuideActivity guidePage = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        ((ViewPager) guidePage.findViewById(R.id.guide_pager)).setCurrentItem(2);
        guidePage.findViewById(R.id.guide_start).performClick();
        Intent main = shadowOf(guidePage).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        // The tabs are built from the guide's intent and returned as a controller so callers can
        // pause and resume them.
        return Robolectric.buildActivity(MainTabActivity.class, main).setup();
    }

    @Test
    public void firstStartSavesTheConfigAndGoesThroughTheGuideToTheTabs() throws Exception {
        MainTabActivity tabs = firstStart().get();
        // The config fetched at start is stored across several preference files: service address,
        // question page and product-list version.
        assertEquals("http://127.0.0.1:18080/b/", PreferenceHelper.open(tabs, "quary").getString("domainService", null));
        assertEquals("b_question", PreferenceHelper.open(tabs, "web").getString("question", null));
        assertEquals("1", PreferenceHelper.open(tabs, "version").getString("productList", null));
        assertEquals(Arrays.asList("首页", "理财", "资产", "我的"),
                Screens.texts((View) tabs.findViewById(R.id.layout_home).getParent()));

        // A second splash goes straight to the tabs once the guide has been seen.
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainTabActivity.class.getName(), Screens.startedAfterDelay(later).getComponent().getClassName());
    }

    @Test
    public void offlineStartGoesOnWithoutAskingTheServer() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
                android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(GuideActivity.class.getName(), Screens.startedAfterDelay(splash).getComponent().getClassName());
        // The splash still moves on to the guide, and no request under /b/ reaches the server.
        assertFalse(server.calls().toString().contains("/b/"));
    }

    @Test
    public void homeShowsTheProductCarouselOpensTheProductShownAndTheCachedOneWhenTheServerIsAway() throws Exception {
        // With no url, the home banner shows only its text and hides its image.
        server.data().getJSONObject("bConfig").getJSONObject("quary").getJSONObject("text")
                .getJSONObject("homePageText").remove("url");
        final MainTabActivity tabs = firstStart().get();
        assertEquals("资金由保险公司全程保障", ((TextView) tabs.findViewById(R.id.main_text)).getText().toString());
        assertEquals(View.GONE, tabs.findViewById(R.id.main_img).getVisibility());
        final GalleryFlow gallery = (GalleryFlow) tabs.findViewById(R.id.main_gallery);
        Screens.waitFor(() -> gallery.getAdapter() != null);
        // The gallery opens at position 60000, and item clicks pass that same value as position
        // and id.
        assertEquals(60000, gallery.getSelectedItemPosition());
        assertEquals("一仟保·安心", ((ProductListDTO) gallery.getSelectedItem()).getProductName());
        // Both the selected product image and the background must hold a loaded bitmap, which
        // shows() checks.
        Screens.waitFor(() -> shows(gallery.getSelectedView()) && shows(tabs.findViewById(R.id.main_backgroung)));
        gallery.performItemClick(gallery.getSelectedView(), 60000, 60000);
        assertEquals("P1001", shadowOf(tabs).getNextStartedActivity().getStringExtra("productCode"));

        JSONArray products = server.data().getJSONArray("bProducts");
        // Moving the first product to the end changes the served order. Going back to home makes
        // the tab fetch again, and the test waits until the cached json lists P1001 after P2001.
        products.add(products.remove(0));
        tabs.findViewById(R.id.layout_home).performClick();
        Screens.waitFor(() -> PreferenceHelper.open(tabs, "homeImg").getString("json", "").indexOf("P1001")
                > PreferenceHelper.open(tabs, "homeImg").getString("json", "").indexOf("P2001"));
        // A click on the same position is still expected to open P1001.
        gallery.performItemClick(gallery.getSelectedView(), 60000, 60000);
        assertEquals("P1001", shadowOf(tabs).getNextStartedActivity().getStringExtra("productCode"));

        // The stored service address is changed so the test server is not reached. A new tab
        // screen must still fill its gallery at the same position, relying on the list cached
        // under homeImg.
        PreferenceHelper.open(tabs, "quary").put("domainService", "http://127.0.0.1:1/b/");
        MainTabActivity again = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        final GalleryFlow cached = (GalleryFlow) again.findViewById(R.id.main_gallery);
        Screens.waitFor(() -> cached.getAdapter() != null);
        assertEquals(60000, cached.getSelectedItemPosition());
    }

    /** An image view that shows a loaded picture. */
    private static boolean shows(View view) {
        // Anything other than a BitmapDrawable holding a bitmap counts as not shown, a null
        // drawable included; the cast fails if the view is not an ImageView.
        Drawable picture = ((ImageView) view).getDrawable();
        return picture instanceof BitmapDrawable && ((BitmapDrawable) picture).getBitmap() != null;
    }

    @Test
    public void productTabListsTheProductsAndOpensOneByItsKind() throws Exception {
        ActivityController<MainTabActivity> controller = firstStart();
        final MainTabActivity tabs = controller.get();
        tabs.findViewById(R.id.layout_product).performClick();
        Screens.waitFor(() -> tabs.findViewById(R.id.product_list) != null);
        final ListView list = (ListView) tabs.findViewById(R.id.product_list);
        // The served list has six products, and item 1 is the credit product.
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        assertEquals("一仟贷·稳盈", list.getAdapter().getItem(1));
        // No view is passed; position and id are both 1.
        list.performItemClick(null, 1, 1);
        Intent product = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ProductCreditActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("P2001", product.getStringExtra("productCode"));
        assertEquals("I2001", product.getStringExtra("itemCode"));
        list.performItemClick(null, 5, 5);
        assertEquals("P5001", shadowOf(tabs).getNextStartedActivity().getStringExtra("productCode"));
        Class<?>[] pages = {ProductInsuranceActivity.class, ProductCreditActivity.class, ProductVirtualActivity.class,
                ProductToulianActivity.class, ProductPensionActivity.class};
        // Types 01 to 05 map in order to the five product screens. openProduct is called directly
        // with a bare DTO holding only the type.
        for (int i = 0; i < pages.length; i++) {
            ProductListDTO kind = new ProductListDTO();
            kind.setProductType("0" + (i + 1));
            FragmentProduct.openProduct(tabs, kind);
            assertEquals(pages[i].getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        }
        // After pause and resume, the product tab stays shown and the home gallery stays hidden.
        controller.pause().resume();
        Screens.waitFor(() -> true);
        assertTrue(list.isShown());
        assertFalse(tabs.findViewById(R.id.main_gallery).isShown());

        // Type 09 matches none of the five kinds. The old adapter is kept so the test can wait for
        // the list that the tab switch reloads.
        server.data().getJSONArray("bProducts").getJSONObject(0).put("productType", "09");
        final Object shown = list.getAdapter();
        tabs.findViewById(R.id.layout_home).performClick();
        tabs.findViewById(R.id.layout_product).performClick();
        Screens.waitFor(() -> list.getAdapter() != shown);
        list.performItemClick(null, 0, 0);
        // Clicking that product starts nothing and the tab host stays open.
        assertNull(shadowOf(tabs).getNextStartedActivity());
        assertFalse(tabs.isFinishing());
    }
}
