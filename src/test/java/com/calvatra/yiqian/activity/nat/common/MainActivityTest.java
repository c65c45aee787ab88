/*
 * Drives MainActivity under Robolectric against the stub server that ServerTest exposes as server.
 * The tests cover tab switching by tap and by jumpValue page codes, the notices above the web
 * tabs, pages opened from page codes, key handling, and answers that arrive after the activity is
 * destroyed. openTabs resets the server data and waits for the home tab before each test, so a
 * test that edits server.data() changes only what tabs opened afterwards load. Web pages are
 * driven through Screens.js and read back through the Robolectric shadow of the
 * android.webkit.WebView that each X5 WebView returns from getView.
 */
package com.calvatra.yiqian.activity.nat.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.activity.h5.common.CommonWebActivity;
import com.calvatra.yiqian.activity.h5.common.PrimaryWebActivity;
import com.calvatra.yiqian.fragment.HomeWebFragment;
import com.calvatra.yiqian.fragment.ProductWebFragment;
import com.calvatra.yiqian.fragment.SelfChooseFragment;
import com.calvatra.yiqian.fragment.UserHomeWebFragment;
import com.calvatra.yiqian.fragment.WebFragment;
import com.calvatra.yiqian.ServerTest;
import com.calvatra.yiqian.stubserver.StubServer;
import com.calvatra.yiqian.util.AppConfig;
import com.calvatra.yiqian.util.EventDispatcher;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.widget.viewpager.ViewTouchDisablePager;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTest {
    private ActivityController<MainActivity> screen;
    private MainActivity main;
    private View home;

    @Before
    public void openTabs() throws Exception {
        server.reset();
        Screens.fetchConfig();
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        // The home fragment may not be attached when setup returns, so it is polled for.
        Screens.waitFor(() -> tabView(HomeWebFragment.class) != null);
        home = tabView(HomeWebFragment.class);
    }

    private View tabView(Class<? extends Fragment> type) {
        // Returns the first match; isInstance also matches subclasses of the type. Null while no
        // such fragment is attached.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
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
        // The product tab is index 1 in the pager; MY_PAGE below maps to index 4.
        assertEquals(1, pager.getCurrentItem());
        // The home page's web view receives the call that its JavaScript bridge would receive.
        Screens.js(Screens.webView(home), "{functionName:'jumpValue',dataObject:{pageCode:'MY_PAGE'}}");
        assertEquals(4, pager.getCurrentItem());
    }

    @Test
    public void theLoanAndAccountTabsShowTheirOwnNotices() throws Exception {
        // Set before those tabs open, so their notice requests get these answers.
        JSONObject notices = server.data().getJSONObject("notices");
        notices.put("YQ_LOAN", new JSONObject().fluentPut("height", 120).fluentPut("showView", "loan notice"));
        notices.put("MY_PAGE", new JSONObject().fluentPut("height", 120).fluentPut("showView", "account notice"));
        // Tapping creates the tabs' fragments; until then tabView returns null for them.
        main.findViewById(R.id.bottom_money_layout).performClick();
        main.findViewById(R.id.bottom_self_layout).performClick();
        for (final View tab : new View[]{tabView(WebFragment.class), tabView(UserHomeWebFragment.class)}) {
            Screens.waitFor(() -> tab.findViewById(R.id.notice_layout).getVisibility() == View.VISIBLE);
        }
        assertEquals("loan notice", noticeHtml(tabView(WebFragment.class)));
        assertEquals("account notice", noticeHtml(tabView(UserHomeWebFragment.class)));
    }

    private static String noticeHtml(View tab) {
        WebView notice = (WebView) tab.findViewById(R.id.notice_webview);
        // The notice is loaded as data rather than a URL, so the last loadDataWithBaseURL call
        // holds its HTML.
        return shadowOf((android.webkit.WebView) notice.getView()).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void pageCodeOpensPrimaryWebWithItsNaviInit() throws Exception {
        // naviInit sets the new page's title, hides its go-back button and adds one right-hand
        // button that calls detail.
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
        // The query part of the loaded URL is split off before comparing.
        assertEquals(StubServer.HOST + "/h5/yq_point.html", shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl().split("\\?")[0]);
        Screens.js(web, "{functionName:'jumpValue',dataObject:{pageCode:'MY_PAGE'}}");
        Intent account = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), account.getComponent().getClassName());
        // From a page outside the tabs, MY_PAGE starts MainActivity with main_index 4 instead of
        // moving a pager.
        assertEquals(4, account.getIntExtra("main_index", -1));
    }

    @Test
    public void noticeShowsAndOpensCommonWeb() throws Exception {
        final View notice = home.findViewById(R.id.notice_layout);
        Screens.waitFor(() -> notice.getVisibility() == View.VISIBLE && notice.getHeight() > 0);
        // The notice bar is as tall as its taller child, and the web area fills the rest of the
        // tab below it.
        assertEquals(Math.max(home.findViewById(R.id.notice_webview).getHeight(), home.findViewById(R.id.notice_close).getHeight()), notice.getHeight());
        assertEquals(home.getHeight(), notice.getBottom() + home.findViewById(R.id.common_webview_layout).getHeight());
        home.findViewById(R.id.notice_click_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), intent.getComponent().getClassName());
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        WebView web = Screens.webView(page.findViewById(R.id.common_webview_layout));
        assertEquals(StubServer.HOST + "/h5/notice.html", shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl().split("\\?")[0]);
    }

    /** A sign-in that the server no longer knows: its token check fails with 40007, not 213. */
    private void staleSignIn() {
        // The refresh-token key is the one LoginActivity.saveRefreshToken writes, so the app acts
        // as if signed in.
        PrefsUtil.putString(main, "hrinsurance_user", "user_token", "stale");
        PrefsUtil.putString(main, "hrinsurance_user", "user_refresh_token", "stale");
    }

    private String lastUrl(Class<? extends Fragment> tab) {
        View view = tabView(tab);
        // An absent tab gives an empty string, so the startsWith checks in waitFor stay false
        // instead of throwing.
        return view == null ? "" : String.valueOf(shadowOf((android.webkit.WebView) Screens.webView(view).getView()).getLastLoadedUrl());
    }

    @Test
    public void jumpToTheChooseTabLoadsItsUrl() throws Exception {
        staleSignIn();
        // page_code OPTIONAL_PAGE with main_index 3 selects the choose tab, and intent_value is
        // the URL that tab should load.
        screen.newIntent(new Intent().putExtra("page_code", "OPTIONAL_PAGE").putExtra("main_index", 3)
                .putExtra("intent_value", StubServer.HOST + "/h5/optional_jump.html?"));
        Screens.waitFor(() -> lastUrl(SelfChooseFragment.class).startsWith(StubServer.HOST + "/h5/optional_jump.html?"));
    }

    @Test
    public void keysReachTheFocusedViewAndBackAsksOnceMore() throws Exception {
        View tab = main.findViewById(R.id.bottom_product_layout);
        tab.setFocusableInTouchMode(true);
        assertTrue(tab.requestFocus());
        final List<Integer> keys = new ArrayList<>();
        // The listener records each key code and returns add's true, so the key counts as handled.
        tab.setOnKeyListener((v, code, event) -> keys.add(code));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_A), keys);

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A first back press only warns; the activity keeps running.
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aFailedTokenCheckStillLoadsTheProductPage() throws Exception {
        staleSignIn();
        main.findViewById(R.id.bottom_product_layout).performClick();
        Screens.waitFor(() -> lastUrl(ProductWebFragment.class).startsWith(StubServer.HOST + "/h5/item_list.html"));
    }

    @Test
    public void whatAnswersAfterTheTabsCloseIsDropped() throws Exception {
        staleSignIn();
        AppConfig.getInstance().setValue("SESSIONID=1");  // a session fetched before, so the tab checks its token at once
        server.data().getJSONObject("notices").put("ITEM_LIST", new JSONObject().fluentPut("height", 120).fluentPut("showView", "product notice"));
        // subList below skips the calls made before this tap.
        int before = server.calls().size();
        main.findViewById(R.id.bottom_product_layout).performClick();
        long end = System.currentTimeMillis() + 30000;
        List<String> calls;
        // Each round copies the call list, so subList and containsAll work on one fixed list while
        // the server keeps recording. The loop stops after 30 seconds even if the calls never
        // come.
        do {
            Thread.sleep(10);  // the main thread stays idle, so both answers come after the tabs close
            calls = new ArrayList<>(server.calls());
        } while (!calls.subList(before, calls.size()).containsAll(Arrays.asList("GET /checkToken", "POST /config/noticeData"))
                && System.currentTimeMillis() < end);
        // Destroyed while both answers are still outstanding. The test has no assertion, so it
        // passes as long as delivering those answers and the logout below throw nothing.
        screen.pause().stop().destroy();
        // The failed token check leads to GET /token; waiting for that request means its answer is
        // still to come when the looper runs below.
        Screens.waitFor(() -> server.calls().contains("GET /token"));
        // Fifty rounds of 10 ms let the main looper deliver the late answers to the destroyed
        // tabs.
        for (int i = 0; i < 50; i++) {  // the refresh's answer, on the main thread
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        EventDispatcher.getInstance().notifyListeners("LogOut");  // a later logout passes the closed tabs by
    }
}
