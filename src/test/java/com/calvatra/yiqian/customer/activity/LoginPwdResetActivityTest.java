/*
 * Drives the login-password screens against the test server that BAccountScreens supplies. One
 * test follows the forgotten-password path: login button, account check, SMS code and new
 * password. The other test changes the password while logged in. Screens are opened in order with
 * next(), and results that one screen returns to another are handed back by hand with
 * receiveResult.
 */
package com.calvatra.yiqian.customer.activity;

import static com.calvatra.yiqian.Screens.next;
import static com.calvatra.yiqian.Screens.toast;
import static com.calvatra.yiqian.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.util.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Version B's login password: reset when forgotten (from the login screen), changed when logged in. */
@RunWith(RobolectricTestRunner.class)
public class LoginPwdResetActivityTest extends BAccountScreens {

    @Test
    public void resetAForgottenPasswordAndLogInWithTheNewOne() throws Exception {
        Activity tabs = accountTab().get();
        click(tabs, R.id.account_login);
        LoginActivity login = next(tabs, LoginActivity.class);
        click(login, R.id.login_lose_password);
        LoginPwdBackActivity back = next(login, LoginPwdBackActivity.class);
        type(back, R.id.back_user, "nobody");
        click(back, R.id.back_password_button);
        // An unknown account name is refused with a toast and the screen stays, so the same screen
        // is reused for the known name.
        toast("该账号不存在");
        type(back, R.id.back_user, "zhangsan");
        click(back, R.id.back_password_button);
        // The reset screen starts only once the account check has answered. Peeking reads the
        // intent without taking it from the queue, which leaves it for next() and keeps a copy to
        // return the result against.
        Screens.waitFor(() -> shadowOf(back).peekNextStartedActivity() != null);
        Intent resetIntent = shadowOf(back).peekNextStartedActivity();
        LoginPwdResetActivity reset = next(back, LoginPwdResetActivity.class);

        // code() gets the get-code button, zhangsan's mobile and the kind resetpwd, and returns
        // the SMS code that is then typed in.
        String sms = code(reset, R.id.reset_get_code, "13800000001", "resetpwd");
        type(reset, R.id.back_input_code, sms);
        type(reset, R.id.set_new_password, "newpass1");
        type(reset, R.id.reset_new_password, "newpass2");
        // The two new passwords differ, so the reset is refused and the screen stays for the
        // corrected confirmation.
        click(reset, R.id.reset_button);
        toast("两次输入的密码不一致");
        type(reset, R.id.reset_new_password, "newpass1");
        click(reset, R.id.reset_button);
        toast("密码重置成功，请重新登录");
        assertTrue(reset.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        // The shadow does not pass the result back by itself; handing RESULT_OK to the
        // account-check screen is what makes it finish.
        shadowOf(back).receiveResult(resetIntent, Activity.RESULT_OK, null);
        assertTrue(back.isFinishing());

        // The login screen stays open under the two screens, and logging in with the new password
        // finishes it.
        assertFalse(login.isFinishing());
        logIn(login, "zhangsan", "newpass1");
        Screens.waitFor(login::isFinishing);
    }

    @Test
    public void changeTheLoginPasswordFromPasswordManagement() throws Exception {
        logIn(1, "zhangsan", "138****0001");
        Activity tabs = accountTab().get();
        click(tabs, R.id.account_password_management);
        PwdManagementActivity management = next(tabs, PwdManagementActivity.class);
        click(management, R.id.change_login_password);
        LoginPwdChangeActivity change = next(management, LoginPwdChangeActivity.class);
        type(change, R.id.input_old_login_password, "wrong123");
        type(change, R.id.input_new_login_password, "newpass1");
        type(change, R.id.confirm_new_login_password, "newpass1");
        click(change, R.id.change_login_button);
        toast("原登录密码错误");
        assertFalse(change.isFinishing());
        // Only the old-password field is retyped, so the new and confirmed passwords carry over
        // from the refused attempt.
        type(change, R.id.input_old_login_password, "abc12345");
        click(change, R.id.change_login_button);
        toast("登录密码修改成功");
        assertTrue(change.isFinishing());
        // The server keeps the MD5 digest of the new password, not its text.
        assertEquals(Md5Util.md5("newpass1"), server.user("zhangsan").getString("password"));
    }
}
