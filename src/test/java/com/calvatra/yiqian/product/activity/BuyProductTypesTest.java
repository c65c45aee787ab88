/*
 * Tests the buy screens of the insurance, privilege, unit-linked and pension types, with a card
 * bound and the user logged in. Each test opens a buy screen, waits for its data and checks the
 * local refusals: an unticked agreement, too low an amount, or a start age that fails. It then
 * pays and checks the next screen and what the stub server recorded. agreementOpensItsPage checks
 * the clickable agreement text, and orders reads the user's order list.
 */
package com.calvatra.yiqian.product.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.ServerTest;
import com.calvatra.yiqian.common.activity.WebviewActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.product.dialog.ConfirmDialog;
import com.calvatra.yiqian.product.view.LineWrapLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** Buying an insurance, a unit-linked, a privilege and a pension product with the pay password. */
@RunWith(RobolectricTestRunner.class)
public class BuyProductTypesTest extends ServerTest {

    @Before
    public void reset() {
        // The order matters: reset clears the server before card adds to it, and the card and
        // login must exist before any screen opens.
        server.reset();
        ApiUrls.init(RuntimeEnvironment.getApplication());
        BProductScreens.card(server, "zhangsan", "6225880000001234");
        BProductScreens.login(1, true);
    }

    private static Intent buy(Class<?> screen, String type, String code) {
        // Buy screens need no product name, so null is passed.
        return BuyCreditActivityTest.product(screen, type, code, null);
    }

    /** Taps the first agreement named on the buy screen: its page opens under its name. */
    private static void agreementOpensItsPage(Activity buy, int agreementLine) throws Exception {
        TextView line = (TextView) buy.findViewById(agreementLine);
        Spanned text = (Spanned) line.getText();
        // Only the first clickable span is used; the line must hold at least one, or the index
        // throws.
        ClickableSpan agreement = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        agreement.onClick(line);
        Intent page = Screens.started(buy);
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        // The page title must equal the text the span covers, so each agreement opens under its
        // own name.
        assertEquals(text.subSequence(text.getSpanStart(agreement), text.getSpanEnd(agreement)).toString(), page.getStringExtra("title"));
    }

    private static JSONArray orders() {
        return server.user("zhangsan").getJSONArray("bOrders");
    }

    @Test
    public void insuranceBoughtShowsTheResultAndAsksForTheRevisit() throws Exception {
        final BuyInsuranceActivity buy = BProductScreens.open(BuyInsuranceActivity.class, buy(BuyInsuranceActivity.class, "01", "P1001"));
        Screens.waitFor(() -> buy.buyInfo != null);
        ((EditText) buy.findViewById(R.id.buy_insurance_money)).setText("2000");
        buy.findViewById(R.id.buy_insurance_button).performClick();
        // Without the agreement ticked, the click is refused with a toast and no pay dialog opens.
        assertEquals("请阅读并同意相关协议", ShadowToast.getTextOfLatestToast());
        buy.findViewById(R.id.buy_insurance_checkbox).performClick();
        buy.findViewById(R.id.buy_insurance_button).performClick();
        BProductScreens.pay("123456");
        BuySuccessActivity success = BProductScreens.open(BuySuccessActivity.class, Screens.started(buy));
        JSONObject order = orders().getJSONObject(0);
        assertEquals(order.getString("successDate"), ((TextView) success.findViewById(R.id.buy_insurance_date)).getText().toString());
        // The revisit ConfirmDialog appears only after the success screen opens, so the test waits
        // for it.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_ok).performClick();
        Screens.toast("回访确认成功");
        // order is the object read before the confirmation, so this passes only if the server
        // changes revisitFlag on that same object.
        assertEquals("0", order.getString("revisitFlag"));
    }

