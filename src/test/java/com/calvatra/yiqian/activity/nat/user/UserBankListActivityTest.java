/*
 * Walks through the bank card flows. The first test binds a card through the card number check,
 * the phone and the SMS code, sees the card in the list and unbinds it with the pay password; the
 * second binds through the separate Xingye screens. Robolectric does not launch screens, so each
 * one is built from the intent its parent started. open records every child's start intent in the
 * shared starters map, and confirmResult later uses those intents to give each parent its child's
 * result, newest first. The server is reset before each test, and its SMS codes and user data are
 * read back to drive and check the screens.
 */
package com.calvatra.yiqian.activity.nat.user;

import static com.calvatra.yiqian.activity.nat.user.PwdManageActivityTest.logIn;
import static com.calvatra.yiqian.Screens.toastAfterClick;
import static com.calvatra.yiqian.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.ServerTest;
import com.calvatra.yiqian.activity.nat.common.StartActivity;
import com.calvatra.yiqian.controller.StartActivityController;
import com.calvatra.yiqian.widget.dialog.InsurancePwdDialog;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The bank card jobs against the stand-in server: zhangsan (password abc12345, pay password 123456) has no card. */
@RunWith(RobolectricTestRunner.class)
public class UserBankListActivityTest extends ServerTest {
    /**
     * Inside open, maps an activity class to its pending start intent, then maps each created
     * screen to the intent it was built from. confirmResult looks the screens up here to get the
     * request intent that receiveResult needs.
     */
    private static final Map<Object, Intent> starters = new HashMap<Object, Intent>();

    @Before
    public void reset() {
        server.reset();
    }

