/*
 * Checks push messages end to end. Building TrackedActivity starts NotificationService, which
 * connects to the TrackServer's push port, registers and acks each message it reads. The same
 * message is pushed twice to show it is acked both times but posted once.
 */
package com.renrovel.pushmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import com.renrovel.apptrack.AppTrackTest;
import com.renrovel.stubserver.TrackServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private TrackServer server;

    @After
    public void stopServer() {
        // The server is created inside the test, so it may still be null if the test failed
        // earlier.
        if (server != null) server.stop();
    }

    @Test
    public void messagePushedByTheServerIsAckedAndPostedOnce() throws Exception {
        server = new TrackServer(0, 0);
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("renrovel_track", 0).edit().putString("track_count_url", "")
                .putString("track_push_port", "" + server.pushPort()).commit();
        // Building the tracked screen is what starts the service; its intent is captured to run
        // the service by hand below.
        Robolectric.buildActivity(AppTrackTest.TrackedActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());

        String icon = "com.calvatra.yiqian.R$raw.closeimage";
        String message = "{\"taskId\":7,\"largeicon\":\"" + icon + "\",\"smallicon\":\"" + icon + "\",\"ticker\":\"新消息\","
                + "\"title\":\"到期提醒\",\"message\":\"您的保单 3 天后到期\",\"extmsg\":\"\",\"isProdRec\":\"0\",\"pushInfo\":\"p1\",\"uid\":\"u 1\"}";
        server.push(message);
        server.push(message);  // sent twice: acked twice, shown once
        // Robolectric only records started services, so the service is created and given its start
        // command here.
        Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
        // pushLines is copied before streaming because the server keeps appending; two Get lines
        // mean both pushes were acked.
        AppTrackTest.waitFor(() -> new ArrayList<>(server.pushLines).stream().filter(l -> l.startsWith("Get ")).count() == 2);

        assertTrue(server.pushLines.get(0).startsWith("cu_2997_yiqian_"));
        // The ack holds the task id 7 and the uid, its space form-encoded as a plus.
        assertEquals("Get 2997 7 u+1", server.pushLines.get(1));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppTrackTest.waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
        // The pause gives a duplicate notification time to appear, so the count of 1 below means
        // something.
        Thread.sleep(200);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("到期提醒", shadowOf(shown).getContentTitle());
        assertEquals("您的保单 3 天后到期", shadowOf(shown).getContentText());
    }
}
