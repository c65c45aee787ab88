/*
 * Walks LoginActivity and the account screens it leads to against StubServer: registration,
 * logout, captcha, SMS login, authorise-and-merge and WeChat login. Robolectric only records
 * activities that are started for a result. So open builds each recorded screen itself and notes
 * its starter in starters. loggedIn later returns each finished screen's result to that starter
 * until the first screen finishes with login_result 10 and a saved token. The SMS, captcha and
 * WeChat codes a user would receive are read from the server.
 */
package com.calvatra.yiqian.activity.nat.common;

import static com.calvatra.yiqian.Screens.toastAfterClick;
import static com.calvatra.yiqian.Screens.type;
import static com.calvatra.yiqian.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.activity.h5.common.PrimaryWebActivity;
import com.calvatra.yiqian.ServerTest;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Version A's account jobs against the stand-in server (seed users' password abc12345). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ServerTest {
    /** screen -> {the screen that started it for a result, the intent}. */
    private final Map<Activity, Object[]> starters = new HashMap<Activity, Object[]>();

    @Before
    public void reset() {
        // Only the server needs resetting, because JUnit builds a new test instance, with an empty
        // starters map, for every test.
        server.reset();
    }

    @Test
    public void registerNewMobileLandsLoggedIn() throws Exception {
        Screens.fetchConfig();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.common_titile_right).performClick();
        final RegistFirstActivity first = open(login, RegistFirstActivity.class);
        type(first, R.id.regist_et_phone, "1390000");
        // A seven-digit number is refused with a toast. The eleven-digit 13900000009 typed next
        // passes.
        toastAfterClick(first, R.id.regist_bt_next, "请输入正确的手机号");
        type(first, R.id.regist_et_phone, "13900000009");
        first.findViewById(R.id.regist_bt_next).performClick();
        // The next screen starts after an asynchronous step, so the test polls with peek, which
        // leaves the intent queued for open to take.
        Screens.waitFor(() -> shadowOf(first).peekNextStartedActivityForResult() != null);
        RegisterActivity register = open(first, RegisterActivity.class);
        toastAfterClick(register, R.id.regist_bt_code, "验证码已发送");
        // The code is the one the server issued for this mobile under the authreg purpose when the
        // send button was tapped.
        type(register, R.id.regist_et_input_code, server.smsCode("13900000009", "authreg"));
        type(register, R.id.regist_et_set_password, "abc12345");
        type(register, R.id.regist_et_reset_password, "abc12354");
        toastAfterClick(register, R.id.regist_bt_register, "两次输入的密码不一致");
        type(register, R.id.regist_et_reset_password, "abc12345");
        register.findViewById(R.id.regist_checkbox).performClick();
        register.findViewById(R.id.regist_tv_agreement).performClick();
        assertEquals(PrimaryWebActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        toastAfterClick(register, R.id.regist_bt_register, "注册成功");
        // register was opened last, so it is passed before first. login is the screen expected to
        // finish with the final result.
        loggedIn(login, register, first);
        // The stored mobile is masked: 13900000009 keeps its first three and last four digits,
        // giving 139****0009.
        assertEquals("139****0009", PrefsUtil.getString2(login, "hrinsurance_user", "user_mobile", null));
        assertNotNull(server.user("13900000009"));
    }

    @Test
    public void logOutAndLogInAgainByPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logInByPassword(login, "zhangsan", "abc12345");
        loggedIn(login);
        assertEquals("zhangsan", PrefsUtil.getString2(login, "hrinsurance_user", "user_name", null));

        final LogOutActivity logout = Robolectric.buildActivity(LogOutActivity.class).setup().get();
        assertEquals("确定退出当前账户 zhangsan 吗？", text(logout, R.id.logout_tip));
        logout.findViewById(R.id.logout_confrim).performClick();
        // Confirming logout clears the token and starts LoginActivity for a result, after an
        // asynchronous step.
        Screens.waitFor(() -> shadowOf(logout).peekNextStartedActivityForResult() != null);
        assertEquals("", PrefsUtil.getString2(logout, "hrinsurance_user", "user_token", ""));
        LoginActivity again = open(logout, LoginActivity.class);
        type(again, R.id.login_user, "zhangsan");
        toastAfterClick(again, R.id.login_button, "请输入密码");
        logInByPassword(again, "zhangsan", "abc12345");
        // Here the logout screen takes the role of login: it must finish with login_result 10 once
        // the new LoginActivity returns its result.
        loggedIn(logout, again);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageThenTheCaptcha() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View captcha = login.findViewById(R.id.login_image_code);
        // The first two wrong passwords show only the server's message and keep the captcha
        // hidden.
        for (int i = 0; i < 2; i++) {
            type(login, R.id.login_user, "zhangsan");
            type(login, R.id.login_password, "abc99999");
            toastAfterClick(login, R.id.login_button, "用户名或密码错误");
            assertEquals(View.GONE, captcha.getVisibility());
        }
        // The third attempt reuses the text still in the fields and gets the message that asks for
        // a captcha. The captcha appears asynchronously, hence the wait.
        toastAfterClick(login, R.id.login_button, "用户名或密码错误，请输入图形验证码");
        Screens.waitFor(() -> captcha.getVisibility() == View.VISIBLE);
        type(login, R.id.login_password, "abc12345");
        toastAfterClick(login, R.id.login_button, "请输入图片验证码");
        // lastGraphId is the captcha the server issued most recently, which is the one on screen.
        type(login, R.id.login_image_code_et, server.graphCode(server.lastGraphId()));
        login.findViewById(R.id.login_button).performClick();
        loggedIn(login);
    }

    @Test
    public void logInBySmsCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_change).performClick();
        assertEquals("手机号", text(login, R.id.login_text));
        type(login, R.id.login_user, "zhangsan");
        // After the switch the field expects a mobile number, so a user name fails the mobile
        // check.
        toastAfterClick(login, R.id.login_get_code, "请输入正确的手机号");
        type(login, R.id.login_user, "13800000001");
        toastAfterClick(login, R.id.login_get_code, "验证码已发送");
        type(login, R.id.login_input_code, server.smsCode("13800000001", "smslogin"));
        login.findViewById(R.id.login_button).performClick();
        loggedIn(login);
        assertEquals("zhangsan", PrefsUtil.getString2(login, "hrinsurance_user", "user_name", null));
    }

    @Test
    public void authoriseConfirmMobileAndMerge() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // chain holds merge, confirm and auth, last opened first, which is the order loggedIn
        // walks.
        Activity[] chain = openMerge(login);
        chain[0].findViewById(R.id.merge_btn_merge).performClick();
        loggedIn(login, chain);
        assertEquals("zhangsan", PrefsUtil.getString2(login, "hrinsurance_user", "user_name", null));
        // After the merge, the account that logged in by password no longer exists. The session
        // belongs to the account that owns the confirmed mobile.
        assertNull(server.user("wangwu"));
    }

    @Test
    public void expiredMergeClosesTheConfirmScreen() throws Exception {
        Activity[] chain = openMerge(Robolectric.buildActivity(LoginActivity.class).setup().get());
        // Resetting the server after the screens are open removes the state the merge request
        // depends on, so the merge cannot succeed.
        server.reset();
        chain[0].findViewById(R.id.merge_btn_merge).performClick();
        Screens.waitFor(chain[0]::isFinishing);
        Object[] starter = starters.get(chain[0]);
        // The merge screen's result is returned to the confirm screen by hand with the recorded
        // request intent, and the confirm screen must then close as well.
        shadowOf(chain[1]).receiveResult((Intent) starter[1], shadowOf(chain[0]).getResultCode(),
                shadowOf(chain[0]).getResultIntent());
        assertTrue(chain[1].isFinishing());
    }

    /** Logs wangwu in, authorises, confirms zhangsan's mobile: the merge, confirm and auth screens. */
    private Activity[] openMerge(final LoginActivity login) throws Exception {
        // This account's password login does not finish the login screen. Instead it starts the
        // authorise screen for a result.
        logInByPassword(login, "wangwu", "abc12345");
        Screens.waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        final LoginAuthActivity auth = open(login, LoginAuthActivity.class);
        auth.findViewById(R.id.login_auth_bt_sure).performClick();
        Screens.waitFor(() -> shadowOf(auth).peekNextStartedActivityForResult() != null);
        final LoginPhoneConfirmActivity confirm = open(auth, LoginPhoneConfirmActivity.class);
        type(confirm, R.id.login_auth_et_phone, "13800000001");
        toastAfterClick(confirm, R.id.login_auth_bt_code, "验证码已发送");
        // Confirming without an SMS code is refused with a toast.
        toastAfterClick(confirm, R.id.login_auth_bt_confirm, "请输入短信验证码");
        type(confirm, R.id.login_auth_et_code, server.smsCode("13800000001", "authmobile"));
        confirm.findViewById(R.id.login_auth_bt_confirm).performClick();
        Screens.waitFor(() -> shadowOf(confirm).peekNextStartedActivityForResult() != null);
        LoginMergeActivity merge = open(confirm, LoginMergeActivity.class);
        assertEquals("zhangsan", text(merge, R.id.merge_tv_name));
        return new Activity[] {merge, confirm, auth};
    }

    @Test
    public void weChatAnswerReachesLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_wx).performClick();
        assertTrue(WXAPIFactory.getLastRequest() instanceof SendAuth.Req);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // Each answer goes through a fresh WXEntryActivity. A cancel shows a toast, and the later
        // success still reaches the same login screen.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        Screens.waitFor(() -> "取消登录".equals(ShadowToast.getTextOfLatestToast()));
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // weChatCode gives a code the server accepts for that union id, which is linked to the
        // account whose name is checked below.
        resp.code = server.weChatCode("wx-unionid-0001");
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        loggedIn(login);
        assertEquals("zhangsan", PrefsUtil.getString2(login, "hrinsurance_user", "user_name", null));
    }

    private static void logInByPassword(Activity login, String user, String password) {
        type(login, R.id.login_user, user);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.login_button).performClick();
    }

    /** Hands each result of the chain (the last screen first) back as its screen finishes; checks login_result 10. */
    private void loggedIn(Activity login, Activity... chain) throws Exception {
        for (final Activity screen : chain) {
            // A screen must finish before its result is read. Every screen passed here must have
            // been built through open, or starters holds no entry for it.
            Screens.waitFor(screen::isFinishing);
            Object[] starter = starters.get(screen);
            // Robolectric does not route results on its own, so each result code and intent is
            // delivered to the starter together with its request intent.
            shadowOf((Activity) starter[0]).receiveResult((Intent) starter[1], shadowOf(screen).getResultCode(),
                    shadowOf(screen).getResultIntent());
        }
        Screens.waitFor(login::isFinishing);
        // The default of -1 makes a missing extra fail the check instead of passing quietly.
        assertEquals(10, shadowOf(login).getResultIntent().getIntExtra("login_result", -1));
        assertFalse(PrefsUtil.getString2(login, "hrinsurance_user", "user_token", "").isEmpty());
    }

    /** Creates the screen that the activity last started for a result. */
    private <T extends Activity> T open(Activity from, Class<T> type) {
        // Taking the intent removes it from the queue, so the next call sees the screen started
        // after it.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, started.intent).setup().get();
        // This pair is what loggedIn later uses to return this screen's result to its starter.
        starters.put(screen, new Object[] {from, started.intent});
        return screen;
    }
}