    @Test
    public void bindByCodeSeeTheCardAndUnbindItWithThePayPassword() throws Exception {
        StartActivity start = Screens.fetchConfig();
        logIn("zhangsan", "abc12345");
        new StartActivityController(start).toNextActivity("MY_BANK_CARD_PAGE", null, null, null);
        ActivityController<UserBankListActivity> listScreen = Robolectric.buildActivity(UserBankListActivity.class,
                shadowOf(start).getNextStartedActivity()).setup();
        final UserBankListActivity list = listScreen.get();
        // The add button is waited on rather than tapped at once, because it is not visible until
        // the screen has finished loading.
        Screens.waitFor(() -> list.findViewById(R.id.user_bank_bt_add_card).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.user_bank_bt_add_card).performClick();
        BindCardVerifyActivity verify = Robolectric.buildActivity(BindCardVerifyActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        type(verify, R.id.card_verify_et_card, "6200000012345678");
        // A number from a bank the server does not support is refused at the verify step, and no
        // screen is opened.
        toastAfterClick(verify, R.id.card_verify_bt_next, "暂不支持该银行的银行卡");
        type(verify, R.id.card_verify_et_card, "6225880012345678");
        // With a supported card prefix, the verify step opens the standard bind screen.
        BindCardActivity bind = open(verify, BindCardActivity.class, R.id.card_verify_bt_next);
        assertEquals("招商银行", text(bind, R.id.bind_card_tv_name));
        assertEquals("(5678)", text(bind, R.id.bind_card_tv_card));
        // The holder's name arrives filled in from the account, so only the phone is typed.
        assertEquals("张三", text(bind, R.id.bind_card_et_name));
        type(bind, R.id.bind_card_et_phone, "13800000001");
        toastAfterClick(bind, R.id.bind_card_tv_code, "验证码已发送");
        // Binding before a code is typed is refused locally with the missing-code toast.
        toastAfterClick(bind, R.id.bind_card_bt_bind, "请输入短信验证码");
        String code = server.smsCode("13800000001", "bindcard");
        // Makes a code that is always wrong: 111111 if the real one is 000000, otherwise 000000.
        // This way the error toast is always reached.
        type(bind, R.id.bind_card_et_code, code.equals("000000") ? "111111" : "000000");
        toastAfterClick(bind, R.id.bind_card_bt_bind, "短信验证码错误");
        type(bind, R.id.bind_card_et_code, code);
        BindCardResultActivity result = open(bind, BindCardResultActivity.class, R.id.bind_card_bt_bind);
        // The result, bind and verify screens must each receive their child's result and finish.
        confirmResult(result, bind, verify);

        // Pausing and resuming makes the list reload from the server and show the new card.
        listScreen.pause().resume();
        Screens.waitFor(() -> list.findViewById(R.id.user_bank_list).getVisibility() == View.VISIBLE);
        ListView cards = (ListView) list.findViewById(R.id.user_bank_list);
        assertEquals(1, cards.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so its labels can be read without
        // a laid-out list.
        View row = cards.getAdapter().getView(0, null, cards);
        assertEquals("招商银行", text(row, R.id.bank_list_item_name));
        // The row shows only the card's last four digits, 5678 of 6225880012345678.
        assertEquals("尾号 5678", text(row, R.id.bank_list_item_type));

        row.findViewById(R.id.bank_list_item_delete).performClick();
        // Deleting a row opens the pay-password dialog, which the same dialog object then serves
        // for both attempts.
        InsurancePwdDialog dialog = (InsurancePwdDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("654321");
        // A wrong password must leave the dialog usable, since it is typed into again below.
        payPassword(dialog, "支付密码错误");
        dialog.getInputEditText().setText("123456");
        payPassword(dialog, "解绑成功");
        assertEquals(View.VISIBLE, list.findViewById(R.id.user_bank_no_bank_tv).getVisibility());
        // The empty-state text and the server's empty card list both confirm the unbind.
        assertTrue(server.user("zhangsan").getJSONArray("cards").isEmpty());
    }

    @Test
    public void bindThroughXingye() throws Exception {
        StartActivity start = Screens.fetchConfig();
        logIn("zhangsan", "abc12345");
        // The BIND_CARD page code skips the list and opens the verify screen directly.
        new StartActivityController(start).toNextActivity("BIND_CARD", null, null, null);
        BindCardVerifyActivity verify = Robolectric.buildActivity(BindCardVerifyActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        type(verify, R.id.card_verify_et_card, "6229090012345678");
        // This card prefix leads to the Xingye bind screen instead of the standard one.
        BindXingyeCardActivity card = open(verify, BindXingyeCardActivity.class, R.id.card_verify_bt_next);
        assertEquals("兴业银行", text(card, R.id.bind_card_tv_name));
        type(card, R.id.bind_card_et_phone, "1380000");
        // A seven-digit phone is refused before any code is sent.
        toastAfterClick(card, R.id.bind_card_bt_bind, "请输入正确的手机号");
        type(card, R.id.bind_card_et_phone, "13800000001");
        BindXingyeCodeActivity code = open(card, BindXingyeCodeActivity.class, R.id.bind_card_bt_bind);
        // The code screen shows the phone carried over from the previous step.
        assertEquals("13800000001", text(code, R.id.bind_card_tx_phone));
        String sent = server.xingyeCode("13800000001");
        type(code, R.id.bind_card_et_code, sent.equals("000000") ? "111111" : "000000");
        toastAfterClick(code, R.id.bind_card_bt_bind, "短信验证码错误");
        type(code, R.id.bind_card_et_code, sent);
        BindCardResultActivity result = open(code, BindCardResultActivity.class, R.id.bind_card_bt_bind);
        // Three screens sit above the result here: the code screen, the card screen and the verify
        // screen.
        confirmResult(result, code, card, verify);
        // The bound card is stored under the Xingye bank code.
        assertEquals("CIB", server.user("zhangsan").getJSONArray("cards").getJSONObject(0).getString("bankCode"));
    }

    /** Confirms the bind result; each screen of the chain (the last first) gets its child's result and closes. */
    private static void confirmResult(BindCardResultActivity result, Activity... chain) {
        // The result screen gets its outcome as an intent extra, not from the server.
        assertEquals("绑卡成功", result.getIntent().getStringExtra("bind_result"));
        result.findViewById(R.id.bind_result_btn_confirm).performClick();
        Activity child = result;
        // Walks upward from the result screen. Each child must be finishing; its parent then
        // receives the child's result code with the child's start intent, from which Robolectric
        // finds the request code.
        for (Activity screen : chain) {
            assertTrue(child.isFinishing());
            shadowOf(screen).receiveResult(starters.get(child), shadowOf(child).getResultCode(), null);
            child = screen;
        }
        // The topmost screen of the chain must finish as well.
        assertTrue(child.isFinishing());
    }

    /** Clicks and creates the screen of this type that the activity then starts for a result (its intent kept for confirmResult). */
    private static <T extends Activity> T open(final Activity from, final Class<T> type, int button) throws Exception {
        from.findViewById(button).performClick();
        // Each poll takes one entry off the for-result queue, so entries for other screens are
        // dropped. A match is stored under its class, and the null return of put also requires
        // that no intent for that class was pending.
        Screens.waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
            return next != null && next.intent.getComponent().getClassName().equals(type.getName())
                    && starters.put(type, next.intent) == null;
        });
        // remove takes the class key back out, so after open only created screens remain as keys.
        T screen = Robolectric.buildActivity(type, starters.remove(type)).setup().get();
        starters.put(screen, screen.getIntent());
        return screen;
    }

    private static void payPassword(InsurancePwdDialog dialog, String toast) throws Exception {
        // The reset makes the wait below see only this attempt's toast. The assertion then fails
        // on a wrong text instead of timing out.
        ShadowToast.reset();
        dialog.findViewById(R.id.dialog_pwd_positive).performClick();
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static String text(Activity activity, int id) {
        // Going through the decor view lets one lookup serve both whole screens and single list
        // rows.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
