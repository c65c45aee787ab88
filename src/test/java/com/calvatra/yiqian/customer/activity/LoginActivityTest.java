/*
 * Checks login from the account tab by password and by SMS code. After four failures in one mode,
 * that mode shows a captcha, which is checked on the device before anything is sent. When the
 * server cannot be reached, the buttons become usable again. Login state is read back from the
 * "user" preferences and from what the account tab shows.
 */
package com.calvatra.yiqian.customer.activity;

import static com.calvatra.yiqian.Screens.next;
import static com.calvatra.yiqian.Screens.text;
import static com.calvatra.yiqian.Screens.toast;
import static com.calvatra.yiqian.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.common.util.CaptchaManager;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.mainpage.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Version B's login from the account tab: by password and by SMS code, the captcha after failures. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends BAccountScreens {

    @Test
    public void logInByPasswordFromTheAccountTab() throws Exception {
        ActivityController<MainTabActivity> tabs = accountTab();
        click(tabs.get(), R.id.account_login);
        LoginActivity login = next(tabs.get(), LoginActivity.class);
        // A wrong password gives a toast and keeps the login screen open.
        logIn(login, "zhangsan", "wrong123");
        toast("用户名或密码错误");
        assertFalse(login.isFinishing());

        type(login, R.id.login_password, "abc12345");
        click(login, R.id.login_button);
        Screens.waitFor(login::isFinishing);
        PreferenceHelper user = PreferenceHelper.open(login, "user");
        assertEquals(1L, user.getLong("id", -1));
        // The saved mobile is starred: 13800000001 becomes 138****0001.
        assertEquals("138****0001", user.getString("mobileStar", null));
        // The account tab reads login state when it resumes, so pausing and resuming shows the
        // logged-in view.
        tabs.pause().resume();
        assertEquals(View.VISIBLE, tabs.get().findViewById(R.id.my_account_login).getVisibility());
        // The shown name is masked except for its last character.
        assertEquals("*三", text(tabs.get(), R.id.user));
    }

    @Test
    public void logInBySmsCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switches the screen to SMS code login.
        click(login, R.id.login_change);
        type(login, R.id.login_user, "1380000000");
        click(login, R.id.login_get_code);
        // Ten digits are refused before any request is made.
        toast("请输入正确的手机号");
        type(login, R.id.login_user, "13800000004");
        // SMS login codes are issued under the "smslogin" operate type.
        String sms = code(login, R.id.login_get_code, "13800000004", "smslogin");
        type(login, R.id.login_input_code, "000000");
        click(login, R.id.login_button);
        toast("短信验证码错误");
        type(login, R.id.login_input_code, sms);
        click(login, R.id.login_button);
        Screens.waitFor(login::isFinishing);
        assertEquals(4L, PreferenceHelper.open(login, "user").getLong("id", -1));
    }

    @Test
    public void fourFailuresOfAModeBringItsCaptchaWhichIsCheckedOnTheDevice() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View captcha = login.findViewById(R.id.login_image_code);
        type(login, R.id.login_user, "zhangsan");
        type(login, R.id.login_password, "wrong123");
        for (int i = 0; i < 4; i++) {
            assertEquals(View.GONE, captcha.getVisibility());
            click(login, R.id.login_button);
            // The button is not clickable while a request is pending, so each loop waits for it to
            // free up and every click counts as a separate failure.
            Screens.waitFor(() -> login.loginButton.isClickable());
        }
        assertEquals(View.VISIBLE, captcha.getVisibility());
        click(login, R.id.login_change);
        // Failures are counted per mode. Switching to SMS mode hides the captcha, and switching
        // back shows it again.
        assertEquals(View.GONE, captcha.getVisibility());
        click(login, R.id.login_change);
        assertEquals(View.VISIBLE, captcha.getVisibility());

        int calls = server.calls().size();
        type(login, R.id.login_user, "zhangsan");
        type(login, R.id.login_password, "abc12345");
        type(login, R.id.login_image_code_et, "zzzz");
        click(login, R.id.login_button);
        toast("图形验证码错误");
        // A wrong captcha is refused on the device, so the server's call count stays unchanged.
        assertEquals(calls, server.calls().size());
        // The answer is typed in upper case and still accepted.
        type(login, R.id.login_image_code_et, CaptchaManager.getInstance().getAnswer().toUpperCase());
        click(login, R.id.login_button);
        Screens.waitFor(login::isFinishing);
        // A successful login puts the password failure count back to 1.
        assertEquals(1, LoginActivity.passwordLoginState);
    }

    @Test
    public void aServerAwayFreesTheButtonsAgain() throws Exception {
        // Port 1 on the loopback address has no server, so every request fails. The addresses are
        // re-read so the screen uses this address.
        PreferenceHelper.open(RuntimeEnvironment.getApplication(), "quary").put("domainService", "http://127.0.0.1:1/b/");
        ApiUrls.init(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "zhangsan", "abc12345");
        toast("网络异常，请稍后再试");
        // The failure makes the login button clickable again.
        assertTrue(login.loginButton.isClickable());
        click(login, R.id.login_change);
        type(login, R.id.login_user, "13800000001");
        click(login, R.id.login_get_code);
        Screens.waitFor(() -> login.getCodeButton.isClickable());
        // A failed code request leaves no countdown: the button is clickable and shows its plain
        // label.
        assertEquals("获取验证码", text(login, R.id.login_get_code));
    }
}
