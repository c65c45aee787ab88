/*
 * Checks first-time pay password setup for an account with none. The account tab's my-cards entry
 * sends it to the set screen, which refuses mismatched entries and saves the digest on the server.
 * It then hands over to card number input, SMS binding and the card list. Once a password exists,
 * the same entry opens the card list directly.
 */
package com.calvatra.yiqian.bindcard.activity;

import static com.calvatra.yiqian.Screens.next;
import static com.calvatra.yiqian.Screens.toastAfterClick;
import static com.calvatra.yiqian.Screens.type;
import static com.calvatra.yiqian.bindcard.activity.BBindScreens.sendCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.ServerTest;
import com.calvatra.yiqian.mainpage.activity.MainTabActivity;
import com.calvatra.yiqian.util.Md5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Setting the first pay password: lisi has none, so the account tab's my cards asks for it first, then for a card. */
@RunWith(RobolectricTestRunner.class)
public class PayPwdSetActivityTest extends ServerTest {

    @Before
    public void reset() {
        // Keeps the new password from carrying over, so my cards still asks for one in the next
        // run.
        server.reset();
    }

    @Test
    public void myCardsWithoutAPayPasswordSetsOneThenAddsACard() throws Exception {
        MainTabActivity tabs = BBindScreens.account(server, "lisi");
        tabs.findViewById(R.id.account_my_bank).performClick();
        // The set screen opens in place of the card list only because this account has no pay
        // password yet.
        PayPwdSetActivity set = next(tabs, PayPwdSetActivity.class);
        type(set, R.id.set_pay_password, "123456");
        type(set, R.id.reset_pay_password, "123465");
        // The confirmation differs by two swapped digits, so it is refused and nothing reaches the
        // server.
        toastAfterClick(set, R.id.set_pay_button, "两次输入的密码不一致");
        type(set, R.id.reset_pay_password, "123456");
        toastAfterClick(set, R.id.set_pay_button, "支付密码设置成功");
        assertEquals(Md5Util.md5("123456").toLowerCase(), server.user("lisi").getString("payPwd"));
        InputBankNumberActivity input = next(set, InputBankNumberActivity.class);
        // After saving, the set screen starts card input and finishes itself, so back does not
        // return to it.
        assertTrue(set.isFinishing());

        type(input, R.id.input_card_number, "6225880012345678");
        input.findViewById(R.id.input_card_next).performClick();
        BindBankMessageActivity bind = next(input, BindBankMessageActivity.class);
        sendCode(bind, R.id.bind_input_mobile, R.id.bind_get_code, "13800000002");
        // Binding uses the "bindcard" operate type for its SMS code.
        type(bind, R.id.bind_input_code, server.smsCode("13800000002", "bindcard"));
        bind.findViewById(R.id.bind_next).performClick();
        final MyBankCardActivity cards = next(bind, MyBankCardActivity.class);
        // The card list loads asynchronously, so the test polls until its adapter exists and holds
        // exactly the one bound card.
        Screens.waitFor(() -> cards.boundList.getAdapter() != null && cards.boundList.getAdapter().getCount() == 1);

        // With a password saved, my cards now skips the set screen.
        tabs.findViewById(R.id.account_my_bank).performClick();
        next(tabs, MyBankCardActivity.class);
    }
}
