/*
 * Shows the phone-credit exchange screen and runs the same flow as the jifenbao screen, with a
 * mobile number in place of an account and gift id 1. onCreate reads the points extras and the
 * customer id, binds the views, and, if the login check passes, requests the gift info through
 * MobileGiftInfoCallback. The exchange button validates the number and the amount, then opens a
 * non-cancelable confirm dialog. That dialog's listeners, like the password dialog's, receive this
 * activity and reach its package-visible fields and methods, ending in submitExchange.
 */
package com.calvatra.yiqian.customer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
 * 话费兑换
 * 
 */
public class MyPointsMobileActivity extends BaseActivity implements
		View.OnClickListener {
	public Button backButton;
	public TextView titleView;
	public TextView pointsView;
	public TextView pointsUseView;
	private EditText rechargeMobileEdit;
	EditText dialogMobileEdit;
	Button exchangeButton;
	private Button explainButton;
	private Button dialogConfirmButton;
	TextView usePointsView;
	private TextView dialogMobileView;
	private TextView dialogAmountView;
	private String points;
	String amount;//消耗的一仟币
	private String mobile;//充值手机号
	String payPassword;//交易密码
	String exchangeNum;
	private String usePoints;
	/**
	 * Taken from the "user" preferences key "id"; defaults to 0.
	 */
	private long customerId;
	BigDecimal exchangeAmount;
	ConfirmDialog confirmDialog;
	PasswordDialog passwordDialog;
	private PreferenceHelper userPrefs;
	 PointsInfoDTO pointsInfo;
	 LinearLayout mobileLayout;
	int pendingCount;
	 String[] optionLabels;
	 Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "兑换话费","","");
		// Kept as a package-visible Context reference to this activity.
		context=this;
		setContentView(R.layout.my_points_mobile);
		
		// Extras and "use_points" must be present; bindViews calls equals on usePoints, so a null
		// value throws.
		Bundle bundle = getIntent().getExtras();
		points = bundle.getString("points");
		usePoints = bundle.getString("use_points");
		userPrefs =PreferenceHelper.getPreferences(this, "user");
		customerId = userPrefs.getLong("id", 0);
		
		// The views (the back button too) are bound offline as well; only the request needs the
		// network.
		bindViews();
		if(InputValidator.checkLogin(this, false)){
			requestGiftInfo();
		}
	}

	private void requestGiftInfo() {
		try {
			JSONObject jo=new JSONObject();
			// Gift id 1 identifies the phone-credit gift and must match the one in
			// submitExchange.
			int giftId=1;
			jo.put("giftId", giftId);
			
			// The signed JSON is sent as the raw POST body under an empty parameter name, marked
			// application/json.
			JSONObject jo2 = SignUtil.signRequest(jo, this);
			LiteHttpClient client =LiteHttpClient.getInstance(this);
			Request request = new Request(ApiUrls.GIFT_INFO).setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", jo2.toString());
			HttpAsyncExcutor asyncExcutor =new HttpAsyncExcutor();
			// The response arrives asynchronously in MobileGiftInfoCallback, which holds this
			// activity.
			asyncExcutor.execute(client, request,new MobileGiftInfoCallback(this));;
		} catch (Exception e) {
		}
	}

	/**
	 * 初始化页面
	 */
	private void bindViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("兑换话费");
		
		pointsView = (TextView) findViewById(R.id.my_points);
		pointsUseView = (TextView) findViewById(R.id.my_points_use);
		pointsView.setText(points);
		// An empty used-points extra is shown as "0".
		if (!usePoints.equals("")) {
			pointsUseView.setText(usePoints);
		} else {
			pointsUseView.setText("0");
		}
		rechargeMobileEdit = (EditText)findViewById(R.id.recharge_mobile);
		usePointsView = (TextView) findViewById(R.id.mobile_use_points);
		exchangeButton = (Button) findViewById(R.id.mobile_exchange_button);
		explainButton = (Button) findViewById(R.id.mobile_exchange_explain);
		exchangeButton.setOnClickListener(this);
		explainButton.setOnClickListener(this);	
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mobile_exchange_button:
			// Trimmed and kept in a field for the confirm dialog and for submitExchange.
			mobile = rechargeMobileEdit.getText().toString().trim();
			// The count check runs only if the number check passes; here it is given amount and
			// mode 0, whereas the jifenbao screen passes the typed count and mode 1.
			if(InputValidator.checkMobile(this, mobile)&&InputValidator.checkExchangeCount(this, amount, usePoints, 0))
			{
				showRechargeConfirmDialog();
			}
			break;
		case R.id.mobile_exchange_explain:
			// The static page type must be set before startActivity; this screen uses 4.
			WebviewActivity.type=4;
			startActivity(new Intent(this, WebviewActivity.class));
			break;	
		case R.id.btn_input_dialog:
			// Both static flags are cleared to 0 before the forgot-password screen opens.
			PayPwdForgetActivity.returnResult=0;
			PayPwdForgetActivity.showRealNameForm=0;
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
	private void showRechargeConfirmDialog() {

		this.confirmDialog = new ConfirmDialog(this);
		// With setCancelable(false) the back key cannot close it, so the user leaves only through
		// the confirm or cancel listener.
		this.confirmDialog.setCancelable(false);

		dialogMobileView = (TextView) confirmDialog.getAccountView();
		dialogAmountView = (TextView) confirmDialog.getAmountView();

		dialogMobileView.setText("充值号码：" + mobile);
		dialogAmountView.setText("消耗一仟币：" + amount);

		this.confirmDialog
				.setConfirmListener(new MobileConfirmListener(this));
		this.confirmDialog.setCancelListener(new MobileCancelListener(this));
		this.confirmDialog.show();
	}
	
	/*
	 * 显示输入交易密码窗口
	 */
	final void showRechargePasswordDialog() {
		// A new password dialog is built on each call and overwrites the field.
		passwordDialog = new PasswordDialog(this);
		passwordDialog.setCancelable(false);

		// Stored in a package-private field that same-package helpers holding this activity can
		// read.
		dialogMobileEdit = (EditText) passwordDialog.getPasswordEdit();
		dialogConfirmButton = (Button) passwordDialog.getForgetButton();
		// The forget button goes to onClick, where the R.id.btn_input_dialog case opens the
		// forgotten-password flow.
		dialogConfirmButton.setOnClickListener(this);
		passwordDialog
				.setConfirmListener(new MobilePasswordConfirmListener(this));
		passwordDialog.setCancelListener(new MobilePasswordCancelListener(this));
		passwordDialog.show();
	}

	
	/**
	 * 兑换手机话费
	 */
	protected void submitExchange() {
		try {
			JSONObject jo=new JSONObject();
			// Gift id 1 matches requestGiftInfo.
			int giftId=1;
			jo.put("customerId", customerId);		
			jo.put("exchangeNum", exchangeNum);
			jo.put("exchangeDetail", mobile);
			// payPassword must be set before this call; only its MD5 digest goes into the body.
			jo.put("payPassword",Md5Util.md5(payPassword));
			jo.put("giftId", giftId);
			
			JSONObject jo2 = SignUtil.signRequest(jo, this);
			LiteHttpClient client =LiteHttpClient.getInstance(this);
			Request request = new Request(ApiUrls.GIFT_EXCHANGE).setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", jo2.toString());
			HttpAsyncExcutor asyncExcutor =new HttpAsyncExcutor();
			// Runs asynchronously; MobileExchangeResultCallback receives this activity to handle
			// the reply.
			asyncExcutor.execute(client, request,new MobileExchangeResultCallback(this));;
		} catch (Exception e) {
		}
		
	}
	
}
