/*
 * Runs the login-password and pay-password flows end to end, with checks on both the screens'
 * toasts and the server's stored records. Screens are chained by hand: next takes each started
 * intent from the parent's queue and asserts its class, and Robolectric builds the child from it.
 * Results do not flow back on their own, so the tests pass each child's result code to its parent
 * with receiveResult to check that the chain closes. logIn and next are shared with the gesture
 * lock test.
 */
package com.calvatra.yiqian.activity.nat.user;

import static com.calvatra.yiqian.Screens.toastAfterClick;
import static com.calvatra.yiqian.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.ServerTest;
import com.calvatra.yiqian.activity.nat.common.LoginActivity;
import com.calvatra.yiqian.util.Md5Util;
import com.calvatra.yiqian.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The login and pay password jobs against the stand-in server (seed users' password abc12345; zhangsan's pay password 123456). */
@RunWith(RobolectricTestRunner.class)
public class PwdManageActivityTest extends ServerTest {

    @Before
    public void reset() {
        server.reset();
    }

    @Test
    public void setChangeAndResetThePayPassword() throws Exception {
        // Removing "authorize" from the seed user leaves the account with no pay password, so the
        // row reads as unset and opens the set screen.
        server.user("lisi").remove("authorize");
        logIn("lisi", "abc12345");
        // UserAccountActivity's password row; the pay row sets one while none is set
        PwdManageActivity pwd = Robolectric.buildActivity(PwdManageActivity.class).setup().get();
        assertEquals("未设置", ((TextView) pwd.findViewById(R.id.pwd_pay_tv_tip)).getText().toString());
        pwd.findViewById(R.id.pwd_rl_pay).performClick();
        PwdPayResetActivity set = Robolectric.buildActivity(PwdPayResetActivity.class,
                next(pwd, PwdPayResetActivity.class).intent).setup().get();
        // In set mode the "old" field holds the first entry and the "new" field the repeat. 123456
        // against 123465 is refused as not matching.
        type(set, R.id.pwd_pay_modify_et_oldpass, "123456");
        type(set, R.id.pwd_pay_modify_et_newpass, "123465");
        toastAfterClick(set, R.id.pwd_pay_reset_btn, "两次输入的密码不一致");
        type(set, R.id.pwd_pay_modify_et_newpass, "123456");
        toastAfterClick(set, R.id.pwd_pay_reset_btn, "设置成功");
        assertTrue(set.isFinishing());
        assertTrue(PrefsUtil.getBoolean2(set, "hrinsurance_user", "user_has_pay", false));
        // The server keeps the MD5 of the pay password, and the app keeps only a "user_has_pay"
        // flag.
        assertEquals(Md5Util.md5("123456"), server.user("lisi").getString("payPwd"));

        // With a pay password now set, the same row opens the pay menu instead.
        pwd.findViewById(R.id.pwd_rl_pay).performClick();
        PwdPayManageActivity manage = Robolectric.buildActivity(PwdPayManageActivity.class,
                next(pwd, PwdPayManageActivity.class).intent).setup().get();
        manage.findViewById(R.id.pwd_rl_change).performClick();
        PwdPayModifyActivity modify = Robolectric.buildActivity(PwdPayModifyActivity.class,
                next(manage, PwdPayModifyActivity.class).intent).setup().get();
        type(modify, R.id.pwd_login_modify_et_oldpass, "111111");
        type(modify, R.id.pwd_login_modify_et_newpass, "654321");
        type(modify, R.id.pwd_login_modify_et_newpass_again, "654321");
        toastAfterClick(modify, R.id.pwd_login_modify_bt_confirm, "原密码错误");
        type(modify, R.id.pwd_login_modify_et_oldpass, "123456");
        toastAfterClick(modify, R.id.pwd_login_modify_bt_confirm, "修改成功");
        assertEquals(Md5Util.md5("654321"), server.user("lisi").getString("payPwd"));

        manage.findViewById(R.id.pwd_rl_find).performClick();
        ShadowActivity.IntentForResult started = next(manage, PwdPayValidateActivity.class);
        PwdPayValidateActivity validate = Robolectric.buildActivity(PwdPayValidateActivity.class, started.intent)
                .setup().get();
        // The info section stays hidden on this entry path, leaving only the phone and code
        // fields.
        assertEquals(View.GONE, validate.findViewById(R.id.pwd_pay_ll_info).getVisibility());
        type(validate, R.id.pwd_pay_et_phone, "13800000002");
        toastAfterClick(validate, R.id.pwd_pay_tv_code, "验证码已发送");
        // Reads the code the server issued for this phone and purpose. The wrong code is "000000",
        // or "111111" if the real one happens to be "000000".
        String code = server.smsCode("13800000002", "forgsecpwd");
        type(validate, R.id.pwd_pay_et_code, code.equals("000000") ? "111111" : "000000");
        toastAfterClick(validate, R.id.pwd_pay_btn_next, "短信验证码错误");
        type(validate, R.id.pwd_pay_et_code, code);
        validate.findViewById(R.id.pwd_pay_btn_next).performClick();
        // The check of the code waits on the server, so this polls until the next screen is
        // queued.
        Screens.waitFor(() -> shadowOf(validate).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult resetStarted = next(validate, PwdPayResetActivity.class);
        PwdPayResetActivity reset = Robolectric.buildActivity(PwdPayResetActivity.class, resetStarted.intent)
                .setup().get();
        type(reset, R.id.pwd_pay_modify_et_oldpass, "112233");
        type(reset, R.id.pwd_pay_modify_et_newpass, "112233");
        toastAfterClick(reset, R.id.pwd_pay_reset_btn, "修改成功");
        assertEquals(Md5Util.md5("112233"), server.user("lisi").getString("payPwd"));
        // each screen hands its result back: the reset, the validation, then the pay menu closes
        shadowOf(validate).receiveResult(resetStarted.intent, shadowOf(reset).getResultCode(), null);
        assertTrue(validate.isFinishing());
        shadowOf(manage).receiveResult(started.intent, shadowOf(validate).getResultCode(), null);
        assertTrue(manage.isFinishing());
    }

    @Test
    public void changeTheLoginPasswordAndLogInWithTheNewOne() throws Exception {
        logIn("zhangsan", "abc12345");
        PwdManageActivity pwd = Robolectric.buildActivity(PwdManageActivity.class).setup().get();
        pwd.findViewById(R.id.pwd_rl_login).performClick();
        PwdLoginModifyActivity modify = Robolectric.buildActivity(PwdLoginModifyActivity.class,
                next(pwd, PwdLoginModifyActivity.class).intent).setup().get();
        // The prompt names the logged-in account.
        assertEquals("您正在为账户 zhangsan 修改登录密码", ((TextView) modify.findViewById(R.id.login_modify_tv_tip)).getText().toString());
        type(modify, R.id.pwd_login_modify_et_oldpass, "abc99999");
        type(modify, R.id.pwd_login_modify_et_newpass, "xyz12345");
        type(modify, R.id.pwd_login_modify_et_newpass_again, "xyz12345");
        toastAfterClick(modify, R.id.pwd_login_modify_bt_confirm, "原密码错误");
        type(modify, R.id.pwd_login_modify_et_oldpass, "abc12345");
        toastAfterClick(modify, R.id.pwd_login_modify_bt_confirm, "修改成功");
        assertTrue(modify.isFinishing());
        LoginActivity old = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(old, R.id.login_user, "zhangsan");
        type(old, R.id.login_password, "abc12345");
        // After the change, the old password is refused at login.
        toastAfterClick(old, R.id.login_button, "用户名或密码错误");
        logIn("zhangsan", "xyz12345");
    }

    @Test
    public void forgottenLoginPasswordIsResetBySms() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_forget).performClick();
        final PwdLoginVerifyAcitivity verify = Robolectric.buildActivity(PwdLoginVerifyAcitivity.class,
                next(login, PwdLoginVerifyAcitivity.class).intent).setup().get();
        // An unknown account name is refused before any code is sent.
        type(verify, R.id.pwd_login_et_name, "nobody");
        toastAfterClick(verify, R.id.pwd_login_btn_next, "该账号不存在");
        type(verify, R.id.pwd_login_et_name, "zhangsan");
        verify.findViewById(R.id.pwd_login_btn_next).performClick();
        Screens.waitFor(() -> shadowOf(verify).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = next(verify, PwdLoginFindActivity.class);
        PwdLoginFindActivity find = Robolectric.buildActivity(PwdLoginFindActivity.class, started.intent).setup().get();
        toastAfterClick(find, R.id.pwd_login_find_tv_code, "验证码已发送");
        // This is the seed account's phone number, and "resetpwd" is the purpose under which the
        // server filed the code.
        String code = server.smsCode("13800000001", "resetpwd");
        type(find, R.id.pwd_login_find_et_code, code.equals("000000") ? "111111" : "000000");
        type(find, R.id.pwd_login_find_et_pass, "xyz12345");
        type(find, R.id.pwd_login_find_et_pass_again, "xyz12345");
        toastAfterClick(find, R.id.pwd_login_find_btn_confirm, "短信验证码错误");
        type(find, R.id.pwd_login_find_et_code, code);
        toastAfterClick(find, R.id.pwd_login_find_btn_confirm, "修改成功");
        // The reset screen's result must close the verify screen behind it.
        shadowOf(verify).receiveResult(started.intent, shadowOf(find).getResultCode(), null);
        assertTrue(verify.isFinishing());
        logIn("zhangsan", "xyz12345");
    }

    /** Logs in through the login screen and waits until it has saved the session and the user's info. */
    static void logIn(String name, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_user, name);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.login_button).performClick();
        Screens.waitFor(login::isFinishing);
        assertEquals(10, shadowOf(login).getResultIntent().getIntExtra("login_result", -1));
    }

    /** The next screen that the activity started (for a result or not), which must be of this type. */
    static ShadowActivity.IntentForResult next(Activity from, Class<? extends Activity> type) {
        // Each call removes the entry it reads, so calls in a row return the screens in the order
        // they were started.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return started;
    }
}
