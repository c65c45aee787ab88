/*
 * Follows the start screen through its four endings: the guide on a first start, the tabs on a
 * later start, a blocking update dialog, and the welcome image whose skip button leads on under
 * the gesture lock. Routes are read from the shadow's started-activity queue once the main
 * looper's clock has been moved ahead. Glide is rebuilt before each test because image loading
 * runs on threads that can outlive a test.
 */
package com.calvatra.yiqian.activity.nat.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.ServerTest;
import com.calvatra.yiqian.activity.nat.user.HandPwdVerifyActivity;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.widget.dialog.UpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest extends ServerTest {
    @Before
    public void reset() throws Exception {
        server.reset();
        // Glide keeps one instance per process: set it up anew for this test's app, before an
        // earlier test's download thread does so with that test's app.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // Glide.get builds the fresh instance against the current test's application.
        Glide.get(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstStartGoesThroughGuideToTabsWithTheConfiguredBar() throws Exception {
        StartActivity start = Screens.fetchConfig();
        // Moves the main looper's clock three seconds ahead, enough for the start screen's delayed
        // step to start the guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent guide = shadowOf(start).getNextStartedActivity();
        assertEquals(GuidePageActivity.class.getName(), guide.getComponent().getClassName());

        GuidePageActivity guidePage = Robolectric.buildActivity(GuidePageActivity.class, guide).setup().get();
        guidePage.findViewById(R.id.guide_pass_1).performClick();
        Intent main = shadowOf(guidePage).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The bar's labels come from the served config; Screens.texts collects them in the order
        // they are laid out.
        assertEquals(Arrays.asList("首页", "基金", "理财", "自选", "我的"),
                Screens.texts(mainActivity.findViewById(R.id.home_bottom_action_bar)));
    }

    @Test
    public void laterStartGoesStraightToTheTabs() throws Exception {
        StartActivity start = Screens.laterStart(server);
        // Up to 20 rounds, each moving the clock one second ahead, stopping as soon as the start
        // screen has queued an activity. A later start is therefore allowed about 20 simulated
        // seconds.
        for (int i = 0; i < 20 && shadowOf(start).peekNextStartedActivity() == null; i++) {
            Screens.waitFor(() -> true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerVersionOnTheServerShowsTheUpdateDialog() throws Exception {
        // Raising minVersion above the installed build makes the update dialog block the flow.
        server.data().getJSONObject("appVersion").put("minVersion", 30005);
        final StartActivity start = Screens.fetchConfig();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Even ten seconds later nothing has been started while the dialog is showing. The
        // negative button then closes the start screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(start).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_negative).performClick();
        assertTrue(start.isFinishing());
    }

    @Test
    public void welcomeImageShowsAndSkipLeavesForTheTabsUnderTheGestureLock() throws Exception {
        final StartActivity start = Screens.laterStart(server);
        // The lock switch is saved before time moves on, so the skip handler sees it turned on.
        PrefsUtil.putBoolean(start, "hrinsurance_user", "hand_switch", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        final View skip = start.findViewById(R.id.advertisement_skip);
        final ImageView image = (ImageView) start.findViewById(R.id.start_img);
        // The welcome image loads on Glide's threads, so this waits for both the skip button and
        // the drawable.
        Screens.waitFor(() -> skip.getVisibility() == View.VISIBLE && image.getDrawable() != null);
        skip.performClick();
        // The queue is read latest first, so the lock comes out first and the tabs come out
        // second.
        Intent lock = shadowOf(start).getNextStartedActivity(); // the latest first: the lock over the tabs
        assertEquals(HandPwdVerifyActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(400, lock.getIntExtra("where_from", 0));
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }
}
