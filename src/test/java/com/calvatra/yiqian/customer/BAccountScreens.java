package com.calvatra.yiqian.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.common.util.PreferenceHelper;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Test helper of version B's account area (gesture lock, points, privileges, account tab). */
public final class BAccountScreens {

    private BAccountScreens() {
    }

    /** Logs user `id` in the way LoginActivity.saveUserInfo keeps it, and points the app at the server. */
    public static void logIn(long id, boolean hasPayPwd) {
        PreferenceHelper user = PreferenceHelper.open(RuntimeEnvironment.getApplication(), "user");
        user.putLong("id", id);
        user.putBoolean("hasPayPwd", hasPayPwd);
        user.putInt("status", 1);
        ApiUrls.init(RuntimeEnvironment.getApplication());
    }

    /** Starts the screen that `from` has just started, which must be of the class given. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Draws the code (nodes 1 to 9, row by row) on the screen's gesture pad. */
    public static void draw(Activity screen, int frameId, String code) {
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout frame = (FrameLayout) screen.findViewById(frameId);
        View line = frame.getChildAt(1);
        float cell = frame.getChildAt(0).getWidth() / 3f;
        for (int i = 0; i < code.length(); i++) {
            int node = code.charAt(i) - '1';
            line.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    (node % 3 + 0.5f) * cell, (node / 3 + 0.5f) * cell, 0));
        }
        line.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}
