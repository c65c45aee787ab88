/*
 * Tests binding a bank card from the account tab's my-cards screen for the seeded user zhangsan,
 * who starts with no card. The card number chooses the bind path: SMS code, micro-deposit (which
 * leaves the card on the activating page until the amount is confirmed) or the Xingye path. The
 * test owns the my-cards controller, so pausing and resuming it forces the lists to reload after a
 * bind. It also checks that each tab loads once, that the holder's name and ID are asked for only
 * while they are unknown, and that the code countdowns expire and restart.
 */
package com.calvatra.yiqian.bindcard.activity;

import static com.calvatra.yiqian.Screens.next;
import static com.calvatra.yiqian.Screens.toastAfterClick;
import static com.calvatra.yiqian.Screens.type;
import static com.calvatra.yiqian.bindcard.activity.BBindScreens.sendCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.ServerTest;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.mainpage.activity.MainTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** Binding a card (by SMS code, micro-deposit, Xingye) from the account tab's my cards: zhangsan has no card yet. */
@RunWith(RobolectricTestRunner.class)
public class MyBankCardActivityTest extends ServerTest {

    @Before
    public void reset() {
        server.reset();
    }

    /** The account tab's my cards, empty, then its add card and the card number's bind screen. */
    private static <T extends android.app.Activity> T bindScreen(MyBankCardActivity cards, String number, Class<T> type)
            throws Exception {
        // With no card the empty view is shown, and its parent holds the add-card button.
        Screens.waitFor(() -> cards.boundEmptyView.isShown());
        ((View) cards.boundEmptyView.getParent()).findViewById(R.id.add_card).performClick();
        InputBankNumberActivity input = next(cards, InputBankNumberActivity.class);
        // Four digits fall short of the 6 to 20 digit rule, so the screen refuses with a toast
        // before moving on.
        type(input, R.id.input_card_number, "6225");
        toastAfterClick(input, R.id.input_card_next, "银行卡号为6到20位数字");
        type(input, R.id.input_card_number, number);
        input.findViewById(R.id.input_card_next).performClick();
        // Which bind screen opens depends on the card number, so the caller passes the class it
        // expects.
        return next(input, type);
    }

    private static ActivityController<MyBankCardActivity> myCards() throws Exception {
        MainTabActivity tabs = BBindScreens.account(server, "zhangsan");
        tabs.findViewById(R.id.account_my_bank).performClick();
        // One pass lets the click's started intent be recorded before it is read.
        Screens.waitFor(() -> true);
        // The activity is built from the tab's own intent so the test holds its controller for the
        // pause and resume below.
        return Robolectric.buildActivity(MyBankCardActivity.class,
                org.robolectric.Shadows.shadowOf(tabs).getNextStartedActivity()).setup();
    }

    /** The shown page's rows after my cards comes back to the front. */
    private static void seeCard(ActivityController<MyBankCardActivity> controller, String... row) throws Exception {
        // Pause and resume bring my cards back to the front, which reloads its lists.
        controller.pause().resume();
        final MyBankCardActivity cards = controller.get();
        // The list checked is that of the selected page: 0 is the bound cards, otherwise the
        // activating ones.
        final android.widget.ListView list = cards.selectedTab == 0 ? cards.boundList : cards.activatingList;
        // Exactly one row is expected, the card just bound.
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View shown = list.getAdapter().getView(0, null, list);
        assertEquals(Arrays.asList(row), Screens.texts(shown));
    }

    @Test
    public void bindByTheSmsCodeAndSeeTheCard() throws Exception {
        ActivityController<MyBankCardActivity> controller = myCards();
        BindBankMessageActivity bind = bindScreen(controller.get(), "6225880012345678", BindBankMessageActivity.class);
        sendCode(bind, R.id.bind_input_mobile, R.id.bind_get_code, "13800000001");
        type(bind, R.id.bind_input_code, "000000");
        // A wrong code is refused with a toast and the screen stays open.
        toastAfterClick(bind, R.id.bind_next, "短信验证码错误");
        // The stub server hands out the code it sent for this mobile and the bindcard purpose.
        type(bind, R.id.bind_input_code, server.smsCode("13800000001", "bindcard"));
        toastAfterClick(bind, R.id.bind_next, "绑卡成功");
        assertTrue(bind.isFinishing());
        seeCard(controller, "招商银行", "尾号5678");
    }

