package com.calvatra.yiqian.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.ServerTest;
import com.calvatra.yiqian.common.application.FragmentApplication;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.mainpage.activity.MainTabActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of version B's login and account screen tests: a fresh server and login state for each test,
 * the tab index put back after it; helpers for the account tab, typing, codes and toasts.
 */
abstract class BAccountScreens extends ServerTest {

    @Before
    public void reset() {
        server.reset();
        LoginActivity.passwordLoginState = 1;
        LoginActivity.smsLoginState = 1;
        InputMobileActivity.stepState = 1;
        ApiUrls.init(RuntimeEnvironment.getApplication());
    }

    /** The tab index outlives the test (FragmentApplication keeps it statically): a later start shows home again. */
    @After
    public void backToHome() {
        FragmentApplication.getInstance().setCount(0);
    }

    /** Version B's tabs, on the account tab ("我的"). */
    static ActivityController<MainTabActivity> accountTab() throws Exception {
        FragmentApplication.getInstance().setCount(0);
        ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
        tabs.get().findViewById(R.id.layout_account).performClick();
        Screens.waitFor(() -> tabs.get().findViewById(R.id.account_login) != null);
        return tabs;
    }

    /** The user as LoginCallback saves one: logged in with id, name and starred mobile. */
    static PreferenceHelper logIn(long id, String name, String mobileStar) {
        PreferenceHelper user = PreferenceHelper.open(RuntimeEnvironment.getApplication(), "user");
        user.put("id", id);
        user.put("name", name);
        user.put("mobileStar", mobileStar);
        user.put("status", 1);
        return user;
    }

    /** Gives the login screen an account and password and logs in. */
    static void logIn(LoginActivity login, String name, String password) {
        type(login, R.id.login_user, name);
        type(login, R.id.login_password, password);
        click(login, R.id.login_button);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits until the latest toast says this. */
    static void toast(String text) throws Exception {
        Screens.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The screen that this one has started, of this class, created with its Intent. */
    static <T extends Activity> T next(Activity screen, Class<T> kind) throws Exception {
        Screens.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(kind.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(kind, intent).setup().get();
    }

    /** Clicks the code button, waits for its countdown (the session is kept by then) and gives the code sent. */
    static String code(Activity screen, int button, String mobile, String operateType)
            throws Exception {
        click(screen, button);
        Screens.waitFor(() -> text(screen, button).contains("秒"));
        return server.smsCode(mobile, operateType);
    }
}
