/*
 * Shared base for the login and account screen tests. Before each test it resets the server and
 * the static login counters and re-reads the API addresses. After each test it puts the tab index
 * back. Its helpers open the tabs on the account tab, fake or perform a login, and fetch SMS codes
 * once the screen has requested them.
 */
package com.calvatra.yiqian.customer.activity;

import android.app.Activity;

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

/**
 * Base of version B's login and account screen tests: a fresh server and login state for each test,
 * the tab index put back after it; helpers for the account tab, logging in and codes.
 */
abstract class BAccountScreens extends ServerTest {

    @Before
    public void reset() {
        server.reset();
        // These static counters outlive a test. Putting them back to 1 keeps one test's failures
        // from bringing up another test's captcha or step.
        LoginActivity.passwordLoginState = 1;
        LoginActivity.smsLoginState = 1;
        InputMobileActivity.stepState = 1;
        // Re-reads the API addresses from the saved config, since a test may have pointed them
        // elsewhere.
        ApiUrls.init(RuntimeEnvironment.getApplication());
    }

    /** The tab index outlives the test (FragmentApplication keeps it statically): a later start shows home again. */
    @After
    public void backToHome() {
        FragmentApplication.getInstance().setCount(0);
    }

    /** Version B's tabs, on the account tab ("我的"). */
    static ActivityController<MainTabActivity> accountTab() throws Exception {
        // The index is reset before building, so the tabs start on home and the click below moves
        // to the account tab.
        FragmentApplication.getInstance().setCount(0);
        ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
        tabs.get().findViewById(R.id.layout_account).performClick();
        // The account fragment attaches asynchronously, so this waits until its login entry
        // exists.
        Screens.waitFor(() -> tabs.get().findViewById(R.id.account_login) != null);
        return tabs;
    }

    /** The user as LoginCallback saves one: logged in with id, name and starred mobile. */
    static PreferenceHelper logIn(long id, String name, String mobileStar) {
        // Marks the given id as logged in, then adds the name and starred mobile that a real login
        // would also save.
        PreferenceHelper user = Screens.logInB(id, false);
        user.put("name", name);
        user.put("mobileStar", mobileStar);
        return user;
    }

    /** Gives the login screen an account and password and logs in. */
    static void logIn(LoginActivity login, String name, String password) {
        Screens.type(login, R.id.login_user, name);
        Screens.type(login, R.id.login_password, password);
        // The caller checks the outcome; this only submits.
        click(login, R.id.login_button);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** Clicks the code button, waits for its countdown (the session is kept by then) and gives the code sent. */
    static String code(Activity screen, int button, String mobile, String operateType)
            throws Exception {
        click(screen, button);
        // The countdown only starts once the send request has been answered, so the server holds
        // the code by the time it is read.
        Screens.waitFor(() -> Screens.text(screen, button).contains("秒"));
        return server.smsCode(mobile, operateType);
    }
}
