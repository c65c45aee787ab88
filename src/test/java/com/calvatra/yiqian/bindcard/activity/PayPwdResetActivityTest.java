/*
 * Drives the pay password screens end to end against the test server. Each test resets the server,
 * then walks from the account tab through password management to the reset screen. From there one
 * test changes the password with the old one. The other takes the SMS path, which checks mobile,
 * name, ID number and code before reaching the same new-password screen. Success is judged both by
 * the toast and by the value the server stores, a lower-case MD5 hex digest of the new password.
 */
package com.calvatra.yiqian.bindcard.activity;

import static com.calvatra.yiqian.Screens.next;
import static com.calvatra.yiqian.Screens.toastAfterClick;
import static com.calvatra.yiqian.Screens.type;
import static com.calvatra.yiqian.bindcard.activity.BBindScreens.sendCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.ServerTest;
import com.calvatra.yiqian.customer.activity.PwdManagementActivity;
import com.calvatra.yiqian.mainpage.activity.MainTabActivity;
import com.calvatra.yiqian.util.Md5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Changing the pay password (zhangsan's is 123456) with the old one, or resetting it by SMS when forgotten. */
@RunWith(RobolectricTestRunner.class)
public class PayPwdResetActivityTest extends ServerTest {

    @Before
    public void reset() {
        // A password changed by one test would otherwise make the other test's old password wrong.
        server.reset();
    }

    /** The account tab's password management, its pay password row: the reset screen. */
    private static PayPwdResetActivity resetScreen() throws Exception {
        MainTabActivity tabs = BBindScreens.account(server, "zhangsan");
        tabs.findViewById(R.id.account_password_management).performClick();
        PwdManagementActivity management = next(tabs, PwdManagementActivity.class);
        management.findViewById(R.id.change_pay_password).performClick();
        return next(management, PayPwdResetActivity.class);
    }

    @Test
    public void changeWithTheOldPayPassword() throws Exception {
        PayPwdResetActivity reset = resetScreen();
        // The old-password screen is reached from the reset screen's remember row.
        reset.findViewById(R.id.pay_remember).performClick();
        PayPwdRememberActivity remember = next(reset, PayPwdRememberActivity.class);
        type(remember, R.id.input_old_pay_password, "111111");
        type(remember, R.id.input_new_pay_password, "654321");
        type(remember, R.id.confirm_new_pay_password, "654321");
        // The wrong old password is refused by toast while the new and confirm fields keep their
        // text, so the retry only has to correct the old password.
        toastAfterClick(remember, R.id.remember_pay_button, "原支付密码错误");
        type(remember, R.id.input_old_pay_password, "123456");
        toastAfterClick(remember, R.id.remember_pay_button, "支付密码修改成功");
        assertTrue(remember.isFinishing());
        // The server stores the digest in lower case, so the expected MD5 is lower-cased before
        // comparing.
        assertEquals(Md5Util.md5("654321").toLowerCase(), server.user("zhangsan").getString("payPwd"));
    }

    @Test
    public void resetAForgottenPayPasswordBySms() throws Exception {
        PayPwdResetActivity reset = resetScreen();
        reset.findViewById(R.id.pay_forget).performClick();
        PayPwdForgetActivity forget = next(reset, PayPwdForgetActivity.class);
        type(forget, R.id.pay_input_mobile, "13800000002");
        // A mobile that does not match the account is refused before any code is requested.
        toastAfterClick(forget, R.id.pay_get_code, "手机号与账户不符");
        sendCode(forget, R.id.pay_input_mobile, R.id.pay_get_code, "13800000001");
        type(forget, R.id.pay_input_name, "张三");
        type(forget, R.id.pay_input_ID, "330102199001060001");
        // Reads the code the server issued to this mobile for the "forgsecpwd" operate type, the
        // one this screen asks for.
        type(forget, R.id.pay_input_code, server.smsCode("13800000001", "forgsecpwd"));
        forget.findViewById(R.id.forget_pay_button).performClick();
        PayPwdRememberActivity remember = next(forget, PayPwdRememberActivity.class);
        // Arriving from the SMS path, the old-password section stays hidden and only the new
        // password is asked.
        assertFalse(remember.findViewById(R.id.remember_ll).isShown());
        type(remember, R.id.input_new_pay_password, "654321");
        type(remember, R.id.confirm_new_pay_password, "654321");
        toastAfterClick(remember, R.id.remember_pay_button, "支付密码修改成功");
        assertEquals(Md5Util.md5("654321").toLowerCase(), server.user("zhangsan").getString("payPwd"));
        // Results are passed back by hand with request code 1: the forget screen takes the
        // remember screen's result code and sets its own result to OK.
        forget.onActivityResult(1, shadowOf(remember).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(forget).getResultCode());
        // An OK result on the reset screen closes it too, so the whole chain finishes after a
        // successful reset.
        reset.onActivityResult(1, Activity.RESULT_OK, null);
        assertTrue(forget.isFinishing() && reset.isFinishing());
    }
}
