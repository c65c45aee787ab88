/*
 * Shows the screen for exchanging points for jifenbao credited to an entered account, and walks
 * the user from input to a signed exchange request. onCreate reads the points and used-points
 * extras and the customer id, binds the views, then, if the login check passes, asks the server
 * for the gift's info asynchronously. Pressing the exchange button validates the account and count
 * and opens a non-cancelable confirm dialog whose listeners receive this activity. The password
 * dialog builder and submitExchange are package-visible, so those same-package helpers can call
 * them, and they read fields such as amount and payPassword.
 */
package com.calvatra.yiqian.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.bindcard.activity.PayPwdForgetActivity;
import com.calvatra.yiqian.customer.dialog.PasswordDialog;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.activity.WebviewActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.util.Md5Util;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.customer.dialog.ConfirmDialog;
import com.calvatra.yiqian.customer.dto.PointsInfoDTO;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * 兑换集分宝
 * 
 */
public class MyPointsJifenbaoActivity extends BaseActivity implements
		View.OnClickListener {
	public Button backButton;
	public TextView titleView;
	public TextView pointsView;
	public TextView pointsUseView;
	private EditText accountEdit;
	EditText exchangeCountEdit;
	EditText passwordEdit;
	Button exchangeButton;
	private Button explainButton;
	private Button dialogConfirmButton;
	TextView usePointsView;
	private TextView dialogAccountView;
	private TextView dialogAmountView;
	private String points;
	String amount;// 消耗的一仟币
	private String account;// 充值账号
	String payPassword;// 交易密码
	private String usePoints; // 已使用集分宝数目
	private String exchangeNum;// 充值集分宝数目
	/**
	 * Read from the "user" preferences under key "id"; 0 when nothing is stored.
	 */
	private long customerId;
	BigDecimal exchangeAmount;
	ConfirmDialog confirmDialog;
	PasswordDialog passwordDialog;
	private PreferenceHelper userPrefs;
	PointsInfoDTO pointsInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "兑换集分宝", "", "");

		setContentView(R.layout.my_points_jifenbao);

		// The launching intent must carry extras, and "use_points" must not be null, because
		// initViews calls equals on it.
		Bundle bundle = getIntent().getExtras();
		points = bundle.getString("points");
		usePoints = bundle.getString("use_points");
		userPrefs = PreferenceHelper.getPreferences(this, "user");
		customerId = userPrefs.getLong("id", 0);

		// The views (the back button too) are bound offline as well; only the gift-info request
		// needs the network.
		initViews();
		// The gift-info request is sent only when the login check passes; otherwise the screen
		// keeps the values passed in the intent.
		if (InputValidator.checkLogin(this, false)) {
			requestGiftInfo();
		}
	}

	/**
	 * 查询兑换礼品信息
	 */
	private void requestGiftInfo() {

		try {
			JSONObject jo = new JSONObject();
			// Gift id 2 selects this gift, and submitExchange sends the same id, so the info and
			// the exchange refer to one gift.
			int giftId = 2;
			jo.put("giftId", giftId);

			// The signed object, not jo itself, is sent; it goes as the whole POST body under an
			// empty parameter name, with a JSON content type.
			JSONObject jo2 = SignUtil.signRequest(jo, this);
			LiteHttpClient client = LiteHttpClient.getInstance(this);
			Request request = new Request(ApiUrls.GIFT_INFO).setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", jo2.toString());
			HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
			// The call returns at once; GiftInfoCallback gets this activity and handles the
			// response later, after onCreate has finished.
			asyncExcutor.execute(client, request, new GiftInfoCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 集分宝输入框限制
	 */
	protected void watchExchangeCount() {
		// Must run after initViews, since exchangeCountEdit is null until it is bound there.
		exchangeCountEdit.addTextChangedListener(new ExchangeCountWatcher(this));

	}

	/**
	 * 初始化页面
	 */
	private void initViews() {

		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("兑换集分宝");

		pointsView = (TextView) findViewById(R.id.my_points);
		pointsUseView = (TextView) findViewById(R.id.my_points_use);
		pointsView.setText(points);
		// An empty used-points string is shown as "0".
		if (!usePoints.equals("")) {
			pointsUseView.setText(usePoints);
		} else {
			pointsUseView.setText("0");
		}
		accountEdit = (EditText) findViewById(R.id.zhifubao);
		exchangeCountEdit = (EditText) findViewById(R.id.exchange_count);
		usePointsView = (TextView) findViewById(R.id.jifenbao_use_points);
		exchangeButton = (Button) findViewById(R.id.jifenbao_exchange_button);
		explainButton = (Button) findViewById(R.id.jifenbao_exchange_explain);
		exchangeButton.setOnClickListener(this);
		explainButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jifenbao_exchange_button:
			// Both inputs are trimmed and stored in fields because submitExchange reads them
			// later, after both dialogs have closed.
			account = accountEdit.getText().toString().trim();
			exchangeNum = exchangeCountEdit.getText().toString().trim();
			// The && short-circuits: the count is checked only if the account passes, and the
			// dialog opens only when both pass; the last argument is 1 here and 0 on the
			// phone-credit screen.
			if (InputValidator.checkAccount(this, account)
					&& InputValidator.checkExchangeCount(this, exchangeNum,
							usePoints, 1))
			{
				showExchangeConfirmDialog();
			}
			break;
		case R.id.jifenbao_exchange_explain:
			// The static page type is set before startActivity so that it is already in place when
			// the web screen starts.
			WebviewActivity.type = 5;
			startActivity(new Intent(this, WebviewActivity.class));
			break;
		case R.id.btn_input_dialog:
			// Both static flags on the forgot-password screen are reset to 0 before it is
			// launched.
			PayPwdForgetActivity.returnResult = 0;
			PayPwdForgetActivity.showRealNameForm = 0;
			startActivity(new Intent(this, PayPwdForgetActivity.class));
			break;

		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 显示确认充值信息窗口
	 */
	private void showExchangeConfirmDialog() {

		this.confirmDialog = new ConfirmDialog(this);
		// Not cancelable, so the back key does not dismiss it; it closes only through its confirm
		// or cancel listener.
		this.confirmDialog.setCancelable(false);

		dialogAccountView = (TextView) confirmDialog.getAccountView();
		dialogAmountView = (TextView) confirmDialog.getAmountView();

		dialogAccountView.setText("充值账号：" + account);
		dialogAmountView.setText("消耗一仟币：" + amount);

		this.confirmDialog.setConfirmListener(new RechargeConfirmListener(this));
		this.confirmDialog.setCancelListener(new RechargeCancelListener(this));
		this.confirmDialog.show();
	}

	/*
	 * 显示输入交易密码窗口
	 */
	final void showExchangePasswordDialog() {
		// A fresh dialog is built on each call, and it replaces the previous one in the field.
		passwordDialog = new PasswordDialog(this);
		passwordDialog.setCancelable(false);

		passwordEdit = (EditText) passwordDialog.getPasswordEdit();
		dialogConfirmButton = (Button) passwordDialog.getForgetButton();
		// The dialog's forget button is routed to onClick, which treats R.id.btn_input_dialog as
		// the link to the forgotten-password flow.
		dialogConfirmButton.setOnClickListener(this);
		passwordDialog
				.setConfirmListener(new PasswordConfirmListener(this));
		passwordDialog.setCancelListener(new PasswordCancelListener(this));
		passwordDialog.show();
	}

	/**
	 * 兑换集分宝
	 */
	protected void submitExchange() {
		try {
			JSONObject jo = new JSONObject();
			int giftId = 2;
			// The body holds the customer id, the entered count, the account as exchangeDetail,
			// the MD5 of the trade password and gift id 2.
			jo.put("customerId", customerId);
			jo.put("exchangeNum", exchangeNum);
			jo.put("exchangeDetail", account);
			// payPassword must already be set before this method runs; only its MD5 is put in the
			// request.
			jo.put("payPassword", Md5Util.md5(payPassword));
			jo.put("giftId", giftId);

			JSONObject jo2 = SignUtil.signRequest(jo, this);
			LiteHttpClient client = LiteHttpClient.getInstance(this);
			Request request = new Request(ApiUrls.GIFT_EXCHANGE).setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", jo2.toString());
			HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
			// Asynchronous like the info request; ExchangeResultCallback receives this activity to
			// act on the result.
			asyncExcutor.execute(client, request, new ExchangeResultCallback(
					this));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
