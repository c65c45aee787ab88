/*
 * Covers the steps that follow a correct password for accounts that need more: authorisation,
 * confirming a mobile by SMS, merging into the account that owns the mobile, and sending an
 * official account to registration. Screens are chained with next() and the helpers of
 * BAccountScreens. Outcomes are checked in the "user" preferences, in the server's accounts, and
 * in the result codes the screens set.
 */
package com.calvatra.yiqian.customer.activity;

import static com.calvatra.yiqian.Screens.next;
import static com.calvatra.yiqian.Screens.text;
import static com.calvatra.yiqian.Screens.toast;
import static com.calvatra.yiqian.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.common.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Version B's login steps after the password: authorise, confirm a mobile, merge, official accounts. */
@RunWith(RobolectricTestRunner.class)
public class AuthLoginActivityTest extends BAccountScreens {

    /** The login screen with this account's password given. */
    static LoginActivity logInAs(Activity opener, String name) throws Exception {
        // With no opener the login screen is built directly; otherwise it is the one the opener
        // started. Every test account uses the same password.
        LoginActivity login = opener == null ? Robolectric.buildActivity(LoginActivity.class).setup().get()
                : next(opener, LoginActivity.class);
        logIn(login, name, "abc12345");
        return login;
    }

    @Test
    public void authoriseConfirmAMobileOfAnotherAccountAndMergeIntoIt() throws Exception {
        Activity tabs = accountTab().get();
        click(tabs, R.id.account_login);
        LoginActivity login = logInAs(tabs, "wangwu");
        AuthLoginActivity auth = next(login, AuthLoginActivity.class);
        // The authorisation text names the account that just logged in.
        assertTrue(text(auth, R.id.auth_text).contains("账号wangwu"));
        click(auth, R.id.authorize_button);
        AuthConfirmActivity confirm = next(auth, AuthConfirmActivity.class);
        // Authorising sets an OK result on the authorisation screen as it moves on to
        // confirmation.
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());

        click(confirm, R.id.auth_getCode);
        // Asking for a code with an empty mobile is refused before any request.
        toast("请输入手机号");
        type(confirm, R.id.auth_user_et, "13800000001");
        String sms = code(confirm, R.id.auth_getCode, "13800000001", "authmobile");
        // A wrong code is refused by the server and the screen stays open.
        type(confirm, R.id.auth_inputCode, "000000");
        click(confirm, R.id.auth_button);
        toast("短信验证码错误");
        type(confirm, R.id.auth_inputCode, sms);
        click(confirm, R.id.auth_button);
        AuthMobileActivity mobile = next(confirm, AuthMobileActivity.class);
        // The confirmed mobile belongs to another account, so the mobile screen offers to merge
        // into that account.
        assertTrue(text(mobile, R.id.auth_mobile_text).contains("账户zhangsan"));
        click(mobile, R.id.accout_merge);
        Screens.waitFor(mobile::isFinishing);
        PreferenceHelper user = PreferenceHelper.open(mobile, "user");
        // After the merge the device is logged in as account 1, and the account that logged in is
        // gone from the server.
        assertEquals(1L, user.getLong("id", -1));
        assertEquals("zhangsan", user.getString("name", null));
        assertNull(server.user("wangwu"));
    }

    @Test
    public void aMobileOfItsOwnInPlaceOfTheMergeLogsInWithIt() throws Exception {
        LoginActivity login = logInAs(null, "sunqi");
        AuthMobileActivity mobile = next(login, AuthMobileActivity.class);
        assertTrue(text(mobile, R.id.auth_mobile_text).contains("账户zhangsan"));
        click(mobile, R.id.alter_mobile);
        // The started intent is peeked before next() takes it, because it is needed later to hand
        // a result back to the mobile screen.
        Intent confirmIntent = shadowOf(mobile).peekNextStartedActivity();
        AuthConfirmActivity confirm = next(mobile, AuthConfirmActivity.class);
        // Choosing another mobile opens confirmation with an empty input, so a new number has to
        // be typed.
        assertEquals("", text(confirm, R.id.auth_user_et));
        type(confirm, R.id.auth_user_et, "13700000005");
        type(confirm, R.id.auth_inputCode, code(confirm, R.id.auth_getCode, "13700000005", "authmobile"));
        click(confirm, R.id.auth_button);
        Screens.waitFor(confirm::isFinishing);
        assertEquals(5L, PreferenceHelper.open(confirm, "user").getLong("id", -1));
        // The starred mobile keeps the first three and last four digits: 13700000005 becomes
        // 137****0005.
        assertEquals("137****0005", PreferenceHelper.open(confirm, "user").getString("mobileStar", null));
        // An OK result from confirmation finishes the mobile screen.
        shadowOf(mobile).receiveResult(confirmIntent, Activity.RESULT_OK, null);
        assertTrue(mobile.isFinishing());
    }

    @Test
    public void aPhoneLoginConfirmsItsOwnMobileAndAnOfficialAccountIsSentToRegister() throws Exception {
        AuthConfirmActivity confirm = next(logInAs(null, "zhaoliu"), AuthConfirmActivity.class);
        // A phone login shows its own mobile as fixed text and hides the input, so only the code
        // is entered.
        assertEquals("13800000004", text(confirm, R.id.auth_user_tv));
        assertEquals(View.GONE, confirm.findViewById(R.id.auth_user_et).getVisibility());
        type(confirm, R.id.auth_inputCode, code(confirm, R.id.auth_getCode, "13800000004", "authmobile"));
        click(confirm, R.id.auth_button);
        Screens.waitFor(confirm::isFinishing);
        assertEquals(4L, PreferenceHelper.open(confirm, "user").getLong("id", -1));

        AuthLoginActivity auth = next(logInAs(null, "zhouba"), AuthLoginActivity.class);
        click(auth, R.id.authorize_button);
        AuthMergeActivity merge = next(auth, AuthMergeActivity.class);
        // Choosing a new mobile on the merge screen leads to mobile input and leaves an OK result
        // behind.
        click(merge, R.id.merge_new_mobile);
        next(merge, InputMobileActivity.class);
        assertEquals(Activity.RESULT_OK, shadowOf(merge).getResultCode());
    }
}
