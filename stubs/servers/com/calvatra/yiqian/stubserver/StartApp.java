package com.calvatra.yiqian.stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.activity.nat.common.GuidePageActivity;
import com.calvatra.yiqian.activity.nat.common.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start command (README, "Start"): runs the app's launcher, StartActivity, under Robolectric
 * with the stand-in server up, goes on through the splash and the guide to the main tabs, and
 * prints each screen reached with its visible texts. Run by `mvn -B test -Dtest=StartApp`; its
 * name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        try {
            StartActivity start = Screens.fetchConfig();
            print(start);
            Activity screen = start;
            for (int i = 0; i < 3; i++) {
                Intent next = null;
                for (int s = 0; s < 20 && next == null; s++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    next = shadowOf(screen).getNextStartedActivity();
                }
                if (next == null) {
                    break;
                }
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                Screens.waitFor(() -> true);
                print(screen);
                if (screen instanceof GuidePageActivity) {
                    screen.findViewById(R.id.guide_pass_1).performClick();
                }
            }
        } finally {
            server.stop();
        }
    }

    /** Prints the screen's class and visible texts (StartB's too). */
    static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + Screens.texts(screen));
    }
}
