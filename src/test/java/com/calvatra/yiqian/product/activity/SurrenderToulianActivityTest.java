/*
 * Tests partial surrender of a unit-linked holding. reset seeds one holding worth 3000, and open
 * starts the surrender screen and waits until its surrender type has loaded. Each test enters an
 * amount, confirms the trial in a ConfirmDialog and pays. The tests check the local and server
 * refusals, the fee text, the success screen's layout and the holding's value. assetSurrender
 * checks whether the holding's asset screen shows the holding as being surrendered.
 */
package com.calvatra.yiqian.product.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.ServerTest;
import com.calvatra.yiqian.assets.activity.AssetsToulianNewActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.product.dialog.ConfirmDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** Surrendering part of a unit-linked holding, as its asset screen opens the surrender. */
@RunWith(RobolectricTestRunner.class)
public class SurrenderToulianActivityTest extends ServerTest {

    /**
     * Tests read totalValue from this same object after surrendering, so the server must change
     * the seeded holding in place.
     */
    private JSONObject holding;

    @Before
    public void reset() {
        server.reset();
        ApiUrls.init(RuntimeEnvironment.getApplication());
        BProductScreens.card(server, "zhangsan", "6225880000001234");
        BProductScreens.login(1, true);
        // The holding uses order O4001 and product P4001, the same values open passes, and the
        // bound card, with 3000 both invested and valued.
        holding = new JSONObject();
        holding.put("orderNo", "O4001");
        holding.put("productCode", "P4001");
        holding.put("productType", "04");
        holding.put("cardBookCode", "6225880000001234");
        holding.put("investAmount", new BigDecimal("3000"));
        holding.put("totalValue", new BigDecimal("3000"));
        JSONArray holdings = new JSONArray();
        holdings.add(holding);
        server.user("zhangsan").put("bHoldings", holdings);
    }

    private static SurrenderToulianActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurrenderToulianActivity.class);
        intent.putExtra("productType", "04");
        intent.putExtra("productCode", "P4001");
        intent.putExtra("orderNo", "O4001");
        final SurrenderToulianActivity surrender = BProductScreens.open(SurrenderToulianActivity.class, intent);
        // surrenderType is set once the screen's data arrives; the surrender button is pressed
        // only after that.
        Screens.waitFor(() -> surrender.surrenderType != null);
        return surrender;
    }

    @Test
    public void surrenderingPartShowsTheSuccessScreenAndLowersTheHolding() throws Exception {
        SurrenderToulianActivity surrender = open();
        assertEquals("招商银行(1234)", ((TextView) surrender.findViewById(R.id.surrender_receive_bank)).getText().toString());
        EditText money = (EditText) surrender.findViewById(R.id.surrender_money);
        money.setText("700");
        surrender.findViewById(R.id.surrender).performClick();
        // 700 is not a multiple of 500, so it is refused on the screen.
        assertEquals("金额须为500元的整数倍", ShadowToast.getTextOfLatestToast());

        money.setText("1000");
        surrender.findViewById(R.id.surrender).performClick();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        Dialog confirm = ShadowDialog.getLatestDialog();
        WebView web = (WebView) confirm.findViewById(R.id.confirm_dialog_web);
        // The dialog's WebView is loaded with HTML giving the amount and the fee to two decimals.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("赎回金额 1000.00 元，手续费 15.00 元"));
        confirm.findViewById(R.id.confirm_dialog_ok).performClick();
        BProductScreens.pay("123456");
        Intent result = Screens.started(surrender);
        assertEquals(SurrenderSuccessActivity.class.getName(), result.getComponent().getClassName());
        SurrenderSuccessActivity success = BProductScreens.open(SurrenderSuccessActivity.class, result);
        JSONObject record = server.user("zhangsan").getJSONArray("bSurrenders").getJSONObject(0);
        assertEquals(record.getString("surrenderDate"),
                ((TextView) success.findViewById(R.id.success_surrender_date)).getText().toString());
        // the dates stand apart from their labels, and the last line starts where the labels do
        View date = success.findViewById(R.id.success_surrender_date);
        View row = (View) date.getParent();
        View label = ((ViewGroup) row).getChildAt(0);
        // The label must end before the date begins. The receive-date line's text must also start
        // at the labels' x position, measured from the row's parent.
        assertTrue(label.getRight() < date.getLeft());
        View receive = success.findViewById(R.id.receive_surrender_date);
        assertEquals(row.getLeft() + label.getLeft(), receive.getLeft() + receive.getPaddingLeft());
        assertEquals(0, new BigDecimal("1000").compareTo(record.getBigDecimal("surrenderInvest")));
        // 3000 less 1000 leaves 2000. compareTo ignores scale, so 2000 and 2000.00 both pass.
        assertEquals(0, new BigDecimal("2000").compareTo(holding.getBigDecimal("totalValue")));
    }

    @Test
    public void moreThanTheHoldingOrAWrongPayPasswordIsRefused() throws Exception {
        SurrenderToulianActivity surrender = open();
        EditText money = (EditText) surrender.findViewById(R.id.surrender_money);
        money.setText("5000");
        surrender.findViewById(R.id.surrender).performClick();
        // 5000 exceeds the 3000 held; the refusal comes back as a toast that Screens.toast checks.
        Screens.toast("赎回金额不符合要求");

        money.setText("1000");
        surrender.findViewById(R.id.surrender).performClick();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_ok).performClick();
        BProductScreens.pay("111111");
        Screens.toast("支付密码错误");
        // After the wrong password, the value stays 3000 and the asset screen still offers the
        // plain surrender button.
        assertEquals(0, new BigDecimal("3000").compareTo(holding.getBigDecimal("totalValue")));
        assertEquals("赎回", assetSurrender());
    }

    @Test
    public void aTrialLocksTheHoldingOnlyOnceConfirmed() throws Exception {
        SurrenderToulianActivity surrender = open();
        Screens.type(surrender, R.id.surrender_money, "1000");
        surrender.findViewById(R.id.surrender).performClick();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        // Cancelling the trial must not lock the holding.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_cancel).performClick();
        assertEquals("赎回", assetSurrender());
        surrender.findViewById(R.id.surrender).performClick();
        // The latest dialog may still be the cancelled one, so the test waits until a dialog is
        // showing again.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_ok).performClick();
        BProductScreens.pay("123456");
        Screens.started(surrender);
        // Only a confirmed and paid trial makes the asset screen show the holding as being
        // surrendered.
        assertEquals("赎回中", assetSurrender());
    }

    /** The surrender button's text on the holding's asset screen (AssetsToulianNewActivity), once it has the holding. */
    private static String assetSurrender() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssetsToulianNewActivity.class)
                .putExtra("productType", "04").putExtra("productCode", "P4001").putExtra("productName", "一仟投连·进取");
        AssetsToulianNewActivity asset = BProductScreens.open(AssetsToulianNewActivity.class, intent);
        // The group gets its single child once the holding has loaded, and only then is the
        // button's text read.
        Screens.waitFor(() -> ((ViewGroup) asset.findViewById(R.id.toulian_new_zhexian)).getChildCount() == 1);
        return Screens.text(asset, R.id.toulian_new_surrender);
    }
}