    @Test
    public void unitLinkedBoughtWaitsForItsResult() throws Exception {
        final BuyToulianActivity buy = BProductScreens.open(BuyToulianActivity.class, buy(BuyToulianActivity.class, "04", "P4001"));
        Screens.waitFor(() -> buy.buyInfo != null);
        agreementOpensItsPage(buy, R.id.buy_toulian_agreement);
        buy.findViewById(R.id.buy_toulian_checkbox).performClick();
        ((EditText) buy.findViewById(R.id.buy_toulian_money)).setText("100");
        buy.findViewById(R.id.buy_toulian_button).performClick();
        // 100 is under the 500 minimum and is refused on the screen.
        assertEquals("金额不能低于500元", ShadowToast.getTextOfLatestToast());
        ((EditText) buy.findViewById(R.id.buy_toulian_money)).setText("1500");
        buy.findViewById(R.id.buy_toulian_button).performClick();
        BProductScreens.pay("123456");
        // This type goes to the waiting screen instead of the success screen.
        assertEquals(BuyWaitActivity.class.getName(), Screens.started(buy).getComponent().getClassName());
        assertEquals("1500", orders().getJSONObject(0).getString("orderAmount"));
        assertEquals("04", server.user("zhangsan").getJSONArray("bHoldings").getJSONObject(0).getString("productType"));
    }

    @Test
    public void privilegeBoughtUsesTheWholeAvailablePrincipal() throws Exception {
        final BuyVirtualActivity buy = BProductScreens.open(BuyVirtualActivity.class, buy(BuyVirtualActivity.class, "03", "P3001"));
        final TextView money = (TextView) buy.findViewById(R.id.buy_virtual_money);
        // The amount is filled in by the screen from the available principal, 10000 here; the test
        // never types it.
        Screens.waitFor(() -> "10000".equals(money.getText().toString()));
        agreementOpensItsPage(buy, R.id.buy_virtual_agreement);
        buy.findViewById(R.id.buy_virtual_button).performClick();
        // Without the checkbox ticked, the click shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        buy.findViewById(R.id.buy_virtual_checkbox).performClick();
        buy.findViewById(R.id.buy_virtual_button).performClick();
        BProductScreens.pay("123456");
        assertEquals(BuyWaitActivity.class.getName(), Screens.started(buy).getComponent().getClassName());
        JSONObject principal = server.data().getJSONObject("bVirtual").getJSONObject("U0001");
        // Buying moves the whole 10000: available falls to 0, used ends at 15000, and the first
        // record's tradeAmount is -10000.
        assertEquals(0, principal.getBigDecimal("availablePrincipal").signum());
        assertEquals(new BigDecimal("15000"), principal.getBigDecimal("usedPrincipal"));
        assertEquals(new BigDecimal("-10000"), principal.getJSONArray("records").getJSONObject(0).getBigDecimal("tradeAmount"));
        assertEquals("10000", orders().getJSONObject(0).getString("orderAmount"));
    }

    @Test
    public void pensionShowsTheYearlyAmountOfTheChosenStartAndRefusesOneTooSoon() throws Exception {
        // The birthday is set before the screen opens, so every amount the screen loads is
        // computed from it.
        server.user("zhangsan").put("birthday", "1975-01-01");
        final BuyPensionActivity buy = BProductScreens.open(BuyPensionActivity.class, buy(BuyPensionActivity.class, "05", "P5001"));
        final LineWrapLayout years = (LineWrapLayout) buy.findViewById(R.id.buy_pension_year);
        // Three start choices are added to the LineWrapLayout once they load.
        Screens.waitFor(() -> years.getChildCount() == 3);
        final TextView asset = (TextView) buy.findViewById(R.id.buy_pension_asset);
        ((EditText) buy.findViewById(R.id.buy_pension_money)).setText("10000");
        buy.findViewById(R.id.buy_pension_checkbox).performClick();
        years.getChildAt(0).performClick();
        // The first start yields insureAge "0", which the screen shows as "--" and refuses when
        // buy is pressed.
        Screens.waitFor(() -> "0".equals(buy.insureAge));
        assertEquals("--", asset.getText().toString());
        buy.findViewById(R.id.buy_pension_button).performClick();
        assertEquals("投保年龄不符", ShadowToast.getTextOfLatestToast());

        years.getChildAt(1).performClick();
        Screens.waitFor(() -> !"0".equals(buy.insureAge));
        assertNotEquals("--", asset.getText().toString());
        buy.findViewById(R.id.buy_pension_button).performClick();
        BProductScreens.pay("123456");
        Intent result = Screens.started(buy);
        assertEquals(BuySuccessActivity.class.getName(), result.getComponent().getClassName());
        // The order carries P5002, not the P5001 the screen was opened with, so the chosen start
        // decides the product code.
        assertEquals("P5002", orders().getJSONObject(0).getString("productCode"));
        // Apart from the success screen, the buy screen started nothing.
        assertEquals(null, shadowOf(buy).getNextStartedActivity());
    }
}
