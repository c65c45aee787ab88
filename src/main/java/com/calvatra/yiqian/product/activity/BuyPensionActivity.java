/*
 * Lets a customer buy a pension product. onCreate reads the product identifiers and the stored
 * customer id, binds views, and requests purchase info when online. Once pensionInfo, buyInfo and
 * agreeMentInfo are set, fillPensionData builds the term buttons, the agreement text, the buy
 * button state and the default card, and the preselected term triggers a pension-amount request. A
 * buy tap runs a validation chain and opens the password dialog, and buyPension then posts the
 * order with the hashed password. Each request is a signed JSON post answered by a handler object,
 * and the static needRefresh flag makes onResume reload purchase info.
 */
package com.calvatra.yiqian.product.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.bindcard.activity.BindBankMessageActivity;
import com.calvatra.yiqian.bindcard.activity.BindMoneyConfirmActivity;
import com.calvatra.yiqian.bindcard.activity.BindMoneyStateActivity;
import com.calvatra.yiqian.bindcard.activity.BindXingYeActivity;
import com.calvatra.yiqian.bindcard.activity.BindXingYeMobileActivity;
import com.calvatra.yiqian.bindcard.activity.InputBankNumberActivity;
import com.calvatra.yiqian.bindcard.activity.PayPwdForgetActivity;
import com.calvatra.yiqian.bindcard.activity.PayPwdSetActivity;
import com.calvatra.yiqian.customer.dialog.PasswordDialog;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.activity.WebviewActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.common.config.ImageUrlBuilder;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.util.Md5Util;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.product.adapter.BankListAdapter;
import com.calvatra.yiqian.product.dto.AgreeMentDTO;
import com.calvatra.yiqian.product.dto.BuyInfoDTO;
import com.calvatra.yiqian.product.dto.BuyXingYeDTO;
import com.calvatra.yiqian.product.dto.PensionDTO;
import com.calvatra.yiqian.product.view.LineWrapLayout;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import org.json.JSONObject;

public class BuyPensionActivity extends BaseActivity implements View.OnClickListener {

    PensionDTO pensionInfo;
    BuyInfoDTO buyInfo;
    AgreeMentDTO agreeMentInfo;

    /**
     * Static, so it is shared by every instance and can be set from other screens; onResume clears
     * it only after a reload request has been sent.
     */
    public static boolean needRefresh = false;
    private PreferenceHelper prefs4;

    /**
     * Falls back to -1 when the "user" preferences hold no id, and that value is still sent as
     * customerId.
     */
    long customerId;

    public Button backButton;
    public TextView titleView;
    EditText moneyEdit;
    TextView bankNameView, assetView;
    private TextView agreementView;
    private LinearLayout selectLayout;
    LinearLayout backLayout;
    LineWrapLayout yearLayout;
    ImageView bankIcon;

    private String unitPrice, singleLimit, birthday, sex, itemCode, orderMoney;
    /**
     * cardBookCode and bankCode describe the payment card and start as the first bound card.
     * insureAge stays null until something assigns it, and a null or "0" value blocks the
     * purchase. password must hold the entered value before buyPension runs.
     */
    String productType, productCode, insureAge, cardBookCode, bankCode,
            password;

    Button buyButton;

    private CheckBox agreeCheckBox;
    private Button dialogButton, bankRangeButton;
    PasswordDialog passwordDialog;
    EditText passwordEdit;

    PopupWindow popupWindow;
    private View popupView;
    ListView bankListView;
    BankListAdapter bankSelectAdapter;
    BuyXingYeDTO buyXingYeInfo;
    private boolean hasPayPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackUtil.trackView(BuyPensionActivity.this, "养老金购买", "", "");
        setContentView(R.layout.buy_pension);

        prefs4 = PreferenceHelper.getInstance(BuyPensionActivity.this, "user");
        // The customer id is read once here. The hasPayPwd flag, by contrast, is re-read at every
        // click.
        customerId = prefs4.getLong("id", -1L);

