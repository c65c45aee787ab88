package com.calvatra.yiqian.stubserver;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.mainpage.activity.GuideActivity;
import com.calvatra.yiqian.mainpage.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
            StartApp.print(screen);
            for (int i = 0; i < 2; i++) {
                Intent next = Screens.startedAfterDelay(screen);
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                Screens.waitFor(() -> true);
                StartApp.print(screen);
                if (screen instanceof GuideActivity) {
                    ((ViewPager) screen.findViewById(R.id.guide_pager)).setCurrentItem(2);
                    screen.findViewById(R.id.guide_start).performClick();
                }
            }
        } finally {
            server.stop();
        }
    }
}
