/*
 * Drives redemption of a pension order in the same sequence as the insurance screen. Order keys
 * come from the intent, and the server's redemption details are shown. The amount is then posted
 * as an apply request, and a confirm request follows, carrying the hashed password and the fee
 * figures. Each request is a signed JSON body posted asynchronously, with a callback or listener
 * object that receives this activity. The later steps (showSurrenderInfo, showConfirmDialog,
 * showPasswordDialog, confirmSurrender) are started from those objects, not from this class. They
 * depend on fields filled earlier, above all surrenderInfo.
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
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.common.config.ImageUrlBuilder;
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

public class SurrenderPensionActivity extends BaseActivity implements View.OnClickListener {
	public TextView titleText;
	private TextView hasSurrenderMoneyText;
	private TextView allMoneyText;
	private TextView surrenderAllText;
	private TextView receiveBankText;
	private EditText moneyInput;
	private ImageView bankIcon;
	private Button dialogConfirmButton;
	private RelativeLayout moneyRelativeLayout;
	private LinearLayout moneyLinearLayout;
	private WebView confirmWebView;
	/**
	 * Made unclickable in onClick before an apply request is sent, and this class never re-enables
	 * it.
	 */
	Button surrenderButton;
	/** 订单号 **/
	private String orderNo;
	/** 产品代码 **/
	private String productCode;
	/** 产品类别 **/
	private String productType;
	/** 申请金额 **/
	private String applyMoney;
	/** 赎回确认信息的弹窗. */
	ConfirmDialog confirmDialog;
	/**
	 * A fresh dialog is created on every showPasswordDialog call.
	 */
	PasswordDialog payPwdDialog;
	EditText pwdInput;
	/**
	 * Unhashed password consumed by confirmSurrender. This class never assigns it, so it must be
	 * filled before that call.
	 */
	String password;
	public Button backButton;
	private PreferenceHelper userPrefs;
	/**
	 * Taken from the "user" preferences key "id", defaulting to 0. That 0 is sent as is when no id
	 * is stored.
	 */
	private long customerId;
	/**
	 * Set outside this class before showSurrenderInfo or onClick reads it. "0" means the whole
	 * value is redeemed. While it is still null, both readers throw.
	 */
	String surrenderType;
	
	
	/**
	 * Holds the server's redemption details and is not assigned in this class. showSurrenderInfo,
	 * showConfirmDialog and confirmSurrender all dereference it, so they need the info request to
	 * have succeeded first.
	 */
	SurrenderInfoDTO surrenderInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "养老金赎回", "", "");
		setContentView(R.layout.surrender);
	
		userPrefs = PreferenceHelper.open(this, "user");
		customerId = userPrefs.getLong("id", 0L);
		
		// getExtras is used without a null check, so a launch with no extras throws here. A key
		// that is absent yields null, and JSONObject.put then omits it.
		Bundle bundle = getIntent().getExtras();
		this.orderNo = bundle.getString("orderNo");
		this.productCode = bundle.getString("productCode");
		this.productType = bundle.getString("productType");
		
		initViews();
		// If the network check fails, no info is fetched and the redeem controls never get
		// listeners.
		if (InputValidator.checkNetwork(this, false)) {
			requestSurrenderInfo();
		}
	}

	/** 初始化各个控件. */
	private void initViews() {
		backButton = (Button) this.findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleText=(TextView) this.findViewById(R.id.title);
		titleText.setText("赎回");
		hasSurrenderMoneyText = (TextView) this
				.findViewById(R.id.has_surrender_money);
		surrenderAllText = (TextView) this.findViewById(R.id.surrender_all);
		receiveBankText = (TextView) this
				.findViewById(R.id.surrender_receive_bank);
		allMoneyText = (TextView) this.findViewById(R.id.surrender_all_money);
		moneyInput = (EditText) this.findViewById(R.id.surrender_money);
		bankIcon = (ImageView) this.findViewById(R.id.surrender_receive_bank_icon);
		surrenderButton = (Button) this.findViewById(R.id.surrender);
		moneyRelativeLayout = (RelativeLayout) this.findViewById(R.id.surrender_monry_rl);
		moneyLinearLayout = (LinearLayout) this.findViewById(R.id.surrender_monry_ll);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_input_dialog:
			PayPwdForgetActivity.returnResult = 0;
			PayPwdForgetActivity.showRealNameForm = 0;
			Intent intent1 = new Intent(this, PayPwdForgetActivity.class);
			startActivity(intent1);
			break;
		case R.id.surrender_all:
			// Puts the displayed total, formatting included, into the input for the usual
			// validation.
			moneyInput.setText(hasSurrenderMoneyText.getText().toString());
			break;
		case R.id.surrender:  
			// Full redemption takes the formatted total as the amount and skips checkMoney.
			if(surrenderType.equals("0")){
				applyMoney = allMoneyText.getText().toString().trim();
			if (InputValidator.checkNetwork(this, false)) {
				// Blocked before the request so repeated taps do not send duplicates.
				surrenderButton.setClickable(false);
				submitSurrender();
			}
			}else{
				applyMoney = moneyInput.getText().toString().trim();
				// The amount must pass checkMoney against minMoney, maxMoney and multipleMoney
				// before the network check is even made.
				if (InputValidator.checkMoney(this, applyMoney, minMoney , maxMoney, multipleMoney)
						&& InputValidator.checkNetwork(this, false)) {
					surrenderButton.setClickable(false);
					submitSurrender();
				}
			}
			break; 
		case R.id.back:
			// It is the final case, so the absent break changes nothing.
			SurrenderPensionActivity.this.finish();

		}
		
	}

	/**
	 * Limits for a typed amount, read by checkMoney. This class does not assign them.
	 */
	BigDecimal minMoney;
	BigDecimal maxMoney;
	BigDecimal multipleMoney;

	/** 从服务端获取赎回信息。 */
	private void requestSurrenderInfo() {
		// Failures while building or sending are printed and swallowed, leaving the screen empty.
		try {
			JSONObject json = new JSONObject();
			json.put("customerId", customerId);
			json.put("orderNo", orderNo);
			json.put("productCode", productCode);
			json.put("productType", productType);

			// The signed object returned here replaces json and is what gets posted, so every
			// field has to be added before this call.
			json = SignUtil.signRequest(json, this);

			LiteHttpClient httpClient = LiteHttpClient.getInstance(this);
			Request appConfigRequest = new Request(ApiUrls.SURRENDER_INFO_URL);
			appConfigRequest.setMethod(HttpMethod.Post);
			appConfigRequest.addHeader("Content-Type", "application/json");
			// The JSON text is the body's single, unnamed parameter.
			appConfigRequest.addParam("", json.toString());
			// Asynchronous. PensionInfoLoadCallback gets this activity to handle the reply.
			new HttpAsyncExcutor().execute(httpClient, appConfigRequest,
					new PensionInfoLoadCallback(this));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Until this runs, the "all" link and the redeem button have no click listener.
	 */
	protected void showSurrenderInfo() {
		// Loads "<account type>.png" through ImageUrlBuilder into the bank icon and caches it on
		// disk.
		Glide.with(this)
				.load(ImageUrlBuilder.build(
						surrenderInfo.getRecAccountType() + ".png", this))
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(bankIcon);
		surrenderAllText.setOnClickListener(this);
		surrenderButton.setOnClickListener(this);

		
		// Only for full redemption does the input row give way to the fixed-total row.
		if (surrenderType.equals("0")) {
			moneyRelativeLayout.setVisibility(View.GONE);
			moneyLinearLayout.setVisibility(View.VISIBLE);

			allMoneyText.setText(MoneyFormatter.format(surrenderInfo
					.getTotalValue()));
		}
		

		// Filled for every type so the "all" link has a value to copy.
		hasSurrenderMoneyText.setText(MoneyFormatter.format(surrenderInfo
				.getTotalValue()));
		receiveBankText.setText(surrenderInfo.getBankName() + "("
				+ surrenderInfo.getRecAccountNo() + ")");
	}

	/** 提交赎回申请. */
	private void submitSurrender() {
		// Adds applyMoney to the keys used for the info request and posts to the apply URL. On an
		// exception nothing is sent and the redeem button remains disabled.
		try {
			JSONObject json = new JSONObject();
			json.put("customerId", customerId);
			json.put("orderNo", orderNo);
			json.put("applyMoney", applyMoney);
			json.put("productCode", productCode);
			json.put("productType", productType);

			json = SignUtil.signRequest(json, this);

			LiteHttpClient httpClient = LiteHttpClient.getInstance(this);
			Request appConfigRequest = new Request(ApiUrls.SURRENDER_APPLY_URL);
			appConfigRequest.setMethod(HttpMethod.Post);
			appConfigRequest.addHeader("Content-Type", "application/json");
			appConfigRequest.addParam("", json.toString());
			new HttpAsyncExcutor().execute(httpClient, appConfigRequest,
					new PensionSubmitCallback(this));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** 显示赎回确认信息的弹窗. */
	protected void showConfirmDialog() {
		// Not cancelable, so back or an outside tap cannot close it, and only its listeners move
		// the flow on.
		confirmDialog = new ConfirmDialog(this);
		confirmDialog.setCancelable(false);
		confirmWebView = confirmDialog.getWebView();
		// The confirm message from the server is shown as HTML text in UTF-8, with a null base
		// URL.
		confirmWebView.loadDataWithBaseURL(null,
				surrenderInfo.getConfirmMessage(), "text/html", "utf-8", null);
		confirmDialog.setConfirmListener(new PensionConfirmListener(this));
		confirmDialog.setCancelListener(new PensionCancelListener(this));
		confirmDialog.show();
	}

	/** 显示交易密码输入弹窗 */
	final void showPasswordDialog() {
		payPwdDialog = new PasswordDialog(this);
		payPwdDialog.setCancelable(false);
		this.pwdInput = (EditText) payPwdDialog.getPasswordEdit();
		// The forget button is routed to onClick.
		this.dialogConfirmButton = (Button) payPwdDialog.getForgetButton();
		dialogConfirmButton.setOnClickListener(this);
		payPwdDialog.setConfirmListener(new PensionPasswordConfirmListener(
				this));
		payPwdDialog.setCancelListener(new PensionPasswordCancelListener(this));
		payPwdDialog.show();
	}


	/** 校验密码. */
	protected void confirmSurrender() {
		// The hashed password goes with applyMoney, availableMoney and surrenderFee. A null
		// surrenderInfo throws inside the try, so it is printed and no request goes out.
		try {
			JSONObject json = new JSONObject();
			json.put("customerId", customerId);
			json.put("orderNo", orderNo);
			json.put("password", Md5Util.md5(password));
			json.put("applyMoney", applyMoney);
			json.put("availableMoney", surrenderInfo.getAvailableMoney());
			json.put("surrenderFee", surrenderInfo.getSurrenderFee());
			json.put("productCode", productCode);
			json.put("productType", productType);
			
			json = SignUtil.signRequest(json, this);

			LiteHttpClient httpClient = LiteHttpClient.getInstance(this);
			Request versionCodeRequest = new Request(ApiUrls.SURRENDER_CONFIRM_URL);
			versionCodeRequest.setMethod(HttpMethod.Post);
			versionCodeRequest.addHeader("Content-Type", "application/json");
			versionCodeRequest.addParam("", json.toString());
			new HttpAsyncExcutor().execute(httpClient, versionCodeRequest,
					new PensionVersionCallback(this));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
