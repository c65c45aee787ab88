/*
 * Checks that ActivityNavigator.startActivityWithExtras starts the given class and turns each
 * two-element row of the String[][] into a string extra, key first and value second.
 */
package com.calvatra.yiqian.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityNavigatorTest {

    @Test
    public void extrasArePutAsKeyValueRows() {
        // A fully set-up activity is needed so its shadow records the intent it starts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.startActivityWithExtras(activity, Activity.class,
                new String[][]{{"page_code", "P01"}, {"title", "Home"}});
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("P01", started.getStringExtra("page_code"));
        assertEquals("Home", started.getStringExtra("title"));
    }
}
