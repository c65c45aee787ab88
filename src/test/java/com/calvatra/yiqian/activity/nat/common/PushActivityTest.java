/*
 * Checks that a push deep link is resolved to PushActivity, and that this activity finishes at
 * once after forwarding the page to open. With no start run yet, the page code goes to
 * StartActivity. After a start has fetched the config, it goes to MainActivity together with the
 * page address. open builds the activity from a VIEW intent and returns the single intent it
 * started.
 */
package com.calvatra.yiqian.activity.nat.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {

    private static Intent open(Uri link) {
        // setup() runs the whole launch, so by the time get() returns the forwarding has already
        // happened.
        PushActivity push = Robolectric.buildActivity(PushActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        assertTrue(push.isFinishing());
        return shadowOf(push).getNextStartedActivity();
    }

    @Test
    public void deepLinkOpensItsPageThroughTheSplashOrTheTabs() throws Exception {
        // The "sec" parameter carries loosely written JSON (bare keys, single quotes).
        // appendQueryParameter encodes it into the link.
        Uri link = Uri.parse("yiqian://push").buildUpon().appendQueryParameter("sec",
                "{functionName:'jumpValue',dataObject:{pageCode:'CONTACT_US',url:'contact_us.html'}}").build();
        Intent view = new Intent(Intent.ACTION_VIEW, link);
        // Proves the manifest's intent filter sends this link to PushActivity.
        assertEquals(PushActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);

        Intent cold = open(link);
        assertEquals(StartActivity.class.getName(), cold.getComponent().getClassName());
        assertEquals("CONTACT_US", cold.getStringExtra("page_code"));

        // The server runs only for the config fetch. The config saved on the device is what makes
        // the second open take the MainActivity path.
        StubServer server = StubServer.start();
        try {
            Screens.fetchConfig();
        } finally {
            server.stop();
        }
        Intent warm = open(link);
        assertEquals(MainActivity.class.getName(), warm.getComponent().getClassName());
        assertEquals("CONTACT_US", warm.getStringExtra("page_code"));
        assertEquals("contact_us.html", warm.getStringExtra("intent_value"));
    }
}
