/*
 * Runs the purchase screen for a fixed-amount product. It posts a signed request for purchase
 * info, and the async reply drives showBuyInfo, which shows the server-given amount and the
 * agreement links and enables buying only when purchaseFlag is true. A buy click needs the
 * agreement checked and a stored pay password; the dialog then hands the password to submitBuy,
 * which posts the product identifiers and an MD5 of the password and opens BuyWaitActivity on
 * success. bindViews must run before the info callback arrives.
 */
package com.calvatra.yiqian.product.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.bindcard.activity.PayPwdForgetActivity;
import com.calvatra.yiqian.bindcard.activity.PayPwdSetActivity;
import com.calvatra.yiqian.customer.dialog.PasswordDialog;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.util.Md5Util;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.product.dto.AgreeMentDTO;
import com.calvatra.yiqian.product.dto.BuyInfoDTO;
import com.calvatra.yiqian.product.dto.BuyXingYeDTO;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

import org.json.JSONObject;

/**
 * 特权产品购买
 */
public class BuyVirtualActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds the plain password taken from the dialog; only its MD5 is sent.
	 */
	String payPassword;
	/**
	 * Stays -1 when no id is stored in preferences.
	 */
	private long customerId;
	private boolean hasPayPwd;

	/**
	 * Null until the info request succeeds.
	 */
	BuyInfoDTO buyInfo;
	AgreeMentDTO agreeMentInfo;

	private PreferenceHelper userPrefs;

	// 标题相关
	public Button backButton;
	public TextView titleView;

	private TextView moneyView; // 投资金额
	private TextView agreementView; // 同意协议
	private CheckBox agreeCheckBox; // 勾选同意
	Button buyButton; // 购买按钮
	private Button dialogButton;// 忘记密码
	PasswordDialog payPwdDialog;
	EditText payPwdInput; // 支付密码输入框

	private String productType;
	private String productCode;
	private String itemCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TrackUtil.trackView(this, "特权购买", "", "");
		setContentView(R.layout.buy_virtual);

		// 从本地获取用户的基础信息
		userPrefs = PreferenceHelper.getInstance(this, "user");
		customerId = userPrefs.getLong("id", -1L);

		// Extras are required; the three product identifiers are sent unchanged in both requests.
		Bundle bundle = getIntent().getExtras();
		productType = bundle.getString("productType");
		productCode = bundle.getString("productCode");
		itemCode = bundle.getString("itemCode");

		if (InputValidator.checkNetwork(BuyVirtualActivity.this, false)) {
			// 拉取购买页面所需的信息(特权)
			requestBuyInfo();
			// The views are bound after the request is queued but before its async callback, which
			// uses them in showBuyInfo.
			bindViews();
		}
	}

	// 拉取购买页面(特权)的信息
	private void requestBuyInfo() {
		try {
			JSONObject jsonParam = new JSONObject();
			jsonParam.put("customerId", customerId);
			jsonParam.put("productCode", productCode);
			jsonParam.put("itemCode", itemCode);
			jsonParam.put("productType", productType);

			JSONObject reqJson = SignUtil.signRequest(jsonParam, this);
			LiteHttpClient client = LiteHttpClient.getInstance(this);
			Request request = new Request(ApiUrls.BUY_INFO_URL).setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", reqJson.toString());
			HttpAsyncExcutor httpAsyncExcutor = new HttpAsyncExcutor();
			httpAsyncExcutor.execute(client, request,
					new HttpModelHandler<BuyInfoDTO>() {
						@Override
						protected void onSuccess(BuyInfoDTO data, Response res) {
							buyInfo = data;
							// Cached for showBuyInfo and for the AgreementClickSpans, which take
							// this activity as their context.
							agreeMentInfo = buyInfo.getAgreementList();
							showBuyInfo();
						}

						@Override
						protected void onFailure(HttpException e, Response res) {
						// Only the trace is printed, so the buy button keeps the inert state
						// bindViews gave it.
						e.printStackTrace();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("购买");
		moneyView = (TextView) findViewById(R.id.buy_virtual_money);
		agreementView = (TextView) findViewById(R.id.buy_virtual_agreement);
		agreeCheckBox = (CheckBox) findViewById(R.id.buy_virtual_checkbox);
		buyButton = (Button) findViewById(R.id.buy_virtual_button);
		// It stays inert unless showBuyInfo finds purchaseFlag true.
		buyButton.setClickable(false);
	}

	// 加载数据
	final void showBuyInfo() {
		// 协议
		if (agreeMentInfo.getAgreeMents() != null) {
			// Resetting the text before appending keeps repeated loads from piling up agreement
			// text.
			agreementView.setText("同意");
			for (int i = 0; i < agreeMentInfo.getAgreeMents().size(); i++) {
				String textView = agreeMentInfo.getAgreeMents().get(i).getShowTextLeft();
				String agreeMentName = agreeMentInfo.getAgreeMents().get(i).getAgreeMentName();
				String textView1 = agreeMentInfo.getAgreeMents().get(i).getShowTextRight();
				SpannableString span = new SpannableString(agreeMentName);
				span.setSpan(new AgreementClickSpan(this, agreeMentName, i), 0, agreeMentName.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				agreementView.append(textView);
				agreementView.append(span);
				agreementView.append(textView1);
			}
			agreementView.setMovementMethod(LinkMovementMethod.getInstance());
		}

		// The amount is fixed by the server; this screen has no amount input.
		moneyView.setText(buyInfo.getOrderAmount());
		// 购买按钮
		if (!buyInfo.isPurchaseFlag()) {
			buyButton.setText(buyInfo.getBtnText());
		} else {
			buyButton.setText("购买");
			buyButton.setOnClickListener(this);
			buyButton.setClickable(true);
			buyButton.setBackgroundResource(R.drawable.round_button);
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;

		switch (view.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.btn_input_dialog:
			userPrefs = PreferenceHelper.getInstance(this, "user");
			// Preferences are re-read so the choice of showRealNameForm reflects the profile as it
			// is now; returnResult is 1 on this screen.
			PayPwdForgetActivity.returnResult = 1;
			intent = new Intent(BuyVirtualActivity.this,
					PayPwdForgetActivity.class);
			if (!userPrefs.getString("realName", "-1").equals("-1")
					&& !userPrefs.getString("idnoStar", "-1").equals("-1")) {
				// 真实姓名和身份证号都存在
				PayPwdForgetActivity.showRealNameForm = 0;
			} else {
				// 真实姓名或身份证号不存在
				PayPwdForgetActivity.showRealNameForm = 1;
			}
			startActivity(intent);
			break;

		case R.id.buy_virtual_button:
			// 购买
			userPrefs = PreferenceHelper.getInstance(this, "user");
			// Read at click time, so a password set in PayPwdSetActivity is picked up after
			// returning.
			hasPayPwd = userPrefs.getBoolean("hasPayPwd", false);
			if (InputValidator.checkAgreement(BuyVirtualActivity.this, agreeCheckBox)) {
				if (hasPayPwd) {
					// Disabled until the dialog is cancelled or the order fails.
					buyButton.setClickable(false);
					showPayPwdDialog();
				} else {
					// Without a pay password the set-up screen opens and the buy button keeps its
					// state.
					intent = new Intent(BuyVirtualActivity.this,
							PayPwdSetActivity.class);
					startActivity(intent);
				}
			}
			break;
		}
	}

	// 支付密码的弹出框
	private void showPayPwdDialog() {
		payPwdDialog = new PasswordDialog(BuyVirtualActivity.this);
		// The dialog is not cancelable, so only the confirm and cancel listeners close it.
		payPwdDialog.setCancelable(false);
		payPwdInput = (EditText) payPwdDialog.getPasswordEdit();
		dialogButton = (Button) payPwdDialog.getForgetButton();
		dialogButton.setOnClickListener(this);
		payPwdDialog.setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Captured before dismissing, for submitBuy to hash.
						payPassword = payPwdInput.getText().toString().trim();
						// 隐藏软键盘
						InputMethodManager inputManager = (InputMethodManager) payPwdInput
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(
								payPwdInput.getApplicationWindowToken(), 0);
						payPwdDialog.dismiss();
						// 购买特权
						submitBuy();
					}
				});

		payPwdDialog.setCancelListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						payPwdDialog.dismiss();
						buyButton.setClickable(true);
					}
				});
		payPwdDialog.show();
	}

	// 特权购买
	final void submitBuy() {
		// Unlike a card purchase, the order carries no amount or card fields, only the customer,
		// product identifiers and password hash.
		try {
			JSONObject jsonParam = new JSONObject();
			jsonParam.put("customerId", customerId);
			jsonParam.put("productCode", productCode);
			jsonParam.put("itemCode", itemCode);
			jsonParam.put("productType", productType);
			jsonParam.put("password", Md5Util.md5(payPassword));

			JSONObject reqJson = SignUtil.signRequest(jsonParam, this);
			LiteHttpClient client = LiteHttpClient.getInstance(this);
			Request request = new Request(ApiUrls.BUY_URL).setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", reqJson.toString());
			HttpAsyncExcutor httpAsyncExcutor = new HttpAsyncExcutor();
			httpAsyncExcutor.execute(client, request,
					new HttpModelHandler<BuyXingYeDTO>() {
						@Override
						protected void onSuccess(BuyXingYeDTO data, Response res) {
							// The success reply is not kept; reaching BuyWaitActivity is the only
							// outcome.
							Intent intent = new Intent(BuyVirtualActivity.this,
									BuyWaitActivity.class);
							startActivity(intent);
						}

						@Override
						protected void onFailure(HttpException e, Response res) {
						// Re-enabled so the purchase can be retried after a failed request.
						buyButton.setClickable(true);
							e.printStackTrace();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
