/*
 * Robolectric helpers for screen tests. waitFor is the core: it advances the paused main looper in
 * small steps and sleeps in real time between checks, so results from the app's worker threads and
 * a stub server get delivered. The other helpers build on it to start screens, follow started
 * Intents, wait for toasts, draw on the gesture pad, call a web page's bridge and read the texts
 * on screen.
 */
package com.calvatra.yiqian;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvatra.yiqian.activity.nat.common.StartActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.mainpage.activity.SplashActivity;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.stubserver.StubServer;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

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
        // The 30 s limit is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Each turn runs 1 ms of queued main-thread work, such as posted callbacks and layout,
            // before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop.
                fail("timed out");
            }
            // The sleep gives real time to background threads, which the looper clock does not
            // drive.
            Thread.sleep(10);
        }
    }

    /** Starts the app's splash and waits until it has saved the server's config and page configs. */
    public static StartActivity fetchConfig() throws Exception {
        final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Both preference values are written only after the server's answers have been handled, so
        // their presence marks the end of the splash's loading.
        waitFor(() -> PrefsUtil.getString2(start, "hrinsurance_activity", "MY_PAGE", null) != null
                && PrefsUtil.getString2(start, "hrinsurance_common", "config_data", null) != null);
        return start;
    }

    /** A start after an earlier one that has seen the guide (the earlier splash is gone), once its config check is answered. */
    public static StartActivity laterStart(final StubServer server) throws Exception {
        ActivityController<StartActivity> first = Robolectric.buildActivity(StartActivity.class).setup();
        final StartActivity start = first.get();
        waitFor(() -> PrefsUtil.getString2(start, "hrinsurance_common", "config_data", null) != null);
        // Storing the current version code as app_guide marks the guide as seen for the next
        // start.
        PrefsUtil.putInt(start, "hrinsurance_common", "app_guide", AndroidUtil.getVersionCode(start));
        first.pause().stop().destroy();
        StartActivity later = fetchConfig();
        // Both starts call /checkToken, so the second call is the later start's check.
        waitFor(() -> Collections.frequency(server.calls(), "GET /checkToken") == 2);
        return later;
    }

    /** Runs version B's start until its splash has saved the server's config and started the next screen. */
    public static void startB() throws Exception {
        startedAfterDelay(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /** The Intent of the screen that this one starts after a delay (a splash's), the clock run 100 ms a turn. */
    public static Intent startedAfterDelay(final Activity screen) throws Exception {
        waitFor(() -> {
            // Each check also runs 100 ms of main looper time, on top of waitFor's 1 ms, so a
            // delayed start is reached in few turns.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(screen).peekNextStartedActivity() != null;
        });
        // peek only looks; get removes the Intent, so the next call waits for the next start.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The Intent of the screen that this one has started (waiting for the server's reply). */
    public static Intent started(final Activity screen) throws Exception {
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Logs version B's user `id` in as its login keeps one, and points the app at the server; the caller adds the other fields it needs. */
    public static PreferenceHelper logInB(long id, boolean hasPayPwd) {
        PreferenceHelper user = PreferenceHelper.open(RuntimeEnvironment.getApplication(), "user");
        user.putLong("id", id);
        user.putBoolean("hasPayPwd", hasPayPwd);
        // The login record is kept in the "user" preferences; the caller adds any other fields it
        // needs.
        user.putInt("status", 1);
        // Points the API addresses at the application's settings, which the test sets to the stub
        // server.
        ApiUrls.init(RuntimeEnvironment.getApplication());
        return user;
    }

    /** The screen that this one has started (waiting for it), which must be of this class, created with its Intent and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = started(from);
        // Fails the test if a different screen was started.
        Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the latest toast says this. */
    public static void toast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the view and checks the toast that follows (a check of the screen's or the server's answer). */
    public static void toastAfterClick(Activity activity, int id, String toast) throws Exception {
        // Clearing first keeps an older toast from satisfying the wait.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        Assert.assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Draws the code (node numbers 1 to 9, row by row) on the screen's gesture pad. */
    public static void draw(Activity screen, int frameId, String code) {
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout frame = (FrameLayout) screen.findViewById(frameId);
        // The FrameLayout must hold the nodes view first and the line layer second; the touches go
        // to the line layer.
        View line = frame.getChildAt(1);
        // The nodes view is taken as square, with three equal cells across.
        float cell = frame.getChildAt(0).getWidth() / 3f;
        for (int i = 0; i < code.length(); i++) {
            // The digit picks the node, and the touch lands at the centre of its cell. With width
            // 300, cell is 100, and '6' is node 5: column 2 and row 1, so x = 250 and y = 150.
            int node = code.charAt(i) - '1';
            line.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    (node % 3 + 0.5f) * cell, (node / 3 + 0.5f) * cell, 0));
        }
        // The lift's position is unused, since HandDrawline hit-tests only on down and move.
        line.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // 600 ms of looper time lets delayed work after the lift run, such as a reset posted by
        // clearDrawlineState.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Calls the jsObj bridge of an X5 web view as its page, the last one loaded, would once it has started. */
    public static void js(com.tencent.smtt.sdk.WebView webView, String json) throws Exception {
        android.webkit.WebView view = (android.webkit.WebView) webView.getView();
        // The page start is replayed with the last loaded URL, as a real page load would report
        // it, before the bridge is called.
        shadowOf(view).getWebViewClient().onPageStarted(view, shadowOf(view).getLastLoadedUrl(), null);
        Object bridge = shadowOf(view).getJavascriptInterface("jsObj");
        Method method = bridge.getClass().getMethod("jsCallAndroid", String.class);
        // setAccessible lets the public method be invoked even when the bridge's class is not
        // public.
        method.setAccessible(true);
        method.invoke(bridge, json);
        // Runs the work the bridge posted to the main thread.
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
                // The search is depth first, and web views found below the given one are skipped
                // when their id is notice_webview.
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
        // A view that is not VISIBLE hides its whole subtree, so nothing under it is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews and are included; empty texts are skipped.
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
