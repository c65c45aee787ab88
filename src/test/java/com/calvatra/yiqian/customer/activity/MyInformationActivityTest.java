/*
 * Exercises the logged-in account screens reached from the tab host. accountTab() returns that
 * host as a controller, so a test can pause and resume the tabs to make them reread stored user
 * data. Each test logs in first and walks the screens with next(). It checks both the stored
 * preferences and the server's user record, and hands activity results back by hand where one
 * screen finishes another.
 */
package com.calvatra.yiqian.customer.activity;

import static com.calvatra.yiqian.Screens.next;
import static com.calvatra.yiqian.Screens.text;
import static com.calvatra.yiqian.Screens.toast;
import static com.calvatra.yiqian.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.mainpage.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Version B's account entry when logged in: my information, change of mobile, logout, more. */
@RunWith(RobolectricTestRunner.class)
public class MyInformationActivityTest extends BAccountScreens {

    @Test
    public void changeTheMobileFromMyInformation() throws Exception {
        logIn(2, "lisi", "138****0002");
        ActivityController<MainTabActivity> tabs = accountTab();
        click(tabs.get(), R.id.account_my_information);
        MyInformationActivity info = next(tabs.get(), MyInformationActivity.class);
        // The screens show the masked mobile kept at login, not the full number.
        assertEquals("138****0002", text(info, R.id.my_mobile));
        click(info, R.id.change_mobile);
        ChangeMobileActivity change = next(info, ChangeMobileActivity.class);
        assertEquals("138****0002", text(change, R.id.tv_old_mobile));
        // The code for the old mobile, of kind modtelnum, is kept aside while a wrong code is
        // tried first.
        String sms = code(change, R.id.change_get_code, "13800000002", "modtelnum");
        type(change, R.id.et_input_code, "000000");
        type(change, R.id.et_new_mobile, "13700000002");
        click(change, R.id.mobile_change_button);
        toast("短信验证码错误");
        type(change, R.id.et_input_code, sms);
        click(change, R.id.mobile_change_button);
        // A right code moves on to the confirming screen and closes the change screen behind it.
        ChangeAuthActivity confirm = next(change, ChangeAuthActivity.class);
        assertTrue(change.isFinishing());
        assertEquals("13700000002", text(confirm, R.id.tv_new_mobile));
        // The new mobile is confirmed with its own code, of kind authmobile, asked for on the
        // confirming screen.
        type(confirm, R.id.new_input_code, code(confirm, R.id.new_get_code, "13700000002", "authmobile"));
        click(confirm, R.id.mobile_new_button);
        toast("手机号修改成功");
        assertTrue(confirm.isFinishing());
        // Success updates both the stored masked mobile and the server's full number.
        assertEquals("137****0002", PreferenceHelper.open(confirm, "user").getString("mobileStar", null));
        assertEquals("13700000002", server.user("lisi").getString("mobile"));
        // Pausing and resuming the tab host makes the account tab show the new masked mobile.
        tabs.pause().resume();
        assertEquals("137****0002", text(tabs.get(), R.id.mobile));
    }

    @Test
    public void logOutFromMyInformation() throws Exception {
        PreferenceHelper user = logIn(2, "lisi", "138****0002");
        ActivityController<MainTabActivity> tabs = accountTab();
        click(tabs.get(), R.id.account_my_information);
        MyInformationActivity info = next(tabs.get(), MyInformationActivity.class);
        click(info, R.id.logout);
        // The intent is peeked, not taken, so next() still finds it and the logout result can
        // later be returned against it.
        Intent logoutIntent = shadowOf(info).peekNextStartedActivity();
        LogoutActivity logout = next(info, LogoutActivity.class);
        assertEquals("您确定要退出账户：lisi", text(logout, R.id.logout_text));
        click(logout, R.id.back);
        assertTrue(logout.isFinishing());
        // Backing out of the logout screen leaves the stored user id unchanged.
        assertEquals(2L, user.getLong("id", -1));

        click(info, R.id.logout);
        logout = next(info, LogoutActivity.class);
        click(logout, R.id.logout_button);
        // Confirming makes id and status read back as their defaults, -1 and 0.
        assertEquals(-1L, user.getLong("id", -1));
        assertEquals(0, user.getInt("status", 0));
        next(logout, LoginActivity.class);
        assertEquals(Activity.RESULT_OK, shadowOf(logout).getResultCode());
        // My-information finishes only after the logout screen's OK is handed back; resuming the
        // tabs then shows the logged-out block.
        shadowOf(info).receiveResult(logoutIntent, Activity.RESULT_OK, null);
        assertTrue(info.isFinishing());
        tabs.pause().resume();
        assertEquals(View.VISIBLE, tabs.get().findViewById(R.id.my_account_not_login).getVisibility());
    }

    @Test
    public void moreChecksForANewVersionAndOffersItsDownload() throws Exception {
        logIn(1, "zhangsan", "138****0001");
        Activity tabs = accountTab().get();
        click(tabs, R.id.right_button_account);
        MoreActivity more = next(tabs, MoreActivity.class);
        assertEquals("示例应用 3.0.4", text(more, R.id.app_version));
        click(more, R.id.account_new_version);
        toast("已是最新版本");

        // A higher versionAndroid in the served config makes the next check offer an update dialog
        // instead of the latest-version toast.
        server.data().getJSONObject("bConfig").getJSONObject("quary").getJSONObject("upd").put("versionAndroid", 30100);
        click(more, R.id.account_new_version);
        // dialog2 is read straight from the screen once shown. Its OK opens the download address
        // with ACTION_VIEW and closes the dialog.
        Screens.waitFor(() -> more.dialog2 != null && more.dialog2.isShowing());
        more.dialog2.findViewById(R.id.confirm_dialog2_ok).performClick();
        Intent download = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("/download/yiqian.apk"));
        assertFalse(more.dialog2.isShowing());
    }
}