    @Test
    public void bindByMicroDepositAndConfirmTheAmountOnTheActivatingPage() throws Exception {
        ActivityController<MyBankCardActivity> controller = myCards();
        BindBankMessageActivity bind = bindScreen(controller.get(), "6217000012344321", BindBankMessageActivity.class);
        // This switches from the SMS code to the micro-deposit path.
        bind.findViewById(R.id.bind_change).performClick();
        BindMoneyActivity money = next(bind, BindMoneyActivity.class);
        money.findViewById(R.id.application_money_button).performClick();
        BindMoneyStateActivity state = next(money, BindMoneyStateActivity.class);
        assertTrue(((android.widget.TextView) state.findViewById(R.id.bind_text)).getText().toString().contains("尾号4321"));
        state.findViewById(R.id.bind_state_button).performClick();
        assertTrue(state.isFinishing());
        // A card bound by deposit waits on the activating page with a prompt to verify the amount.
        seeCard(controller, "建设银行", "尾号4321", "验证打款金额");

        MyBankCardActivity cards = controller.get();
        cards.activatingList.performItemClick(null, 0, 0);
        BindMoneyConfirmActivity confirm = next(cards, BindMoneyConfirmActivity.class);
        // An empty amount is refused before any request.
        toastAfterClick(confirm, R.id.money_confirm_button, "请输入金额");
        type(confirm, R.id.bind_money, "1.00");
        // An amount that does not match the server's is refused.
        toastAfterClick(confirm, R.id.money_confirm_button, "打款金额不正确");
        // The right amount is read from the server's record of zhangsan's activating card.
        type(confirm, R.id.bind_money, server.user("zhangsan").getJSONArray("activatingCards").getJSONObject(0)
                .getString("activateMoney"));
        toastAfterClick(confirm, R.id.money_confirm_button, "绑卡成功");
        assertTrue(confirm.isFinishing());
        // Once confirmed, the card has moved to the bound page without the prompt.
        seeCard(controller, "建设银行", "尾号4321");
    }

    @Test
    public void bindByTheXingyePathAndSeeTheCard() throws Exception {
        ActivityController<MyBankCardActivity> controller = myCards();
        BindXingYeMobileActivity mobile = bindScreen(controller.get(), "6229090012349999", BindXingYeMobileActivity.class);
        // Seven digits is not a valid mobile, so the screen refuses it.
        type(mobile, R.id.xingye_input_mobile, "1380000");
        toastAfterClick(mobile, R.id.xingye_mobile_next, "请输入正确的手机号");
        type(mobile, R.id.xingye_input_mobile, "13800000001");
        mobile.findViewById(R.id.xingye_mobile_next).performClick();
        BindXingYeActivity bind = next(mobile, BindXingYeActivity.class);
        // The countdown starts at 60 seconds as soon as the code screen opens.
        assertEquals("60秒", ((android.widget.TextView) bind.findViewById(R.id.bind_xingye_time)).getText().toString());
        type(bind, R.id.bind_xingye_input_code, "000000");
        toastAfterClick(bind, R.id.bind_xingye_button, "短信验证码错误");
        type(bind, R.id.bind_xingye_input_code, server.xingyeCode("13800000001"));
        toastAfterClick(bind, R.id.bind_xingye_button, "绑卡成功");
        assertTrue(bind.isFinishing());
        seeCard(controller, "兴业银行", "尾号9999");
    }

    @Test
    public void theOtherTabLoadsItsListOnceWhenChosen() throws Exception {
        final MyBankCardActivity cards = myCards().get();
        Screens.waitFor(() -> cards.boundEmptyView.isShown());
        cards.findViewById(R.id.activating).performClick();
        Screens.waitFor(() -> cards.activatingEmptyView.getVisibility() == View.VISIBLE);
        // Switching away and back must reuse the lists already loaded.
        cards.findViewById(R.id.binding).performClick();
        cards.findViewById(R.id.activating).performClick();
        Screens.waitFor(() -> true);
        // Each list is requested exactly once, however often its tab is chosen.
        assertEquals(1, Collections.frequency(server.calls(), "POST /b/boundCards"));
        assertEquals(1, Collections.frequency(server.calls(), "POST /b/activatingCards"));
    }

