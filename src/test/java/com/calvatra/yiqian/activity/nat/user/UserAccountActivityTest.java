/*
 * Drives the account screen and the profile screen behind it through a real login, then binds a
 * WeChat account by handing the WeChat entry activity an auth response built in the test. Before
 * each test the server data is reset and the user's stored authorization is removed, so the bind
 * label starts unbound. openAccount logs in and asks StartActivityController for the account page,
 * then builds that page from the intent it started. weChatAnswers plays the WeChat side of the
 * round trip that the profile screen begins. The server's recorded calls and user data are read
 * back to check what the screens sent.
 */
package com.calvatra.yiqian.activity.nat.user;

import static com.calvatra.yiqian.Screens.text;
import static com.calvatra.yiqian.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.ServerTest;
import com.calvatra.yiqian.activity.nat.common.LoginActivity;
import com.calvatra.yiqian.activity.nat.common.MoreActivity;
import com.calvatra.yiqian.activity.nat.common.StartActivity;
import com.calvatra.yiqian.controller.StartActivityController;
import com.calvatra.yiqian.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The account and profile jobs against the stand-in server: lisi (password abc12345) has no third-party account bound. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountActivityTest extends ServerTest {

    @Before
    public void reset() {
        server.reset();
        // Runs after reset so that the removal is not undone; the bind assertions below expect no
        // existing WeChat binding.
        server.user("lisi").remove("authorize");
    }

    @Test
    public void accountAndProfileShowTheLoggedInUserWhoBindsWeChat() throws Exception {
        UserAccountActivity account = openAccount();
        // The account screen masks its values: only the name's last character is kept, and only
        // the mobile's first three and last four digits.
        assertEquals("*四", text(account, R.id.account_tv_name));
        assertEquals("138****0002", text(account, R.id.account_tv_mobile));

        account.findViewById(R.id.account_layout_info).performClick();
        // The profile is started for a result, so its intent is taken from the for-result queue
        // and the screen is built by hand; Robolectric does not launch it.
        ShadowActivity.IntentForResult started = shadowOf(account).getNextStartedActivityForResult();
        ActivityController<UserInfoActivity> infoScreen = Robolectric.buildActivity(UserInfoActivity.class, started.intent).setup();
        final UserInfoActivity info = infoScreen.get();
        assertEquals("李四", text(info, R.id.user_info_tv_name));
        assertEquals("3301**********0002", text(info, R.id.user_info_tv_id));
        assertEquals("138****0002", text(info, R.id.user_info_tv_mobile));
        assertEquals("已认证", text(info, R.id.user_info_is_auth));
        // Reads the bind label only after the third-party request has reached the server, so the
        // label reflects the loaded binding state.
        Screens.waitFor(() -> server.calls().contains("GET /third"));
        assertEquals("绑定", text(info, R.id.third_tv_isband_wx));

        // a WeChat account that another user has bound is refused; a free one is bound
        weChatAnswers(info, "wx-unionid-0001");
        // The first unionid belongs to another user on the server, so the refusal toast appears
        // and the label must still read unbound.
        Screens.waitFor(() -> "该第三方账号已绑定其他用户".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("绑定", text(info, R.id.third_tv_isband_wx));
        weChatAnswers(info, "wx-unionid-0002");
        Screens.waitFor(() -> "解绑".equals(text(info, R.id.third_tv_isband_wx)));
        // The server's record confirms that the binding stored the second unionid, not the refused
        // one.
        assertEquals("wx-unionid-0002", server.user("lisi").getJSONArray("third").getJSONObject(0).getString("thirdUserId"));

        // back on the profile, it reloads beside the resume's token refresh and shows a mobile changed meanwhile
        server.user("lisi").put("mobile", "13800009966");
        // Pausing and resuming makes the profile reload, so the mobile changed on the server
        // appears, masked as before (13800009966 shows as 138****9966).
        infoScreen.pause().resume();
        Screens.waitFor(() -> "138****9966".equals(text(info, R.id.user_info_tv_mobile)));
    }

    @Test
    public void settingsOpenFromTheAccountScreen() throws Exception {
        UserAccountActivity account = openAccount();
        account.findViewById(R.id.account_tv_more).performClick();
        Intent settings = shadowOf(account).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), settings.getComponent().getClassName());
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, settings).setup().get();
        assertTrue(Screens.texts(more).contains("和我们聊聊"));
    }

    /** Logs lisi in (the login screen then goes away) and opens the account screen by its page code MYACCOUNT_INFO. */
    private static UserAccountActivity openAccount() throws Exception {
        final StartActivity start = Screens.fetchConfig();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        type(login.get(), R.id.login_user, "lisi");
        type(login.get(), R.id.login_password, "abc12345");
        login.get().findViewById(R.id.login_button).performClick();
        // Login completes asynchronously; the screen finishing marks success, and only then is its
        // controller taken down.
        Screens.waitFor(login.get()::isFinishing);
        login.pause().stop().destroy();
        // Drops the intents queued during the config fetch and login, so the next read returns the
        // account page's intent.
        shadowOf(start).clearNextStartedActivities();
        new StartActivityController(start).toNextActivity("MYACCOUNT_INFO", null, null, null);
        ShadowActivity.IntentForResult started = shadowOf(start).getNextStartedActivityForResult();
        // The controller starts this page for a result with request code 1002; the assertion pins
        // that.
        assertEquals(1002, started.requestCode);
        return Robolectric.buildActivity(UserAccountActivity.class, started.intent).setup().get();
    }

    /** Taps WeChat's "bind"; WeChat answers that its user with this unionid agreed. */
    private static void weChatAnswers(Activity info, String unionid) {
        // Clears earlier toasts so that a toast from a previous attempt cannot satisfy the
        // caller's wait.
        ShadowToast.reset();
        info.findViewById(R.id.third_tv_isband_wx).performClick();
        // Tapping bind must have sent a WeChat auth request before a response is given.
        assertTrue(WXAPIFactory.getLastRequest() instanceof SendAuth.Req);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The code is issued by the server for this unionid, so when the app exchanges it, the
        // exchange resolves to that WeChat user.
        resp.code = server.weChatCode(unionid);
        // A fresh entry activity receives the response directly, as WeChat would deliver it, and
        // the profile screen then reacts to the outcome.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
    }
}