        Bundle extras = getIntent().getExtras();
        productType = extras.getString("productType");
        productCode = extras.getString("productCode");
        itemCode = extras.getString("itemCode");

        // Views are always bound. Offline, no request is sent until a later refresh.
        bindViews();
        if (InputValidator.isNetworkAvailable(this, false)) {
            requestBuyInfo();
        }

    }

    /**
     * Posts customer and product identifiers to BUY_INFO, and BuyInfoHandler handles the reply.
     * It is called from onCreate and again from onResume when needRefresh is set.
     */
    private void requestBuyInfo() {

        try {
            JSONObject tempParams = new JSONObject();

            tempParams.put("customerId", customerId);
            tempParams.put("productCode", productCode);
            tempParams.put("itemCode", itemCode);
            tempParams.put("productType", productType);

            JSONObject params = SignUtil.signRequest(tempParams, BuyPensionActivity.this);
            LiteHttpClient liteHttpClient = LiteHttpClient.getInstance(BuyPensionActivity.this);
            Request request = new Request(ApiUrls.BUY_INFO).setMethod(HttpMethod.Post);
            request.addHeader("Content-Type", "application/json");
            // The signed JSON goes out as one parameter with an empty name, so the whole object
            // forms the request payload. The same pattern appears in every request method.
            request.addParam("", params.toString());

            HttpAsyncExcutor httpAsyncExcutor = new HttpAsyncExcutor();
            httpAsyncExcutor.execute(liteHttpClient, request, new BuyInfoHandler(this));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only binds views and listeners. The buy button starts out unclickable; fillPensionData
     * enables it only when both purchase flags allow.
     */
    private void bindViews() {
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("购买");

        moneyEdit = (EditText) findViewById(R.id.buy_pension_money);
        bankNameView = (TextView) findViewById(R.id.buy_pension_bank_name);
        assetView = (TextView) findViewById(R.id.buy_pension_asset);
        agreementView = (TextView) findViewById(R.id.buy_pension_agreement);
        agreeCheckBox = (CheckBox) findViewById(R.id.buy_pension_checkbox);
        selectLayout = (LinearLayout) findViewById(R.id.buy_pension_select);
        backLayout = (LinearLayout) findViewById(R.id.buy_pension_back_ll);
        yearLayout = (LineWrapLayout) findViewById(R.id.buy_pension_year);
        bankIcon = (ImageView) findViewById(R.id.buy_pension_bank_icon);
        buyButton = (Button) findViewById(R.id.buy_pension_button);
        bankRangeButton = (Button) findViewById(R.id.pension_bank_range);

        buyButton.setClickable(false);
        bankRangeButton.setOnClickListener(this);

        yearLayout.setMagin(0);
        // A touch on the background layout drops focus from the amount field, which fires the
        // focus listener set in fillPensionData. Returning false lets the touch continue to other
        // handlers.
        backLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                moneyEdit.clearFocus();
                return false;
            }
        });
    }

    /**
     * pensionInfo, buyInfo and agreeMentInfo must all be non-null here, because each one is
     * dereferenced without a check. The term buttons are cleared first so that a repeated call
     * after a refresh does not add duplicates.
     */
    final void fillPensionData() {

        if (yearLayout != null) {
            yearLayout.removeAllViews();
        }

        birthday = pensionInfo.getBirthday();
        sex = pensionInfo.getSex();
        unitPrice = buyInfo.getDetailProperties().getUnit_price();
        singleLimit = buyInfo.getDetailProperties().getItem_single_limit();

        // The same placeholder value is used as both the minimum amount and the step in the hint.
        moneyEdit.setHint(pensionInfo.getPlaceholderText() + "元起购，每"
                + pensionInfo.getPlaceholderText() + "元累加");

        // Each agreement adds its left text, a clickable name span tied to index i, and its right
        // text after the leading "同意". If the list is null, the view keeps its layout text.
        if (agreeMentInfo.getAgreeMents() != null) {
            agreementView.setText("同意");
            for (int i = 0; i < agreeMentInfo.getAgreeMents().size(); i++) {
                String str1 = agreeMentInfo.getAgreeMents().get(i).getShowTextLeft();
                String str2 = agreeMentInfo.getAgreeMents().get(i).getAgreeMentName();
                String str3 = agreeMentInfo.getAgreeMents().get(i).getShowTextRight();

                SpannableString spannableString1 = new SpannableString(str2);
                spannableString1.setSpan(new AgreementClickSpan(this, str2, i),
                        0, str2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                agreementView.append(str1);
                agreementView.append(spannableString1);
                agreementView.append(str3);
            }
            // Without this movement method, the text view would not pass taps to the agreement
            // spans.
            agreementView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        moneyEdit.setOnFocusChangeListener(new MoneyFocusListener(this));

        // button sizes are scaled against a 1920 px reference
        int screenWidth = AndroidUtil.getScreenWidth(this);

        // One button is made per pension term. For a 1080 px wide screen, the width is
        // 1080*210/1920 = 118 px, the left margin is 11 px, and the top and bottom margins are 5
        // px each. Integer division truncates, and multiplying before dividing keeps the result
        // from rounding to zero.
        for (int i = 0; i < pensionInfo.getPensionList().size(); i++) {
            Button child = new Button(this);
            child.setText(pensionInfo.getPensionList().get(i).getName());
            child.setBackgroundResource(R.drawable.point_button);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    screenWidth * 210 / 1920, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(screenWidth * 20 / 1920, screenWidth * 10 / 1920, 0,
                    screenWidth * 10 / 1920);
            child.setLayoutParams(params);
            // Only the term whose product code matches the current productCode is preselected, and
            // its amount is requested right away. At this point the amount field may still be
            // empty.
            if (productCode.equals(pensionInfo.getPensionList().get(i).getProduct_code())) {
                child.setSelected(true);
                productCode = pensionInfo.getPensionList().get(i).getProduct_code();
                requestPensionAmount();
            }
            child.setOnClickListener(new PensionYearClickListener(this, i, child));
            yearLayout.addView(child);
        }

        selectLayout.setOnClickListener(this);

        // Three states: purchasing closed (server text, button stays unclickable from
        // bindViews), insurance not buyable (server text, unclickable), or normal purchase
        // enabled.
        if (!buyInfo.isPurchaseFlag()) {
            buyButton.setText(buyInfo.getBtnText());
        } else if (!buyInfo.isInsuranceBuyFlag()) {
            buyButton.setText(buyInfo.getInsuranceBtnText());
            buyButton.setClickable(false);
        } else {
            buyButton.setText("购买");
            buyButton.setOnClickListener(this);
            buyButton.setClickable(true);
            buyButton.setBackgroundResource(R.drawable.round_button);
        }

        // The first bound card is the default payment card. An empty list is treated as no card.
        if (buyInfo.getCustomerBindCardInfoLst() != null
                && !buyInfo.getCustomerBindCardInfoLst().isEmpty()) {
            cardBookCode = buyInfo.getCustomerBindCardInfoLst().get(0).getCardBookCode();
            bankCode = buyInfo.getCustomerBindCardInfoLst().get(0).getBankCode();

            bankNameView.setText(buyInfo.getCustomerBindCardInfoLst().get(0).getBankName() + "("
                    + buyInfo.getCustomerBindCardInfoLst().get(0).getCardBookCodeSub() + ")");

            Glide.with(this)
                            .load(ImageUrlBuilder.getImageUrl(bankCode + ".png", this))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(bankIcon);
        } else {
            bankNameView.setText("添加银行卡");
            bankIcon.setImageResource(R.drawable.add_bank);
        }
    }

    /**
     * The current amount text is taken as orderMoney, and this request is sent with the birthday,
     * sex and unit price captured by fillPensionData. With the network check's second argument set
     * to true here, the offline case is not silent as it is in onCreate.
     */
    protected void requestPensionAmount() {
        orderMoney = moneyEdit.getText().toString().trim();

        if (InputValidator.isNetworkAvailable(this, true)) {
            try {
                JSONObject tempParams = new JSONObject();
                tempParams.put("money", orderMoney);
                tempParams.put("sex", sex);
                tempParams.put("birthday", birthday);
                tempParams.put("unitPrice", unitPrice);
                tempParams.put("productCode", productCode);

                JSONObject params = SignUtil.signRequest(tempParams, BuyPensionActivity.this);
                LiteHttpClient liteHttpClient = LiteHttpClient.getInstance(BuyPensionActivity.this);
                Request request = new Request(ApiUrls.PENSION_AMOUNT).setMethod(HttpMethod.Post);
                request.addHeader("Content-Type", "application/json");
                request.addParam("", params.toString());

                HttpAsyncExcutor httpAsyncExcutor = new HttpAsyncExcutor();
                httpAsyncExcutor.execute(liteHttpClient, request, new PensionAmountHandler(this));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            // The bank name label decides the branch. The placeholder label means no card is
            // bound, and any other text opens the card-choice popup. Preferences are read again
            // here so that a pay password set on another screen is picked up.
            case R.id.buy_pension_select:
                prefs4 = PreferenceHelper.getInstance(BuyPensionActivity.this, "user");
                hasPayPwd = prefs4.getBoolean("hasPayPwd", false);
                if (bankNameView.getText().toString().equals("添加银行卡")) {
                    // With a pay password set, the bind screens' static mode fields are set to 6
                    // before the card-number screen opens. Without one, the pay-password setup
                    // screen opens with bindStep 7.
                    if (hasPayPwd) {
                        BindBankMessageActivity.bindStatus = 6;
                        BindMoneyStateActivity.pendingState = 6;
                        BindMoneyConfirmActivity.confirmStatus = 6;
                        BindXingYeActivity.statusCode = 6;
                        BindXingYeMobileActivity.bindMode = 6;
                        Intent i = new Intent(this, InputBankNumberActivity.class);
                        startActivity(i);
                    } else {
                        PayPwdSetActivity.bindStep = 7;
                        Intent i = new Intent(this, PayPwdSetActivity.class);
                        startActivity(i);
                    }
                } else {
                    showBankPopup(view);
                }
                break;

            case R.id.buy_pension_button:
                prefs4 = PreferenceHelper.getInstance(BuyPensionActivity.this, "user");
                hasPayPwd = prefs4.getBoolean("hasPayPwd", false);
                orderMoney = moneyEdit.getText().toString().trim();
                // The checks run in order: card, amount against unitPrice and singleLimit, then
                // agreement. Each check stops the chain if it fails, before the insured-age check.
                if (InputValidator.checkBankCard(this, bankNameView.getText().toString())) {
                    if (InputValidator.checkAmount(this, orderMoney, unitPrice, singleLimit)) {
                        if (InputValidator.checkAgreement(this, agreeCheckBox)) {
                            if (insureAge == null || insureAge.equals("0")) {
                                AndroidUtil.showToast(this, "投保年龄不符");
                            } else {
                                // The buy button is made unclickable before the dialog appears, so
                                // a second tap cannot open another password dialog. Nothing in
                                // this class turns it back on.
                                buyButton.setClickable(false);
                                showPasswordDialog();
                            }
                        }
                    }
                }
                break;

            case R.id.pension_bank_range:
                // buyInfo is null until purchase info has loaded, for example after an offline
                // start, so the link to the bank list is skipped until then.
                if (buyInfo == null) {
                    break;
                }
                WebviewActivity.type = 1;
                Intent intentWebview = new Intent(this, WebviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", buyInfo.getPro_banklist());
                intentWebview.putExtras(bundle);
                startActivity(intentWebview);
                break;

            // The dialog's forget button routes here through this listener. Both static fields of
            // the reset screen are set to 0 before it opens.
            case R.id.btn_input_dialog:
                PayPwdForgetActivity.returnResult = 0;
                PayPwdForgetActivity.showRealNameForm = 0;
                Intent intentForget = new Intent(this, PayPwdForgetActivity.class);
                startActivity(intentForget);
                break;
        }
    }

    private void showPasswordDialog() {
        passwordDialog = new PasswordDialog(this);
        // The dialog cannot be dismissed with back, so it closes only through its confirm and
        // cancel listeners.
        passwordDialog.setCancelable(false);
        passwordEdit = (EditText) passwordDialog.getPasswordEdit();
        dialogButton = (Button) passwordDialog.getForgetButton();
        dialogButton.setOnClickListener(this);
        passwordDialog.setConfirmListener(new PasswordConfirmListener(this));
        passwordDialog.setCancelListener(new PasswordCancelListener(this));

        passwordDialog.show();
    }

    private void showBankPopup(View view) {

        // The popup and its list view are built once and reused on later opens.
        if (popupWindow == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.buy_select, null);
            bankListView = (ListView) popupView.findViewById(R.id.select_list);

            popupWindow = new PopupWindow(popupView,
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            popupWindow.setOnDismissListener(new BankPopupDismissListener(this));
        }

        // A transparent background drawable is set so that the popup can react to outside touches.
        ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(colorDrawable);

        // Dims the whole activity window to 40% opacity while the popup is shown.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.4f;
        getWindow().setAttributes(params);
        popupWindow.showAtLocation((View) view.getParent(), Gravity.BOTTOM, 0, 0);
        // These flags change after the popup is already shown, so update() is needed to apply them
        // to the visible window.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        popupView.setOnTouchListener(new BankPopupTouchListener(popupWindow));

        // A new adapter is built on every open from the current buyInfo lists, so cards from a
        // refreshed purchase info appear. It is handed the popup window as well.
        bankSelectAdapter = new BankListAdapter(this, buyInfo.getCustomerBindCardInfoLst(),
                buyInfo.getEbizCodeList(),
                getLayoutInflater(), popupWindow);
        bankSelectAdapter.notifyDataSetChanged();

        bankListView.setAdapter(bankSelectAdapter);

        bankListView.setOnItemClickListener(new BankItemClickListener(this));
    }

    /**
     * Posts the order with the amount captured at the buy tap, the chosen card, and the MD5 of
     * password. The reply goes to BuyPensionHandler.
     */
    final void buyPension() {

        try {
            JSONObject tempParams = new JSONObject();

            tempParams.put("customerId", customerId);
            tempParams.put("productType", productType);
            tempParams.put("productCode", productCode);
            tempParams.put("itemCode", itemCode);
            tempParams.put("orderAmount", orderMoney);
            tempParams.put("cardBookCode", cardBookCode);
            tempParams.put("bankCode", bankCode);

            tempParams.put("password", Md5Util.md5(password));

            JSONObject params = SignUtil.signRequest(tempParams, BuyPensionActivity.this);
            LiteHttpClient liteHttpClient = LiteHttpClient.getInstance(BuyPensionActivity.this);
            Request request = new Request(ApiUrls.BUY).setMethod(HttpMethod.Post);
            request.addHeader("Content-Type", "application/json");
            request.addParam("", params.toString());

            HttpAsyncExcutor httpAsyncExcutor = new HttpAsyncExcutor();
            httpAsyncExcutor.execute(liteHttpClient, request, new BuyPensionHandler(this));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // If the device is offline, the flag stays set, so the reload is tried again on the next
        // resume.
        if (needRefresh && InputValidator.isNetworkAvailable(this, false)) {
            requestBuyInfo();
            needRefresh = false;
        }
    }

}
