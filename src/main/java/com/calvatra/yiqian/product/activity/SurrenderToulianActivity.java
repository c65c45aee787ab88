/*
 * Runs the redemption screen for one order. It loads the redemption details, fills the screen,
 * checks the amount, sends a first redeem request, and later sends a final redeem request that
 * carries the payment password. All three server calls share one pattern: a JSON body with the
 * customer id, order number, product code and type is signed by SignUtil and posted
 * asynchronously, with a callback object that is given this activity. None of showSurrenderInfo,
 * showConfirmDialog, showPasswordDialog or confirmSurrender is called inside this class. The next
 * step therefore comes from other classes in the package, which can reach package-visible fields
 * such as surrenderInfo, surrenderType and password.
 */
package com.calvatra.yiqian.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.bindcard.activity.PayPwdForgetActivity;
import com.calvatra.yiqian.customer.dialog.PasswordDialog;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.config.ImageUrlBuilder;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.common.util.MoneyFormatter;
import com.calvatra.yiqian.util.Md5Util;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.product.dialog.ConfirmDialog;
import com.calvatra.yiqian.product.dto.SurrenderInfoDTO;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * Listens for clicks on back, redeem, redeem-all and the password dialog's forget button, and
 * dispatches on the view id in onClick.
 */
public class SurrenderToulianActivity extends BaseActivity implements
        View.OnClickListener {
    public Button backButton;
    public TextView titleView;
    private TextView hasSurrenderMoneyView;
    private TextView surrenderAllView;
    private TextView receiveBankView;
    private TextView surrenderAllMoneyView;
    /**
     * Holds the amount typed for a partial redemption; redeem-all fills it with the displayed
     * total.
     */
    private EditText moneyInput;
    private ImageView bankIconView;
    Button surrenderButton;

    
    /**
     * Row with the editable amount; it is hidden when surrenderType is "0".
     */
    private RelativeLayout moneyRelativeLayout;
    
    /**
     * Read-only row that shows the whole total in place of the editable row for type "0".
     */
    private LinearLayout moneyLinearLayout;
    private WebView webView;
    private Button okButton;
    private String orderNo;
    private String productCode;
    private String productType;
    /**
     * Read from the screen on each redeem tap, so submitSurrender and confirmSurrender send the
     * same amount.
     */
    private String applyMoney;
    /**
     * Read once from the "user" preferences in onCreate; it is 0 when no id is stored.
     */
    private long customerId;
    PasswordDialog bindDialog;
    ConfirmDialog confirmDialog;
    EditText passwordInput;
    /**
     * Redemption details from the info request; showSurrenderInfo, showConfirmDialog and
     * confirmSurrender all dereference it.
     */
    SurrenderInfoDTO surrenderInfo;
    String surrenderType;
    /**
     * Plain payment password; confirmSurrender sends only its MD5 hash.
     */
    String password;
    /**
     * Lower bound, upper bound and step that InputValidator.checkSurrenderAmount applies to a
     * typed amount.
     */
    BigDecimal minAmount;
    BigDecimal maxAmount;
    BigDecimal multipleAmount;
    private PreferenceHelper userPrefs;
    
	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackUtil.trackView(this, "投连赎回", "", "");
        setContentView(R.layout.surrender);
        userPrefs = PreferenceHelper.getInstance(this, "user");
        customerId = userPrefs.getLong("id", 0L);
        
        // The launching intent must carry orderNo, productCode and productType, because every
        // request identifies the order by them.
        Bundle bundle = this.getIntent().getExtras();
        orderNo = bundle.getString("orderNo");
        productCode = bundle.getString("productCode");
        productType = bundle.getString("productType");

        initViews();

        // Without a network the info request is never sent, so the screen stays empty and the
        // redeem button gets no listener.
        if (InputValidator.checkNetwork(this, false)) {
            loadSurrenderInfo();
        }
    }

    /**
	 * 初始化并获取控件
	 */
	private void initViews() {
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);

        titleView.setText("赎回");
        hasSurrenderMoneyView = (TextView) findViewById(R.id.has_surrender_money);
        surrenderAllView = (TextView) findViewById(R.id.surrender_all);
        receiveBankView = (TextView) findViewById(R.id.surrender_receive_bank);
        surrenderAllMoneyView = (TextView) findViewById(R.id.surrender_all_money);
        moneyInput = (EditText) findViewById(R.id.surrender_money);
        bankIconView = (ImageView) findViewById(R.id.surrender_receive_bank_icon);
        surrenderButton = (Button) findViewById(R.id.surrender);
        
        moneyRelativeLayout = (RelativeLayout) findViewById(R.id.surrender_monry_rl);
        
        moneyLinearLayout = (LinearLayout) findViewById(R.id.surrender_monry_ll);
    }
	/**
	 * @see android.view.View.OnClickListener#onClick(View)
	 */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
        // 返回
        case R.id.back:
            finish();
            break;

        // 立即赎回
        case R.id.surrender:
            // surrenderType must be set before this runs, or equals throws. It is only safe once
            // redemption info has loaded, and showSurrenderInfo attaches this button's listener
            // only after that. "0" redeems the whole formatted total shown on screen, so it skips
            // the amount check.
            if (surrenderType.equals("0")) {
                applyMoney = surrenderAllMoneyView.getText().toString().trim();
                if (InputValidator.checkNetwork(this, false)) {
                    // The button is disabled before the asynchronous call, so repeated taps cannot
                    // send a second request.
                    surrenderButton.setClickable(false);
                    submitSurrender();
                }
            } else {
                // A typed amount must pass the min, max and multiple checks; on failure nothing is
                // sent and the button stays clickable.
                applyMoney = moneyInput.getText().toString().trim();
                if (InputValidator.checkSurrenderAmount(this, applyMoney, minAmount,
                        maxAmount, multipleAmount)) {
                    if (InputValidator.checkNetwork(this, false)) {
                        surrenderButton.setClickable(false);
                        submitSurrender();
                    }
                }
            }
            break;

        // 全部赎回
        case R.id.surrender_all:
            // Copies the displayed total into the input; the user still has to tap redeem, so the
            // copied amount still goes through the amount check.
            moneyInput.setText(hasSurrenderMoneyView.getText().toString());
            break;
        // 对话框中按钮：重置支付密码，使用static值作为标志位
        case R.id.btn_input_dialog:
            // Both static flags are zeroed before launch, so the forgot-password screen does not
            // act on values left by an earlier flow.
            PayPwdForgetActivity.returnResult = 0;
            PayPwdForgetActivity.showRealNameForm = 0;
            Intent forgetPwdIntent = new Intent(this, PayPwdForgetActivity.class);
            startActivity(forgetPwdIntent);
            break;
        default:
            break;
        }

    }

    /**
     * 赎回信息接口调用
     */
    private void loadSurrenderInfo() {
        // 拼装报文请求参数
        try {
            // The signed object returned by SignUtil, not params itself, is what gets posted.
            JSONObject params = new JSONObject();
            params.put("customerId", customerId);
            params.put("orderNo", orderNo);
            params.put("productCode", productCode);
            params.put("productType", productType);

            // 签名
            JSONObject jsonObject = SignUtil.signRequest(params, this);

            // 创建异步框架LiteHttpClient访问网络
            LiteHttpClient client = LiteHttpClient.getInstance(this);

            // 拼装url、将Get改为Post、增加参数
            Request request = new Request(ApiUrls.SURRENDER_INFO_URL).setMethod(HttpMethod.Post);
            // The signed JSON text is posted as the request's only parameter, with a JSON content
            // type.
            request.addHeader("Content-Type", "application/json");
            request.addParam("", jsonObject.toString());

            // Returns at once; ToulianInfoCallback receives the response together with this
            // activity.
            new HttpAsyncExcutor().execute(client, request,
                    new ToulianInfoCallback(this));
        } catch (Exception e) {
            // A JSON or request-building failure is only logged, and no request goes out.
            e.printStackTrace();
        }

    }
    /**
	 * 根据后台接口获取的数据为相关控件赋值
	 */
	protected void showSurrenderInfo() {
	    // The bank icon file is the receiving account type plus ".png"; it is resolved to a URL
	    // and cached on disk by Glide.
	    Glide.with(this).load(ImageUrlBuilder.getImageUrl(surrenderInfo.getRecAccountType() + ".png", this)).diskCacheStrategy(DiskCacheStrategy.ALL).into(bankIconView);
		
		surrenderAllView.setOnClickListener(this);
		surrenderButton.setOnClickListener(this);
		// Type "0" swaps the editable amount row for the read-only total row; other types keep the
		// input.
		if (surrenderType.equals("0")) {
            moneyRelativeLayout.setVisibility(View.GONE);    
            moneyLinearLayout.setVisibility(View.VISIBLE);
            surrenderAllMoneyView.setText(MoneyFormatter.format(surrenderInfo
                    .getTotalValue()));
        }		
		hasSurrenderMoneyView.setText(MoneyFormatter.format(surrenderInfo.getTotalValue()));
		// For example, bank name "B" and account "1234" display as "B(1234)".
		receiveBankView.setText(surrenderInfo.getBankName() + "(" + surrenderInfo.getRecAccountNo() + ")");
	}
    /**
     * 赎回接口调用
     */
    private void submitSurrender() {
        try {

            // First-stage request: it sends the amount with no password, and its callback handles
            // the reply.
            JSONObject params = new JSONObject();
            params.put("customerId", customerId);
            params.put("orderNo", orderNo);
            params.put("applyMoney", applyMoney);
            params.put("productCode", productCode);
            params.put("productType", productType);

            // 签名
            JSONObject jsonObject = SignUtil.signRequest(params, this);

            // 创建异步框架LiteHttpClient访问网络
            LiteHttpClient client = LiteHttpClient.getInstance(this);

            // 拼装url、将Get改为Post、增加参数
            Request request = new Request(ApiUrls.SURRENDER_APPLY_URL).setMethod(HttpMethod.Post);
            request.addHeader("Content-Type", "application/json");
            request.addParam("", jsonObject.toString());

            new HttpAsyncExcutor().execute(client, request,
                    new ToulianSubmitCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 赎回时弹出的确定窗体
     */
    protected void showConfirmDialog() {
        confirmDialog = new ConfirmDialog(this);
        // The dialog is not cancelable, so neither back nor an outside tap dismisses it.
        confirmDialog.setCancelable(false);
        webView = confirmDialog.getWebView();
        // The confirm text comes from the server as HTML and is rendered in the dialog's WebView
        // with no base URL.
        webView.loadDataWithBaseURL(null, surrenderInfo.getConfirmMessage(),
                "text/html", "utf-8", null);
        confirmDialog.setConfirmListener(new ToulianConfirmOkListener(this));
        confirmDialog.setCancelListener(new ToulianConfirmCancelListener(this));
        confirmDialog.show();

    }
    /**
     * 输入密码对话框,对话框中密码输入框&确定 & 取消
     */
    final void showPasswordDialog() {
        bindDialog = new PasswordDialog(this);
        // 点击输入框以外的地方不消失
        bindDialog.setCancelable(false);
        // Kept in a field so that the password listeners can read the typed text.
        passwordInput = (EditText) bindDialog.getPasswordEdit();
        okButton = (Button) bindDialog.getForgetButton();
        // Clicks on the dialog's forget button are routed to this activity's onClick.
        okButton.setOnClickListener(this);
        bindDialog.setConfirmListener(new ToulianPasswordOkListener(this));
        bindDialog.setCancelListener(new ToulianPasswordCancelListener(this));
        bindDialog.show();
    }
    
    /**
     * 输入支付密码后提交赎回
     */
    protected void confirmSurrender() {
        // 拼装报文请求参数
        try {
            JSONObject params = new JSONObject();
            params.put("customerId", customerId);
            params.put("orderNo", orderNo);
            params.put("password", Md5Util.md5(password));
            params.put("applyMoney", applyMoney);
            // The available money and fee from the loaded details are sent back together with the
            // amount and the hashed password.
            params.put("availableMoney", surrenderInfo.getAvailableMoney());
            params.put("surrenderFee", surrenderInfo.getSurrenderFee());
            params.put("productCode", productCode);
            params.put("productType", productType);

            JSONObject jsonObject = SignUtil.signRequest(params, this);

            // 创建异步框架LiteHttpClient访问网络
            LiteHttpClient client = LiteHttpClient.getInstance(this);

            // 拼装url、将Get改为Post、增加参数
            Request request = new Request(ApiUrls.SURRENDER_CONFIRM_URL).setMethod(HttpMethod.Post);
            request.addHeader("Content-Type", "application/json");
            request.addParam("", jsonObject.toString());

            new HttpAsyncExcutor().execute(client, request,
                    new ToulianConfirmSurrenderCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

   
}
