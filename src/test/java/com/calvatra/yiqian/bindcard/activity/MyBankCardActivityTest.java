package com.calvatra.yiqian.bindcard.activity;

import static com.calvatra.yiqian.bindcard.activity.BBindScreens.next;
import static com.calvatra.yiqian.bindcard.activity.BBindScreens.toastAfterClick;
import static com.calvatra.yiqian.bindcard.activity.BBindScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.ServerTest;
import com.calvatra.yiqian.mainpage.activity.MainTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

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
        Screens.waitFor(() -> cards.boundEmptyView.isShown());
        ((View) cards.boundEmptyView.getParent()).findViewById(R.id.add_card).performClick();
        InputBankNumberActivity input = next(cards, InputBankNumberActivity.class);
        type(input, R.id.input_card_number, "6225");
        toastAfterClick(input, R.id.input_card_next, "银行卡号为6到20位数字");
        type(input, R.id.input_card_number, number);
        input.findViewById(R.id.input_card_next).performClick();
        return next(input, type);
    }

    private static ActivityController<MyBankCardActivity> myCards() throws Exception {
        MainTabActivity tabs = BBindScreens.account(server, "zhangsan");
        tabs.findViewById(R.id.account_my_bank).performClick();
        Screens.waitFor(() -> true);
        return Robolectric.buildActivity(MyBankCardActivity.class,
                org.robolectric.Shadows.shadowOf(tabs).getNextStartedActivity()).setup();
    }

    /** The shown page's rows after my cards comes back to the front. */
    private static void seeCard(ActivityController<MyBankCardActivity> controller, String... row) throws Exception {
        controller.pause().resume();
        final MyBankCardActivity cards = controller.get();
        final android.widget.ListView list = cards.selectedTab == 0 ? cards.boundList : cards.activatingList;
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View shown = list.getAdapter().getView(0, null, list);
        assertEquals(Arrays.asList(row), Screens.texts(shown));
    }

    @Test
    public void bindByTheSmsCodeAndSeeTheCard() throws Exception {
        ActivityController<MyBankCardActivity> controller = myCards();
        BindBankMessageActivity bind = bindScreen(controller.get(), "6225880012345678", BindBankMessageActivity.class);
        type(bind, R.id.bind_input_mobile, "13800000001");
        bind.findViewById(R.id.bind_get_code).performClick();
        final Button getCode = (Button) bind.findViewById(R.id.bind_get_code);
        Screens.waitFor(() -> getCode.getText().toString().endsWith("秒后重发"));
        type(bind, R.id.bind_input_code, "000000");
        toastAfterClick(bind, R.id.bind_next, "短信验证码错误");
        type(bind, R.id.bind_input_code, server.smsCode("13800000001", "bindcard"));
        toastAfterClick(bind, R.id.bind_next, "绑卡成功");
        assertTrue(bind.isFinishing());
        seeCard(controller, "招商银行", "尾号5678");
    }

    @Test
    public void bindByMicroDepositAndConfirmTheAmountOnTheActivatingPage() throws Exception {
        ActivityController<MyBankCardActivity> controller = myCards();
        BindBankMessageActivity bind = bindScreen(controller.get(), "6217000012344321", BindBankMessageActivity.class);
        bind.findViewById(R.id.bind_change).performClick();
        BindMoneyActivity money = next(bind, BindMoneyActivity.class);
        money.findViewById(R.id.application_money_button).performClick();
        BindMoneyStateActivity state = next(money, BindMoneyStateActivity.class);
        assertTrue(((android.widget.TextView) state.findViewById(R.id.bind_text)).getText().toString().contains("尾号4321"));
        state.findViewById(R.id.bind_state_button).performClick();
        assertTrue(state.isFinishing());
        seeCard(controller, "建设银行", "尾号4321", "验证打款金额");

        MyBankCardActivity cards = controller.get();
        cards.activatingList.performItemClick(null, 0, 0);
        BindMoneyConfirmActivity confirm = next(cards, BindMoneyConfirmActivity.class);
        toastAfterClick(confirm, R.id.money_confirm_button, "请输入金额");
        type(confirm, R.id.bind_money, "1.00");
        toastAfterClick(confirm, R.id.money_confirm_button, "打款金额不正确");
        type(confirm, R.id.bind_money, server.user("zhangsan").getJSONArray("activatingCards").getJSONObject(0)
                .getString("activateMoney"));
        toastAfterClick(confirm, R.id.money_confirm_button, "绑卡成功");
        assertTrue(confirm.isFinishing());
        seeCard(controller, "建设银行", "尾号4321");
    }

    @Test
    public void bindByTheXingyePathAndSeeTheCard() throws Exception {
        ActivityController<MyBankCardActivity> controller = myCards();
        BindXingYeMobileActivity mobile = bindScreen(controller.get(), "6229090012349999", BindXingYeMobileActivity.class);
        type(mobile, R.id.xingye_input_mobile, "1380000");
        toastAfterClick(mobile, R.id.xingye_mobile_next, "请输入正确的手机号");
        type(mobile, R.id.xingye_input_mobile, "13800000001");
        mobile.findViewById(R.id.xingye_mobile_next).performClick();
        BindXingYeActivity bind = next(mobile, BindXingYeActivity.class);
        assertEquals("60秒", ((android.widget.TextView) bind.findViewById(R.id.bind_xingye_time)).getText().toString());
        type(bind, R.id.bind_xingye_input_code, "000000");
        toastAfterClick(bind, R.id.bind_xingye_button, "短信验证码错误");
        type(bind, R.id.bind_xingye_input_code, server.xingyeCode("13800000001"));
        toastAfterClick(bind, R.id.bind_xingye_button, "绑卡成功");
        assertTrue(bind.isFinishing());
        seeCard(controller, "兴业银行", "尾号9999");
    }
}
