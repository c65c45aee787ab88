/*
 * Covers registration from the account tab, through the mobile check to the registration screen
 * and on to gesture-password creation. It also covers a wrong SMS code with the one-minute code
 * button, and the image captcha that the mobile screen adds after repeated refusals. Success is
 * checked in the stored user preferences and in the server record kept under the mobile.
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
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.common.activity.WebviewActivity;
import com.calvatra.yiqian.common.util.CaptchaManager;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Version B's registration from the account tab: the mobile, then code, password and agreement. */
@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest extends BAccountScreens {

    @Test
    public void registerFromTheAccountTab() throws Exception {
        Activity tabs = accountTab().get();
        click(tabs, R.id.account_regist);
        InputMobileActivity input = next(tabs, InputMobileActivity.class);
        type(input, R.id.input_mobile, "13800000001");
        click(input, R.id.input_mobile_button);
        // 13800000001 is already registered, so the mobile screen refuses it and waits for another
        // number.
        toast("该手机号已注册，请直接登录");
        type(input, R.id.input_mobile, "13900000009");
        click(input, R.id.input_mobile_button);
        RegistActivity regist = next(input, RegistActivity.class);
        click(regist, R.id.regist_agreement);
        // The agreement link opens a web screen titled as the user agreement, with registration
        // left under it.
        assertEquals("用户协议", text(next(regist, WebviewActivity.class), R.id.title));

        String sms = code(regist, R.id.regist_get_code, "13900000009", "authreg");
        type(regist, R.id.regist_input_code, sms);
        type(regist, R.id.regist_set_password, "abc12345");
        type(regist, R.id.regist_reset_password, "abc12345");
        click(regist, R.id.regist_button);
        // Code and matching passwords are in place, so the unchecked agreement box alone stops
        // registration.
        toast("请阅读并同意相关协议");
        ((CheckBox) regist.findViewById(R.id.regist_checkbox)).setChecked(true);
        click(regist, R.id.regist_button);
        // Success opens gesture-password creation, finishes registration with RESULT_OK, and
        // stores the masked mobile with status 1.
        next(regist, HandPwdCreateActivity.class);
        assertTrue(regist.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(regist).getResultCode());
        PreferenceHelper user = PreferenceHelper.open(regist, "user");
        assertEquals("139****0009", user.getString("mobileStar", null));
        assertEquals(1, user.getInt("status", 0));
        // The server keeps the new user under the mobile as its name, with the MD5 digest of the
        // password.
        assertEquals(Md5Util.md5("abc12345"), server.user("13900000009").getString("password"));
    }

    @Test
    public void aWrongCodeIsRefusedAndTheCodeButtonComesBackAfterItsMinute() throws Exception {
        // Built straight from an intent that carries the mobile, skipping the mobile screen.
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class,
                new android.content.Intent().putExtra("mobile", "13900000009")).setup().get();
        code(regist, R.id.regist_get_code, "13900000009", "authreg");
        // Asking for a code makes the button unclickable while the countdown runs.
        assertFalse(regist.getCodeButton.isClickable());
        type(regist, R.id.regist_input_code, "000000");
        type(regist, R.id.regist_set_password, "abc12345");
        type(regist, R.id.regist_reset_password, "abc12345");
        ((CheckBox) regist.findViewById(R.id.regist_checkbox)).setChecked(true);
        click(regist, R.id.regist_button);
        toast("短信验证码错误");
        assertFalse(regist.isFinishing());

        // 61 seconds is one more than the minute, so the countdown has surely ended and the button
        // is back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", text(regist, R.id.regist_get_code));
        assertTrue(regist.getCodeButton.isClickable());
    }

    @Test
    public void theFourthRefusedMobileBringsTheCaptchaCheckedOnTheDevice() throws Exception {
        InputMobileActivity input = Robolectric.buildActivity(InputMobileActivity.class).setup().get();
        View captcha = input.findViewById(R.id.input_iamge_code);
        type(input, R.id.input_mobile, "13800000001");
        // Each of four submits of a registered mobile is refused, and the captcha stays hidden
        // until after the fourth. Waiting on the submit button lets each request finish before the
        // next click.
        for (int i = 0; i < 4; i++) {
            assertEquals(View.GONE, captcha.getVisibility());
            click(input, R.id.input_mobile_button);
            Screens.waitFor(() -> input.submitButton.isClickable());
        }
        assertEquals(View.VISIBLE, captcha.getVisibility());
        // The call count is kept so the test can show that a wrong captcha never reaches the
        // server.
        int calls = server.calls().size();
        type(input, R.id.input_mobile, "13900000009");
        type(input, R.id.input_image_code_et, "zzzz");
        click(input, R.id.input_mobile_button);
        toast("图形验证码错误");
        assertEquals(calls, server.calls().size());
        // The right answer comes from CaptchaManager's instance, and the new mobile then moves on
        // to registration.
        type(input, R.id.input_image_code_et, CaptchaManager.getInstance().getAnswer());
        click(input, R.id.input_mobile_button);
        next(input, RegistActivity.class);
    }
}
