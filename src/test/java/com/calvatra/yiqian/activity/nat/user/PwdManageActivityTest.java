package com.calvatra.yiqian.activity.nat.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

/** The login and pay password jobs against the stand-in server (seed users' password abc12345; zhangsan's pay password 123456). */
@RunWith(RobolectricTestRunner.class)
public class PwdManageActivityTest extends ServerTest {

    @Before
    public void reset() {
        server.reset();
    }

    @Test
    public void setChangeAndResetThePayPassword() throws Exception {
        server.user("lisi").remove("authorize");
        logIn("lisi", "abc12345");
        // PwdManageActivity's pay row while none is set
        PwdPayResetActivity set = Robolectric.buildActivity(PwdPayResetActivity.class,
                new Intent().putExtra("pay_operation", 1)).setup().get();
        type(set, R.id.pwd_pay_modify_et_oldpass, "123456");
        type(set, R.id.pwd_pay_modify_et_newpass, "123465");
        toastAfterClick(set, R.id.pwd_pay_reset_btn, "两次输入的密码不一致");
        type(set, R.id.pwd_pay_modify_et_newpass, "123456");
        toastAfterClick(set, R.id.pwd_pay_reset_btn, "设置成功");
        assertTrue(set.isFinishing());
        assertTrue(PrefsUtil.getBoolean2(set, "hrinsurance_user", "user_has_pay", false));
        assertEquals(Md5Util.md5("123456"), server.user("lisi").getString("payPwd"));

        PwdPayManageActivity manage = Robolectric.buildActivity(PwdPayManageActivity.class).setup().get();
        manage.findViewById(R.id.pwd_rl_change).performClick();
        PwdPayModifyActivity modify = Robolectric.buildActivity(PwdPayModifyActivity.class,
                shadowOf(manage).getNextStartedActivity()).setup().get();
        type(modify, R.id.pwd_login_modify_et_oldpass, "111111");
        type(modify, R.id.pwd_login_modify_et_newpass, "654321");
        type(modify, R.id.pwd_login_modify_et_newpass_again, "654321");
        toastAfterClick(modify, R.id.pwd_login_modify_bt_confirm, "原密码错误");
        type(modify, R.id.pwd_login_modify_et_oldpass, "123456");
        toastAfterClick(modify, R.id.pwd_login_modify_bt_confirm, "修改成功");
        assertEquals(Md5Util.md5("654321"), server.user("lisi").getString("payPwd"));

        manage.findViewById(R.id.pwd_rl_find).performClick();
        ShadowActivity.IntentForResult started = shadowOf(manage).getNextStartedActivityForResult();
        PwdPayValidateActivity validate = Robolectric.buildActivity(PwdPayValidateActivity.class, started.intent)
                .setup().get();
        assertEquals(View.GONE, validate.findViewById(R.id.pwd_pay_ll_info).getVisibility());
        type(validate, R.id.pwd_pay_et_phone, "13800000002");
        toastAfterClick(validate, R.id.pwd_pay_tv_code, "验证码已发送");
        String code = server.smsCode("13800000002", "forgsecpwd");
        type(validate, R.id.pwd_pay_et_code, code.equals("000000") ? "111111" : "000000");
        toastAfterClick(validate, R.id.pwd_pay_btn_next, "短信验证码错误");
        type(validate, R.id.pwd_pay_et_code, code);
        validate.findViewById(R.id.pwd_pay_btn_next).performClick();
        Screens.waitFor(() -> shadowOf(validate).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult resetStarted = shadowOf(validate).getNextStartedActivityForResult();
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

    /** Logs in through the login screen and waits until it has saved the session and the user's info. */
    static void logIn(String name, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_user, name);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.login_button).performClick();
        Screens.waitFor(login::isFinishing);
        assertEquals(10, shadowOf(login).getResultIntent().getIntExtra("login_result", -1));
    }

    static void toastAfterClick(Activity activity, int id, String toast) throws Exception {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
