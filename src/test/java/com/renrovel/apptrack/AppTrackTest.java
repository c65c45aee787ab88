/*
 * Runs the AppTrack library and its heat-map tools against a local TrackServer that records what
 * is sent to it. TrackedActivity starts the library the way the app's screens do. Each test points
 * the library at the server through the renrovel_track shared preferences before building that
 * activity. Reports come from other threads, so tests poll the server's records with waitFor. The
 * heat-map tests reach into static state of TouchOverlay and HeatMapService.
 */
package com.renrovel.apptrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrovel.heatmap.ActivityTracker;
import com.renrovel.heatmap.ClickCountView;
import com.renrovel.heatmap.ClickObjectInfo;
import com.renrovel.heatmap.HeatMapService;
import com.renrovel.heatmap.TouchOverlay;
import com.renrovel.stubserver.TrackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSensor;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
public class AppTrackTest {

    /** A screen that starts the library as the app's activities do (MainActivity, BaseFragmentActivity). */
    public static class TrackedActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Two buttons with the texts first and second; the helpers below find them by text.
            LinearLayout root = new LinearLayout(this);
            for (String text : new String[]{"first", "second"}) {
                Button button = new Button(this);
                button.setText(text);
                root.addView(button, new LinearLayout.LayoutParams(200, 100));
            }
            setContentView(root);
            // A 300-second interval: the second screen in the first test opens within it and adds
            // no open event.
            AppTrack.setOpenIntervalSecond(300L);
            AppTrack.countAppOpen(this);
        }

        @Override
        protected void onResume() {
            super.onResume();
            AppTrack.onResume(this);
        }

        @Override
        protected void onPause() {
            super.onPause();
            AppTrack.onPause(this);
        }
    }

    private TrackServer server;

    @Before
    public void startServer() throws Exception {
        // A new server for every test, so records never carry over; its ports are read back with
        // httpPort() and pushPort().
        server = new TrackServer(0, 0);
        // Written before any TrackedActivity is built, since its onCreate already reports app
        // opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("renrovel_track", 0).edit()
                .putString("track_count_url", "http://127.0.0.1:" + server.httpPort() + "/siteapp")
                .putString("track_push_host", "").commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void pageViewAndClickOnARunningScreenReachTheServer() throws Exception {
        Activity activity = Robolectric.buildActivity(TrackedActivity.class).setup().get();
        tap(activity, buttonNamed(activity, "first"));
        Robolectric.buildActivity(TrackedActivity.class).setup();  // opened again within the interval
        // Events arrive from another thread, so the test polls until both views and the click are
        // recorded.
        waitFor(() -> count("view") == 2 && count("click") == 1);

        assertEquals(1, count("open"));
        assertEquals("TrackedActivity", event("view").get("oztopic"));
        Map<String, String> click = event("click");
        assertEquals("TrackedActivity", click.get("oztopic"));
        // The click path is expected to begin with -*Button*, naming the tapped view's class.
        assertTrue(click.get("ozclick").startsWith("-*Button*"));
        assertEquals("first", click.get("ozobjtext"));
        // The element key is checked only for its length of 32 characters.
        assertEquals(32, click.get("ozobjkey").length());
    }

    @Test
    public void heatMapShowsTheClickCountsTheServerSendsBack() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("renrovel_track", 0).edit()
                .putString("track_heatmap_url", "http://127.0.0.1:" + server.httpPort() + "/siteapp").commit();
        Activity activity = Robolectric.buildActivity(TrackedActivity.class).setup().get();
        tap(activity, buttonNamed(activity, "first"));
        waitFor(() -> count("click") == 1);

        tap(TouchOverlay.floatButton, 5, 5);  // the float button opens the menu and loads today's counts
        List<String> keys = new ArrayList<>();
        // Keys are copied now, in clickObjects order, so the lambda below reads a fixed list.
        for (ClickObjectInfo info : TouchOverlay.clickObjects) keys.add(info.key);
        int first = indexOfText("first"), second = indexOfText("second");
        // The count map is keyed by element key and holds its counts as strings.
        waitFor(() -> "1".equals(HeatMapService.clickCountMap.get(keys.get(first))));

        // Confirming the menu leaves the count overlay as the first of the close views.
        textNamed(TouchOverlay.menuView, "确认").performClick();
        ClickCountView countView = (ClickCountView) TouchOverlay.closeViews.get(0);
        Canvas canvas = new Canvas();
        countView.draw(canvas);
        ShadowCanvas shown = shadowOf(canvas);
        // Drawn text events come in clickObjects order, so each element's index picks its count: 1
        // for the tapped button, 0 for the other.
        assertEquals("1", shown.getDrawnTextEvent(first).text);
        assertEquals("0", shown.getDrawnTextEvent(second).text);
        TouchOverlay.closeViews.get(TouchOverlay.closeViews.size() - 1).performClick();  // the close button
        assertFalse(TouchOverlay.listShown);
    }

    @Test
    public void anElementEditIsSavedWithItsXpath() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("renrovel_track", 0).edit()
                .putString("track_heatmap_url", "http://127.0.0.1:" + server.httpPort() + "/siteapp").commit();
        HeatMapService.initialized = false;  // a float button of this test's window manager
        final Activity activity = Robolectric.buildActivity(TrackedActivity.class).setup().get();
        // the reporting thread (no looper) goes on only once the save has cleared the selection (5 s at most)
        Field current = ActivityTracker.class.getDeclaredField("currentActivity");
        current.setAccessible(true);
        // Only threads without a Looper are held back, so main-thread callers get the activity at
        // once; 500 parks of 10 ms bound the wait.
        current.set(null, new WeakReference<Activity>(activity) {
            public Activity get() {
                for (int i = 0; i < 500 && Looper.myLooper() == null && TouchOverlay.selectedObject != null; i++) {
                    LockSupport.parkNanos(10000000);
                }
                return super.get();
            }
        });
        int[] at = new int[2];
        buttonNamed(activity, "first").getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        // Down, move and up at one point, 5 px inside the button, select it as
        // TouchOverlay.selectedObject and open the edit panel used next.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            TouchOverlay.floatButton.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + 5, at[1] + 5, 0));
        }
        String xpath = TouchOverlay.selectedObject.xpath, key = TouchOverlay.selectedObject.key;
        TouchOverlay.editPanel.nameInput.setText("首个");
        textNamed(TouchOverlay.editPanel, "保存").performClick();

        // The server stores each edit under the element key, together with its xpath and name.
        assertTrue(server.edits.containsKey(key));
        assertEquals(xpath, server.edits.get(key).get("xpath"));
        assertEquals("首个", server.edits.get(key).get("name"));
    }

    @Test
    public void shakingUploadsAScreenshotOfTheScreenWithItsElements() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("renrovel_track", 0).edit()
                .putString("track_shake_url", "http://127.0.0.1:" + server.httpPort() + "/siteapp").commit();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ActivityController<TrackedActivity> screen = Robolectric.buildActivity(TrackedActivity.class).setup();
        for (int i = 0; i < 3; i++) {
            // Three identical readings, 20 on x and 9.8 on z, go to whatever sensor listeners the
            // screen registered.
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[]{20f, 0f, 9.8f}).build());
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The upload is sent from another thread; exactly one snapshot is expected for the three
        // readings.
        waitFor(() -> server.snapshots.size() == 1);

        Map<String, String> upload = server.snapshots.get(0);
        assertEquals(TrackedActivity.class.getName(), upload.get("classname"));
        assertEquals("3", upload.get("frameObjNum"));  // the two buttons and the title
        assertTrue(Integer.parseInt(upload.get("snapshot")) > 0);
        screen.pause();
        // Pausing the screen must leave no sensor listener registered.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    /**
     * Index of the first element with exactly this text; the same index picks its drawn count in
     * the heat-map test.
     */
    private static int indexOfText(String text) {
        for (int i = 0; i < TouchOverlay.clickObjects.size(); i++) {
            if (text.equals(TouchOverlay.clickObjects.get(i).text)) return i;
        }
        throw new AssertionError("no element " + text);
    }

    private static Button buttonNamed(Activity activity, String text) {
        return (Button) textNamed(activity.getWindow().getDecorView(), text);
    }

    /**
     * findViewsWithText matches any view whose text contains the search, ignoring case, and the
     * first match is taken. No match throws from get(0).
     */
    private static View textNamed(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /**
     * Taps the view's centre in screen coordinates, sent through the decor view as a real touch
     * would be.
     */
    private static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        tap(activity.getWindow().getDecorView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /**
     * A down and an up 50 ms apart at one point. The main looper is then idled so posted click
     * work runs before the test goes on.
     */
    private static void tap(View target, float x, float y) {
        long now = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Locks the list the server thread appends to, so the stream never sees it change midway.
     */
    private long count(String type) {
        synchronized (server.events) {
            return server.events.stream().filter(e -> type.equals(e.get("oztype"))).count();
        }
    }

    /**
     * First recorded event of the type; it throws if none has arrived yet, so it is only called
     * after waitFor.
     */
    private Map<String, String> event(String type) {
        synchronized (server.events) {
            return server.events.stream().filter(e -> type.equals(e.get("oztype"))).findFirst().get();
        }
    }

    /**
     * Polls every 20 ms and fails after 30 s. It is public so NotificationServiceTest can use it.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }
}
