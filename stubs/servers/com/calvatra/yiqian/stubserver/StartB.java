package com.calvatra.yiqian.stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.mainpage.activity.GuideActivity;
import com.calvatra.yiqian.mainpage.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start command of version B (README, "Start"): runs its SplashActivity under Robolectric with
 * the stand-in server up, goes on through the guide of the first start to MainTabActivity, and
 * prints each screen reached with its visible texts. Run by `mvn -B test -Dtest=StartB`; its name
 * keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartB {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        try {
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            print(screen);
            for (int i = 0; i < 2; i++) {
                final Activity current = screen;
                Screens.waitFor(() -> {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    return shadowOf(current).peekNextStartedActivity() != null;
                });
                Intent next = shadowOf(screen).getNextStartedActivity();
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                Screens.waitFor(() -> true);
                print(screen);
                if (screen instanceof GuideActivity) {
                    ((ViewPager) screen.findViewById(R.id.guide_pager)).setCurrentItem(2);
                    screen.findViewById(R.id.guide_start).performClick();
                }
            }
        } finally {
            server.stop();
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + Screens.texts(screen));
    }
}
