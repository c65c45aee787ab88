/*
 * Drives the settings screen and its hotline button, running against the server that ServerTest
 * provides. Each test first resets the server data, so version edits made in one test never reach
 * the next. settingsAfterStart edits the served versions and runs the start flow until the saved
 * app data holds the new number. Only then does it build the settings screen, so that screen reads
 * that start's data. Rows are tapped by position, and each outcome is read from the shadow's queue
 * of started activities, the latest toast or the latest dialog.
 */
package com.calvatra.yiqian.activity.nat.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.activity.h5.common.PrimaryWebActivity;
import com.calvatra.yiqian.ServerTest;
import com.calvatra.yiqian.stubserver.StubServer;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.widget.dialog.PermissionTipsDialog;
import com.calvatra.yiqian.widget.dialog.UpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest extends ServerTest {
    @Before
    public void reset() {
        server.reset();
    }

    /**
     * Asks the adapter for a view of the row and clicks it. The row index is passed as both the
     * position and the id, which is what the screen's item listener receives.
     */
    private static void tap(MoreActivity more, int row) {
        ListView list = (ListView) more.findViewById(R.id.setting_listview);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** The settings page after a start that has saved the server's version (its "update" version bumped for each release). */
    private static MoreActivity settingsAfterStart(final int version) throws Exception {
        // The number and the string get the same value. The wait below then looks for its digits
        // in the saved app data, for example "30005".
        server.data().getJSONObject("appVersion").put("version", version);
        server.data().getJSONObject("versions").put("updateVersion", String.valueOf(version));
        final StartActivity start = Screens.fetchConfig();
        // Polls until the saved preference holds this version, so the settings screen built next
        // cannot read an earlier start's data.
        Screens.waitFor(() -> PrefsUtil.getString2(start, "hrinsurance_common", "app_data", "").contains(String.valueOf(version)));
        return Robolectric.buildActivity(MoreActivity.class).setup().get();
    }

    @Test
    public void versionCheckAndTheGrowthAndContactPages() throws Exception {
        // The assertions treat 30004 as not newer than the installed build and 30005 as newer. Row
        // 2 therefore gives a toast the first time and an UpdateDialog the second time.
        MoreActivity more = settingsAfterStart(30004);
        tap(more, 2);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        more = settingsAfterStart(30005);
        tap(more, 2);
        UpdateDialog update = (UpdateDialog) ShadowDialog.getLatestDialog();
        update.findViewById(R.id.dialog_update_positive).performClick();
        // The dialog's positive button starts a view of the download file on the server host.
        assertEquals(StubServer.HOST + "/download/yiqian.apk", shadowOf(more).getNextStartedActivity().getDataString());

        String[] pages = {"/h5/yq_grow_history.html", "/h5/contact_us.html"};
        // Rows 0 and 1 each open PrimaryWebActivity with the page address in "intent_value".
        // startsWith still matches when the address has a query string after the path.
        for (int row = 0; row < 2; row++) {
            tap(more, row);
            Intent page = shadowOf(more).getNextStartedActivity();
            assertEquals(PrimaryWebActivity.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("intent_value").startsWith(StubServer.HOST + pages[row]));
        }
    }

    @Test
    public void hotlineAsksForThePhonePermission() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        String[] phone = {Manifest.permission.CALL_PHONE};
        more.findViewById(R.id.more_tv_mobile).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(more).getLastRequestedPermission().requestedPermissions[0]);
        // Empties the queue so that the intent read next can only come from the permission
        // callback below.
        shadowOf(more).clearNextStartedActivities();
        // The result is passed straight into the callback, as the system would after a choice.
        // Request code 100 with a grant of 0 (PERMISSION_GRANTED) must start the dialler with the
        // configured number.
        more.onRequestPermissionsResult(100, phone, new int[]{0});
        Intent dial = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + more.getString(R.string.common_number), dial.getDataString());

        // A grant of -1 (PERMISSION_DENIED) must show the PermissionTipsDialog instead.
        more.onRequestPermissionsResult(100, phone, new int[]{-1});
        AlertDialog tips = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof PermissionTipsDialog && tips.isShowing());
        tips.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(more).getNextStartedActivity().getAction());

        // Once the permission is held, the click dials at once without asking again.
        shadowOf(more).grantPermissions(Manifest.permission.CALL_PHONE);
        more.findViewById(R.id.more_tv_mobile).performClick();
        assertEquals("tel:" + more.getString(R.string.common_number), shadowOf(more).getNextStartedActivity().getDataString());
    }
}