    @Test
    public void aHolderNotYetKnownTypesNameAndIdWhichTheNextBindReuses() throws Exception {
        ActivityController<MyBankCardActivity> controller = myCards();
        // The holder's name and masked ID are removed on the server and locally, so the bind
        // screen must ask for both.
        server.user("zhangsan").remove("realName");
        server.user("zhangsan").remove("idNoStar");
        PreferenceHelper.getInstance(controller.get(), "user").remove("realName");
        BindBankMessageActivity bind = bindScreen(controller.get(), "6225880012345678", BindBankMessageActivity.class);
        sendCode(bind, R.id.bind_input_mobile, R.id.bind_get_code, "13800000001");
        type(bind, R.id.bind_input_code, server.smsCode("13800000001", "bindcard"));
        type(bind, R.id.et_bind_name, "张三");
        type(bind, R.id.et_bind_ID, "330102199001060002");
        // This ID differs from the accepted one only in its final character, and the screen
        // rejects it.
        toastAfterClick(bind, R.id.bind_next, "请输入正确的身份证号");
        type(bind, R.id.et_bind_ID, "330102199001060001");
        toastAfterClick(bind, R.id.bind_next, "绑卡成功");
        // The server stores the ID masked, keeping the first four and the last four characters.
        assertEquals("3301**********0001", server.user("zhangsan").getString("idNoStar"));

        // After a bind the bound list is no longer empty, so add card is reached two levels up
        // from the list rather than through the empty view.
        controller.pause().resume();
        Screens.waitFor(() -> controller.get().boundList.getAdapter() != null);
        ((View) controller.get().boundList.getParent().getParent()).findViewById(R.id.add_card).performClick();
        InputBankNumberActivity input = next(controller.get(), InputBankNumberActivity.class);
        type(input, R.id.input_card_number, "6217000012344321");
        input.findViewById(R.id.input_card_next).performClick();
        BindBankMessageActivity again = next(input, BindBankMessageActivity.class);
        // The second bind shows the stored name and masked ID as plain text instead of inputs.
        assertEquals(Arrays.asList("张三", "3301**********0001"), Arrays.asList(
                ((TextView) again.findViewById(R.id.tv_bind_name)).getText().toString(),
                ((TextView) again.findViewById(R.id.tv_bind_ID)).getText().toString()));
        assertFalse(again.findViewById(R.id.et_bind_name).isShown());
    }

    @Test
    public void codesRunOutAndAreSentAgain() throws Exception {
        MyBankCardActivity cards = myCards().get();
        BindBankMessageActivity bind = bindScreen(cards, "6225880012345678", BindBankMessageActivity.class);
        final Button getCode = sendCode(bind, R.id.bind_input_mobile, R.id.bind_get_code, "13800000001");
        // The button cannot be clicked while it counts down.
        assertFalse(getCode.isClickable());
        // Idling 61 seconds runs the main looper past the 60-second countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        // The same my-cards screen is reused to reach the Xingye path.
        BindXingYeMobileActivity mobile = bindScreen(cards, "6229090012349999", BindXingYeMobileActivity.class);
        type(mobile, R.id.xingye_input_mobile, "13800000001");
        mobile.findViewById(R.id.xingye_mobile_next).performClick();
        BindXingYeActivity xingye = next(mobile, BindXingYeActivity.class);
        final TextView timer = (TextView) xingye.findViewById(R.id.bind_xingye_time);
        // The first code is kept so a resend can be detected by a new code.
        String first = server.xingyeCode("13800000001");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新发送", timer.getText().toString());
        // Once expired, the timer itself asks for the code again.
        timer.performClick();
        Screens.waitFor(() -> !first.equals(server.xingyeCode("13800000001")));
        // The countdown restarts at 60 seconds, and the new code binds the card.
        Screens.waitFor(() -> "60秒".equals(timer.getText().toString()));
        type(xingye, R.id.bind_xingye_input_code, server.xingyeCode("13800000001"));
        toastAfterClick(xingye, R.id.bind_xingye_button, "绑卡成功");
    }
}
