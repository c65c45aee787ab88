/*
 * Drives the app's JPush broadcast receiver under Robolectric. For received notifications it
 * checks where the message lands in shared preferences. For opened ones it checks which activity
 * starts. Storage depends on the message type and, for login-scoped types, on the user id in the
 * hrinsurance_user prefs. The opened target depends on whether a task is running and whether
 * tokens are stored. Each step builds on the prefs left by the one before, so reordering them
 * changes what later assertions see.
 */
package com.calvatra.yiqian.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.activity.h5.common.PrimaryWebActivity;
import com.calvatra.yiqian.activity.nat.common.MainActivity;
import com.calvatra.yiqian.activity.nat.common.StartActivity;
import com.calvatra.yiqian.ServerTest;
import com.calvatra.yiqian.stubserver.StubServer;
import com.calvatra.yiqian.util.PrefsUtil;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest extends ServerTest {
    /**
     * Broadcasts the action with the JSON in JPush's extra. It then idles the main looper so the
     * receiver has run before returning. It gives back the next activity the application started,
     * or null if none.
     */
    private static Intent push(Application app, String action, String extra) {
        app.sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void notificationIsStoredAndOpensItsPage() throws Exception {
        server.reset();
        Screens.fetchConfig();
        Application app = RuntimeEnvironment.getApplication();
        String message = "{\"type\":\"system\",\"context\":\"hello\",\"pageCode\":\"CONTACT_US\"}";
        push(app, JPushInterface.ACTION_NOTIFICATION_RECEIVED, message);
        // An unlisted type gets no prefs entry under its own name, as the assertNull below checks.
        push(app, JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"unlisted\",\"context\":\"x\"}");
        JSONArray stored = new JSONArray(PrefsUtil.getString2(app, "system", "message_data", "[]"));
        assertEquals("hello", stored.getJSONObject(0).getString("context"));
        assertNull(PrefsUtil.getString2(app, "unlisted", "message_data", null));
        // a login-scoped type is kept per user; logged out, nobody can read it, so it is dropped
        push(app, JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"activity\",\"context\":\"out\"}");
        // The id holds a space; the storage key below shows it form-encoded as a plus, giving
        // activity-u+1.
        PrefsUtil.putString(app, "hrinsurance_user", "user_id", "u 1");
        push(app, JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"activity\",\"context\":\"in\"}");
        stored = new JSONArray(PrefsUtil.getString2(app, "activity-u+1", "message_data", "[]"));
        // A single entry proves the logged-out message was dropped rather than kept for later.
        assertEquals(1, stored.length());
        assertEquals("in", stored.getJSONObject(0).getString("context"));
        // Discards whatever was started so far, so the next push returns only what the opened
        // notification starts.
        shadowOf(app).clearNextStartedActivities();

        // the app is not running: the splash starts with the page to open
        Intent opened = push(app, JPushInterface.ACTION_NOTIFICATION_OPENED, message);
        assertEquals(StartActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("CONTACT_US", opened.getStringExtra("page_code"));

        // running, logged out: the first tab; logged in: the page
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // A task with MainActivity at both top and base is what makes the receiver treat the app
        // as running.
        task.topActivity = task.baseActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        opened = push(app, JPushInterface.ACTION_NOTIFICATION_OPENED, message);
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(0, opened.getIntExtra("main_index", -1));
        // Once a token and a refresh token are stored, the same open goes to the web page instead
        // of the tab.
        PrefsUtil.putString(app, "hrinsurance_user", "user_token", "T1");
        PrefsUtil.putString(app, "hrinsurance_user", "user_refresh_token", "R1");
        opened = push(app, JPushInterface.ACTION_NOTIFICATION_OPENED, message);
        assertEquals(PrimaryWebActivity.class.getName(), opened.getComponent().getClassName());
        // Checked by prefix: the page code CONTACT_US resolves to a page on the stub server, and
        // the URL may carry more after the path.
        assertTrue(opened.getStringExtra("intent_value").startsWith(StubServer.HOST + "/h5/contact_us.html"));
    }
}
