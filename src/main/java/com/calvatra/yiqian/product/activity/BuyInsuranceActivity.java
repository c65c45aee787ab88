/*
 * Shows the purchase screen for an insurance product. onCreate reads the customer id and stored
 * identity fields from the "user" preferences and the product codes from the intent extras, binds
 * the views, then posts a signed info request whose callback fills the page. Tapping buy checks
 * the bank card, amount, identity and agreement in turn before opening a password dialog.
 * submitBuyOrder then posts orderAmount, cardBookCode, bankCode and the MD5 of payPassword, all
 * read from instance state shared with the click handler and showBuyInfo. The static
 * refreshOnResume flag, set from outside, makes onResume hide the identity form and reload the
 * info.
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
import android.view.View;
import android.view.ViewGroup;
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
import com.calvatra.yiqian.util.Md5Util;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.product.adapter.BankListAdapter;
import com.calvatra.yiqian.product.dto.AgreeMentDTO;
import com.calvatra.yiqian.product.dto.BuyInfoDTO;
import com.calvatra.yiqian.product.dto.BuyXingYeDTO;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import org.json.JSONObject;

/**
 * 购买保险
 */
public class BuyInsuranceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Amount input; showBuyInfo sets its hint from the product's unit price, and the buy branch
     * reads its trimmed text.
     */
    private EditText moneyEdit;
    EditText passwordEdit;
    Button buyButton;
    private Button dialogConfirmButton;
    /**
     * Holds -1 when no login id is stored; sent unchanged in both requests.
     */
    long customerId;
    private String itemCode;
    String productCode;
    String productType;
    private View selectPopupView;
    private EditText nameEdit;
    /**
     * showBuyInfo sets bankCode and cardBookCode from the first bound card, and submitBuyOrder
     * sends both.
     */
    String bankCode;
    String cardBookCode;
    /**
     * Captured as trimmed text on each buy tap and sent as a string, not a number.
     */
    private String orderAmount;
    /**
     * Identity form; its visibility picks which validation branch runs on the buy tap.
     */
    private LinearLayout infoLayout;
    private LinearLayout selectLayout;
    ImageView bankIconView;
    TextView bankNameView;
    private EditText idNoEdit;
    /**
     * realName and idNoStar start from preferences and are overwritten with the typed form values
     * when the form is visible.
     */
    private String realName;
    private String idNoStar;
    public TextView titleView;
    public Button backButton;
    private Button bankRangeButton;
    private BankListAdapter bankSelectAdapter;
    /**
     * Built on the first card-row tap and reused on later opens.
     */
    PopupWindow selectPopup;
    private boolean hasPayPwd;
    private CheckBox agreeCheckBox;
    private TextView agreementView;
    /**
     * Plain pay password; submitBuyOrder sends only its MD5.
     */
    String payPassword;
    ListView selectList;
    PasswordDialog passwordDialog;
    /**
     * Stays null until the info response arrives; showBuyInfo, the buy branch and the popup all
     * dereference it, while the bank-range branch checks it first.
     */
    BuyInfoDTO buyInfo;
    BuyXingYeDTO buyXingYeInfo;
    AgreeMentDTO agreeMentInfo;
    /**
     * Static, so one flag covers every instance of this screen; onResume clears it after a reload
     * it actually starts.
     */
    public static boolean refreshOnResume = false;
    private PreferenceHelper userPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records a page-view event named for insurance purchase.
        TrackUtil.trackView(BuyInsuranceActivity.this, "保险购买", "", "");
        userPrefs = PreferenceHelper.getInstance(this, "user");
        // "-1" and -1L act as sentinels for missing login or real-name data; bindViews
        // tests the string sentinels to decide whether to show the identity form.
        customerId = userPrefs.getLong("id", -1L);
        realName = userPrefs.getString("realName", "-1");
        idNoStar = userPrefs.getString("idnoStar", "-1");
        setContentView(R.layout.buy_insurance);
        Bundle bundle = this.getIntent().getExtras();//得到从Activity传来的数据
        // These three codes come from the launching intent and are reused unchanged in both the
        // info request and the order request.
        productType = bundle.getString("productType");
        productCode = bundle.getString("productCode");
        itemCode = bundle.getString("itemCode");
        // Views are always bound; without a network the request does not run, so buyInfo stays
        // null until a later reload.
        bindViews();
        if (InputValidator.checkNetwork(this, false)) {
            requestBuyInfo();
        }
    }

    /**
     * Posts customerId, productCode, itemCode and productType, signed by SignUtil, as JSON. Any
     * exception while building or sending is only printed, so the page stays unloaded and the buy
     * button stays disabled.
     */
    private void requestBuyInfo() {
        try {
            JSONObject json = new JSONObject();
            json.put("customerId", customerId);
            json.put("productCode", productCode);
            json.put("itemCode", itemCode);
            json.put("productType", productType);
            JSONObject requestJson = SignUtil.signRequest(json, BuyInsuranceActivity.this);
            LiteHttpClient client = LiteHttpClient.getInstance(BuyInsuranceActivity.this);
            Request request = new Request(ApiUrls.BUY_INSURANCE_INFO).setMethod(HttpMethod.Post);
            request.addHeader("Content-Type", "application/json");
            // The signed JSON text is passed as a single parameter with an empty name, next to the
            // JSON content-type header.
            request.addParam("", requestJson.toString());
            // The response is handled asynchronously by the callback, which is expected to fill
            // buyInfo and call showBuyInfo.
            new HttpAsyncExcutor().execute(client, request, new LoadInsuranceCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化控件，设置监听
     */
    private void bindViews() {
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("购买");
        moneyEdit = (EditText) findViewById(R.id.buy_insurance_money);
        nameEdit = (EditText) findViewById(R.id.buy_insurance_name);
        idNoEdit = (EditText) findViewById(R.id.buy_insurance_ID);
        bankNameView = (TextView) findViewById(R.id.buy_insurance_bank_name);
        agreementView = (TextView) findViewById(R.id.buy_insurance_agreement);
        agreeCheckBox = (CheckBox) findViewById(R.id.buy_insurance_checkbox);
        infoLayout = (LinearLayout) findViewById(R.id.buy_insurance_ll);
        selectLayout = (LinearLayout) findViewById(R.id.buy_insurance_select);
        bankIconView = (ImageView) findViewById(R.id.buy_insurance_bank_icon);
        buyButton = (Button) findViewById(R.id.buy_insurance_button);
        bankRangeButton = (Button) findViewById(R.id.insurance_bank_range);
        // Disabled until showBuyInfo applies the server flags, so a tap cannot reach the buy
        // branch while buyInfo is still null.
        buyButton.setClickable(false);//购买信息加载完成后再启用
        bankRangeButton.setOnClickListener(this);
        //未保存实名信息时，展示姓名、身份证填写
        if (realName.equals("-1") || idNoStar.equals("-1")) {
            // Nothing here hides the form again; only onResume sets it to GONE.
            infoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires buyInfo and agreeMentInfo to be set before it is called.
     */
    final void showBuyInfo() {
        //页面数据填充
        moneyEdit.setHint("" + buyInfo.getDetailProperties().getUnit_price() + "元起购，每" + buyInfo.getDetailProperties().getUnit_price() + "元累加");
        if (agreeMentInfo.getAgreeMents() != null) {
            // The text is rebuilt from "同意", then for each agreement its left text, its clickable
            // name and its right text. With two agreements it reads 同意 L1 N1 R1 L2 N2 R2.
            agreementView.setText("同意");
            for (int i = 0; i < agreeMentInfo.getAgreeMents().size(); i++) {
                String leftStr = agreeMentInfo.getAgreeMents().get(i).getShowTextLeft();
                String nameStr = agreeMentInfo.getAgreeMents().get(i).getAgreeMentName();
                String rightStr = agreeMentInfo.getAgreeMents().get(i).getShowTextRight();
                SpannableString ss_name_text = new SpannableString(nameStr);
                // The span gets the list index, so a tap on a name refers to its position in
                // agreeMentInfo.
                ss_name_text.setSpan(new AgreementClickSpan(this, nameStr, i), 0, nameStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                agreementView.append(leftStr);
                agreementView.append(ss_name_text);
                agreementView.append(rightStr);
            }
            // Without LinkMovementMethod the clickable spans would not receive taps.
            agreementView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // The card row becomes tappable only once the data has loaded, because its handler relies
        // on buyInfo.
        selectLayout.setOnClickListener(this);
        // Three outcomes. If purchaseFlag is false, the server's btnText is shown and the button
        // stays disabled. If purchaseFlag is true but insuranceBuyFlag is false, insuranceBtnText
        // is shown, also disabled. Only when both are true does the button read "购买", get this
        // listener and the round background.
        if (!buyInfo.isPurchaseFlag()) {
            buyButton.setText(buyInfo.getBtnText());
            buyButton.setClickable(false);
        } else {
            if (!buyInfo.isInsuranceBuyFlag()) {
                buyButton.setText(buyInfo.getInsuranceBtnText());
                buyButton.setClickable(false);
            } else {
                buyButton.setText("购买");
                buyButton.setOnClickListener(this);
                buyButton.setClickable(true);
                buyButton.setBackgroundResource(R.drawable.round_button);
            }
        }
        if (buyInfo.getCustomerBindCardInfoLst() != null) {
            // The first bound card is preselected; the icon URL is built from bankCode plus
            // ".png", and the label reads like "BankName(cardBookCodeSub)".
            cardBookCode = buyInfo.getCustomerBindCardInfoLst().get(0).getCardBookCode();
            bankCode = buyInfo.getCustomerBindCardInfoLst().get(0).getBankCode();
            Glide.with(this)
                    .load(ImageUrlBuilder.buildImageUrl(bankCode + ".png", this)).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(bankIconView);
            bankNameView.setText(buyInfo.getCustomerBindCardInfoLst().get(0).getBankName() + "(" + buyInfo.getCustomerBindCardInfoLst().get(0).getCardBookCodeSub() + ")");
        } else {//展示"添加银行卡"
            // This exact label doubles as state: onClick and the bank-selected check compare
            // against it.
            bankNameView.setText("添加银行卡");
            bankIconView.setImageResource(R.drawable.add_bank);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buy_insurance_select:
                //判断是否有支付密码
                userPrefs = PreferenceHelper.getInstance(this, "user");
                hasPayPwd = userPrefs.getBoolean("hasPayPwd", false);
                // A card label means cards exist, so the chooser popup opens; the "添加银行卡" label
                // sends the user to add a card instead.
                if (!bankNameView.getText().toString().equals("添加银行卡")) {
                    showBankSelectPopup(view);
                } else {//跳转至添加银行卡页面，重置绑卡相关状态
                    if (hasPayPwd) {
                        // Before card entry, the static mode fields of the bind-card screens are
                        // all set to 1.
                        BindBankMessageActivity.bindStatus = 1;
                        BindMoneyStateActivity.pendingState = 1;
                        BindMoneyConfirmActivity.confirmStatus = 1;
                        BindXingYeActivity.statusCode = 1;
                        BindXingYeMobileActivity.bindMode = 1;
                        startActivity(new Intent(BuyInsuranceActivity.this, InputBankNumberActivity.class));
                    } else {//跳转到支付密码设定
                        // Without a pay password, PayPwdSetActivity.bindStep is set to 2 and setup
                        // opens first.
                        PayPwdSetActivity.bindStep = 2;
                        startActivity(new Intent(BuyInsuranceActivity.this, PayPwdSetActivity.class));
                    }
                }
                break;
            case R.id.buy_insurance_button:
                //1、校验金额
                orderAmount = moneyEdit.getText().toString().trim();
                // 2、校验选择银行卡
                if (InputValidator.checkBankSelected(this, bankNameView.getText().toString()) &&
                        InputValidator.checkAmount(this, orderAmount,
                                buyInfo.getDetailProperties().getUnit_price(), buyInfo.getDetailProperties().getItem_single_limit())) {
                    //3、校验姓名、身份证号码或 同意条款
                    if (infoLayout.getVisibility() == View.VISIBLE) {
                        realName = nameEdit.getText().toString().trim();
                        idNoStar = idNoEdit.getText().toString().trim();
                        // The name is limited to 20 characters. The agreement check runs last,
                        // only after the name and ID pass.
                        if (InputValidator.checkName(this, realName, 20) &&
                                InputValidator.checkIdNo(this, idNoStar) && InputValidator.checkAgreement(this, agreeCheckBox)) {
                            // The button is disabled before the dialog opens so a second tap
                            // cannot open another dialog.
                            buyButton.setClickable(false);
                            showPasswordDialog();
                        }
                    } else {
                        if (InputValidator.checkAgreement(this, agreeCheckBox)) {
                            buyButton.setClickable(false);
                            showPasswordDialog();
                        }
                    }
                }
                break;
            case R.id.insurance_bank_range:
                if (buyInfo == null) {
                    break;
                }
                // The static WebviewActivity.type is set to 1 before launch, and the page URL is
                // the product's pro_banklist.
                WebviewActivity.type = 1;
                Intent intent1 = new Intent(BuyInsuranceActivity.this, WebviewActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("url", buyInfo.getPro_banklist());
                intent1.putExtras(bundle1);
                BuyInsuranceActivity.this.startActivity(intent1);
                break;
            case R.id.btn_input_dialog:
                // Reached from the dialog's forget button. Two static fields of
                // PayPwdForgetActivity are reset to 0 before it opens.
                PayPwdForgetActivity.returnResult = 0;
                PayPwdForgetActivity.showRealNameForm = 0;
                startActivity(new Intent(BuyInsuranceActivity.this, PayPwdForgetActivity.class));
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * 弹出支付密码输入框处理事件
     */
    private void showPasswordDialog() {
        passwordDialog = new PasswordDialog(BuyInsuranceActivity.this);
        // The dialog is not cancelable, so it closes only through its confirm and cancel
        // listeners, both built with this activity.
        passwordDialog.setCancelable(false);
        passwordEdit = (EditText) passwordDialog.getPasswordEdit();
        dialogConfirmButton = (Button) passwordDialog.getForgetButton();
        // The forget button reports clicks to this activity's onClick.
        dialogConfirmButton.setOnClickListener(this);
        passwordDialog.setConfirmListener(new PasswordDialogCallback(this));
        passwordDialog.setCancelListener(new PasswordDialogCancelCallback(this));
        passwordDialog.show();
    }

    private void showBankSelectPopup(View view) {
        //加载popup
        if (this.selectPopup == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            this.selectPopupView = inflater.inflate(R.layout.buy_select, null);
            this.selectList = (ListView) this.selectPopupView.findViewById(R.id.select_list);
            //构造PopupWindow
            this.selectPopup = new PopupWindow(this.selectPopupView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //设置关闭监听
            this.selectPopup.setOnDismissListener(new BankPopupDismissListener(this));
        }
        //设置背景
        ColorDrawable dw = new ColorDrawable(0);
        this.selectPopup.setBackgroundDrawable(dw);
        //设置透明度
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Dims the whole activity window to 40% opacity while the popup is shown.
        lp.alpha = 0.4f;
        this.getWindow().setAttributes(lp);
        //设置show的位置
        this.selectPopup.showAtLocation((View) view.getParent(), Gravity.BOTTOM, 0, 0);
        this.selectPopup.setFocusable(true);
        this.selectPopup.setOutsideTouchable(true);
        // Focus and outside-touch are set after showing, so update() is needed to apply them to
        // the visible popup.
        this.selectPopup.update();

        this.selectPopupView.setOnTouchListener(new BankPopupTouchListener(selectPopup));
        // Each open builds a fresh adapter from buyInfo's current bound cards and ebiz codes, and
        // passes the popup in with them.
        bankSelectAdapter = new BankListAdapter(BuyInsuranceActivity.this, buyInfo.getCustomerBindCardInfoLst(), buyInfo.getEbizCodeList(), getLayoutInflater(), selectPopup);
        bankSelectAdapter.notifyDataSetChanged();
        selectList.setAdapter(bankSelectAdapter);
        selectList.setOnItemClickListener(new InsuranceBankItemClickListener(this));
    }

    /**
     * Sends the order with the same sign-and-post pattern as requestBuyInfo; exceptions are
     * printed and no order is sent.
     */
    final void submitBuyOrder() {
        try {
            JSONObject json = new JSONObject();
            json.put("customerId", customerId);
            json.put("productType", productType);
            json.put("productCode", productCode);
            json.put("itemCode", itemCode);
            json.put("orderAmount", orderAmount);
            json.put("cardBookCode", cardBookCode);
            json.put("bankCode", bankCode);
            // Only the MD5 of the typed pay password goes into the signed body.
            json.put("password", Md5Util.md5(payPassword));
            JSONObject requestJson = SignUtil.signRequest(json, BuyInsuranceActivity.this);
            LiteHttpClient client = LiteHttpClient.getInstance(BuyInsuranceActivity.this);
            Request request = new Request(ApiUrls.BUY_INSURANCE_SUBMIT).setMethod(HttpMethod.Post);
            request.addHeader("Content-Type", "application/json");
            request.addParam("", requestJson.toString());
            new HttpAsyncExcutor().execute(client, request, new BuySubmitCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared only when a reload starts. If the device is offline it stays true,
        // and the next resume tries again.
        if (refreshOnResume && InputValidator.checkNetwork(this, false)) {
            //隐藏infolayout
            infoLayout.setVisibility(View.GONE);
            //重新加载数据
            requestBuyInfo();
            refreshOnResume = false;
        }
    }
}
