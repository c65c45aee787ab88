/*
 * Checks the account tab of MainTabActivity in both states. Logged out, it lists login, register
 * and FAQ and opens LoginActivity. After logInB, it shows the stored masked name and opens each
 * user screen, with the bank and pay-password entries choosing their screen from the hasPayPwd
 * preference. Preferences are edited between taps. Each tap's target is read with started, which
 * consumes one started activity per call, so taps and checks must alternate one for one.
 */
package com.calvatra.yiqian.customer.fragment;

import static com.calvatra.yiqian.Screens.logInB;
import static com.calvatra.yiqian.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.ServerTest;
import com.calvatra.yiqian.bindcard.activity.MyBankCardActivity;
import com.calvatra.yiqian.common.application.FragmentApplication;
import com.calvatra.yiqian.bindcard.activity.PayPwdResetActivity;
import com.calvatra.yiqian.bindcard.activity.PayPwdSetActivity;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.customer.activity.HandPwdSetActivity;
import com.calvatra.yiqian.customer.activity.LoginActivity;
import com.calvatra.yiqian.customer.activity.LoginPwdChangeActivity;
import com.calvatra.yiqian.customer.activity.MyPointsActivity;
import com.calvatra.yiqian.customer.activity.MyVirtualActivity;
import com.calvatra.yiqian.customer.activity.PwdManagementActivity;
import com.calvatra.yiqian.mainpage.activity.MainTabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Version B's account tab, logged out and logged in, and its password menu. */
@RunWith(RobolectricTestRunner.class)
public class FragmentAccountTest extends ServerTest {

    /** The tab chosen is kept for the process (FragmentApplication); later tests start on the home tab. */
    @After
    public void homeTabAgain() {
        FragmentApplication.resetCount();
    }

    private static String started(Activity screen) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next tap's
        // screen; if nothing was started, it returns null and this throws.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void accountTabOffersLoginUntilLoggedInThenOpensTheUsersScreens() throws Exception {
        // Reset here because this class has no @Before of its own.
        server.reset();
        final MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        tabs.findViewById(R.id.layout_account).performClick();
        // The logged-out layout is polled for, since the tab may not have built it when the tap
        // returns.
        Screens.waitFor(() -> tabs.findViewById(R.id.my_account_not_login) != null);
        assertEquals(Arrays.asList("登录", "注册", "常见问题"), Screens.texts(tabs.findViewById(R.id.my_account_not_login)));
        assertEquals(View.GONE, tabs.findViewById(R.id.my_account_login).getVisibility());
        tabs.findViewById(R.id.account_login).performClick();
        assertEquals(LoginActivity.class.getName(), started(tabs));

        // The name is written after logInB, so the tab must show it exactly as stored.
        logInB(2, false);
        PreferenceHelper.open(tabs, "user").putString("realNameStar", "*四");
        // Leaving the account tab and coming back makes it redraw in the logged-in state.
        tabs.findViewById(R.id.layout_home).performClick();
        tabs.findViewById(R.id.layout_account).performClick();
        Screens.waitFor(() -> tabs.findViewById(R.id.my_account_login).isShown());
        assertEquals("*四", ((TextView) tabs.findViewById(R.id.user)).getText().toString());
        tabs.findViewById(R.id.account_my_points).performClick();
        assertEquals(MyPointsActivity.class.getName(), started(tabs));
        tabs.findViewById(R.id.account_my_privilege).performClick();
        assertEquals(MyVirtualActivity.class.getName(), started(tabs));
        tabs.findViewById(R.id.account_my_bank).performClick();
        // Without hasPayPwd the bank entry leads to setting a pay password; once it is true, the
        // same tap opens the card list.
        assertEquals(PayPwdSetActivity.class.getName(), started(tabs));
        PreferenceHelper.open(tabs, "user").putBoolean("hasPayPwd", true);
        tabs.findViewById(R.id.account_my_bank).performClick();
        assertEquals(MyBankCardActivity.class.getName(), started(tabs));
        tabs.findViewById(R.id.my_account_mobile).performClick();  // the hotline, with no call permission
        assertEquals(Intent.ACTION_DIAL, shadowOf(tabs).getNextStartedActivity().getAction());

        tabs.findViewById(R.id.account_password_management).performClick();
        PwdManagementActivity pwd = next(tabs, PwdManagementActivity.class);
        pwd.findViewById(R.id.hand_password).performClick();
        assertEquals(HandPwdSetActivity.class.getName(), started(pwd));
        pwd.findViewById(R.id.change_pay_password).performClick();
        assertEquals(PayPwdResetActivity.class.getName(), started(pwd));
        // Changed while the password menu is already open, and the next tap follows it, so the
        // value is read at tap time, not when the menu opens.
        PreferenceHelper.open(tabs, "user").putBoolean("hasPayPwd", false);
        pwd.findViewById(R.id.change_pay_password).performClick();
        assertEquals(PayPwdSetActivity.class.getName(), started(pwd));
        pwd.findViewById(R.id.change_login_password).performClick();
        assertEquals(LoginPwdChangeActivity.class.getName(), started(pwd));
    }
}
