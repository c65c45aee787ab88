package com.calvatra.yiqian;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatra.yiqian.activity.nat.common.StartActivity;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Test helper: waits for the app's worker threads while running the paused main looper; reads a screen's texts. */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper, 1 ms of its clock per turn (for layout frames), until the condition holds (30 s at most, for slow machines). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Starts the app's splash and waits until it has saved the server's config and page configs. */
    public static StartActivity fetchConfig() throws Exception {
        final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(() -> PrefsUtil.getString2(start, "hrinsurance_activity", "MY_PAGE", null) != null
                && PrefsUtil.getString2(start, "hrinsurance_common", "config_data", null) != null);
        return start;
    }

    /** A start after an earlier one that has seen the guide (the earlier splash is gone), once its config check is answered. */
    public static StartActivity laterStart(final StubServer server) throws Exception {
        ActivityController<StartActivity> first = Robolectric.buildActivity(StartActivity.class).setup();
        final StartActivity start = first.get();
        waitFor(() -> PrefsUtil.getString2(start, "hrinsurance_common", "config_data", null) != null);
        PrefsUtil.putInt(start, "hrinsurance_common", "app_guide", AndroidUtil.getVersionCode(start));
        first.pause().stop().destroy();
        StartActivity later = fetchConfig();
        waitFor(() -> Collections.frequency(server.calls(), "GET /checkToken") == 2);
        return later;
    }

    /** Calls the jsObj bridge of an X5 web view as its page would. */
    public static void js(com.tencent.smtt.sdk.WebView webView, String json) throws Exception {
        Object bridge = shadowOf((android.webkit.WebView) webView.getView()).getJavascriptInterface("jsObj");
        Method method = bridge.getClass().getMethod("jsCallAndroid", String.class);
        method.setAccessible(true);
        method.invoke(bridge, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first X5 web view under the view. */
    public static com.tencent.smtt.sdk.WebView webView(View view) {
        if (view instanceof com.tencent.smtt.sdk.WebView) {
            return (com.tencent.smtt.sdk.WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                com.tencent.smtt.sdk.WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null && found.getId() != R.id.notice_webview) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the shown TextViews (buttons included), in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
