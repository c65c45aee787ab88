/*
 * Checks MainActivity's tabbed pages against StubServer. Tab taps and bridge page codes move the
 * pager, each tab shows its notice from server data, and page codes open web screens with their
 * title bar already set up. Before each test the server is reset, config is fetched and
 * MainActivity is built. The home tab's view is then looked up through the fragment manager once
 * its fragment exists.
 */
package com.calvatra.yiqian.activity.nat.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.activity.h5.common.CommonWebActivity;
import com.calvatra.yiqian.activity.h5.common.PrimaryWebActivity;
import com.calvatra.yiqian.fragment.HomeWebFragment;
import com.calvatra.yiqian.fragment.UserHomeWebFragment;
import com.calvatra.yiqian.fragment.WebFragment;
import com.calvatra.yiqian.ServerTest;
import com.calvatra.yiqian.stubserver.StubServer;
import com.calvatra.yiqian.widget.viewpager.ViewTouchDisablePager;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTest {
    private MainActivity main;
    private View home;

    @Before
    public void openTabs() throws Exception {
        server.reset();
        Screens.fetchConfig();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fragments may attach after setup returns, and tabView answers null until the home
        // fragment is there.
        Screens.waitFor(() -> tabView(HomeWebFragment.class) != null);
        home = tabView(HomeWebFragment.class);
    }

    private View tabView(Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // The first fragment of the given type is used, and its view is null until that view
            // has been created.
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }

    @Test
    public void tabTapAndTabCodesSwitchPages() throws Exception {
        ViewTouchDisablePager pager = (ViewTouchDisablePager) main.findViewById(R.id.home_viewpager);
        main.findViewById(R.id.bottom_product_layout).performClick();
        assertEquals(1, pager.getCurrentItem());
        Screens.js(Screens.webView(home), "{functionName:'jumpValue',dataObject:{pageCode:'MY_PAGE'}}");
        // The MY_PAGE code moves the same pager to page 4, the index that is also sent as
        // main_index when another screen jumps back here.
        assertEquals(4, pager.getCurrentItem());
    }

    @Test
    public void theLoanAndAccountTabsShowTheirOwnNotices() throws Exception {
        // Notices sit in the server data keyed by page code, each with a height and the HTML to
        // show. They are set before the tabs are tapped.
        JSONObject notices = server.data().getJSONObject("notices");
        notices.put("YQ_LOAN", new JSONObject().fluentPut("height", 120).fluentPut("showView", "loan notice"));
        notices.put("MY_PAGE", new JSONObject().fluentPut("height", 120).fluentPut("showView", "account notice"));
        main.findViewById(R.id.bottom_money_layout).performClick();
        main.findViewById(R.id.bottom_self_layout).performClick();
        // Each tab loads its own notice, so both are waited for before any text is compared.
        for (final View tab : new View[]{tabView(WebFragment.class), tabView(UserHomeWebFragment.class)}) {
            Screens.waitFor(() -> tab.findViewById(R.id.notice_layout).getVisibility() == View.VISIBLE);
        }
        assertEquals("loan notice", noticeHtml(tabView(WebFragment.class)));
        assertEquals("account notice", noticeHtml(tabView(UserHomeWebFragment.class)));
    }

    private static String noticeHtml(View tab) {
        WebView notice = (WebView) tab.findViewById(R.id.notice_webview);
        // The notice HTML goes in through loadDataWithBaseURL, so the shadow's last such call
        // holds the text exactly as given.
        return shadowOf((android.webkit.WebView) notice.getView()).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void pageCodeOpensPrimaryWebWithItsNaviInit() throws Exception {
        // naviInit describes the title bar of the page to open: a title, a hidden back arrow and
        // one right button with its jsFunction.
        Screens.js(Screens.webView(home), "{functionName:'jumpValue',dataObject:{pageCode:'YQ_POINT',naviInit:{dataObject:"
                + "{setTitle:{title:'积分规则'},setGoback:{visibility:false},setButton:{buttonArrary:[{text:'明细',jsFunction:'detail'}]}}}}}");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PrimaryWebActivity.class.getName(), intent.getComponent().getClassName());
        PrimaryWebActivity page = Robolectric.buildActivity(PrimaryWebActivity.class, intent).setup().get();
        assertEquals("积分规则", ((TextView) page.findViewById(R.id.common_title_value)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.common_title_goback).getVisibility());
        TextView button = (TextView) page.findViewById(R.id.common_titile_right);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("明细", button.getText().toString());
        WebView web = Screens.webView(page.findViewById(R.id.common_webview_layout));
        // The query string is split off so that only the page address for YQ_POINT is compared.
        assertEquals(StubServer.HOST + "/h5/yq_point.html", shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl().split("\\?")[0]);
        // A secondary page has no pager, so MY_PAGE starts MainActivity with main_index 4 instead.
        Screens.js(web, "{functionName:'jumpValue',dataObject:{pageCode:'MY_PAGE'}}");
        Intent account = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), account.getComponent().getClassName());
        assertEquals(4, account.getIntExtra("main_index", -1));
    }

    @Test
    public void noticeShowsAndOpensCommonWeb() throws Exception {
        final View notice = home.findViewById(R.id.notice_layout);
        Screens.waitFor(() -> notice.getVisibility() == View.VISIBLE && notice.getHeight() > 0);
        assertEquals(Math.max(home.findViewById(R.id.notice_webview).getHeight(), home.findViewById(R.id.notice_close).getHeight()), notice.getHeight());
        // The notice bottom plus the web view height must equal the tab height, so the page web
        // view fills everything below the notice.
        assertEquals(home.getHeight(), notice.getBottom() + home.findViewById(R.id.common_webview_layout).getHeight());
        home.findViewById(R.id.notice_click_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), intent.getComponent().getClassName());
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        WebView web = Screens.webView(page.findViewById(R.id.common_webview_layout));
        assertEquals(StubServer.HOST + "/h5/notice.html", shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl().split("\\?")[0]);
    }
}
