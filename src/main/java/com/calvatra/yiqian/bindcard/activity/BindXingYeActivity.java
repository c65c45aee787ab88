/*
 * Completes an SMS-verified card binding using a code sent to the mobile number from the extras.
 * onCreate reads the card number, mobile, third-party number and time limit, and also the holder
 * name and ID unless the "hasMessage" extra is true. initViews then posts the countdown task to
 * run after one second. The one bindCard request serves two purposes, chosen by smsFlag: "02"
 * submits the typed code and "01" asks for a resend once the timer view shows the resend label.
 * BindXingYeCallback, which receives this activity, handles each response.
 */
package com.calvatra.yiqian.bindcard.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.dto.BankCardDTO;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.product.dto.BuyXingYeDTO;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import org.json.JSONObject;

/**
 * 兴业绑卡
 */
public class BindXingYeActivity extends BaseActivity implements View.OnClickListener {
	public Button backButton;
	public TextView titleView;
	private String cardNumber;
	/**
	 * When false, the holder name and ID come from the extras and are sent with every bind
	 * request.
	 */
	private boolean hasSmsCode;
	private long customerId;
	private PreferenceHelper userPrefs;
	private TextView mobileView;
	private String holderName, idNo, mobile, authCode;
	String thirdPartyNo;
	TextView timerView;
	EditText codeInput;
	Button confirmButton;
	BankCardDTO bankInfo;
	/**
	 * Time limit from the "maxTime" extra, shown in the hint and the timer; 0 if the extra is
	 * absent.
	 */
	int maxSeconds;
	public static int statusCode;
	/**
	 * Set just before each bindCard call: "02" for submitting the code, "01" for a resend.
	 */
	String smsFlag;
	BuyXingYeDTO buyInfo;
	Handler handler = new Handler();
	/**
	 * Built with a reference to this activity and first run one second after initViews posts it on
	 * handler.
	 */
	Runnable countdownRunnable = new BindXingYeCountdownTask(BindXingYeActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "兴业绑卡", "", "");
		setContentView(R.layout.bind_xingye);
		Bundle b = getIntent().getExtras();
		cardNumber = b.getString("cardNumber");
		mobile = b.getString("mobile");
		thirdPartyNo = b.getString("thirdOtherNo");
		maxSeconds = b.getInt("maxTime");
		customerId = b.getLong("id");
		hasSmsCode = b.getBoolean("hasMessage");
		if (!hasSmsCode) {
			holderName = b.getString("name");
			idNo = b.getString("idno");
		}
		initViews();
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("添加银行卡");
		mobileView = (TextView) findViewById(R.id.bind_xingye_mobile);
		timerView = (TextView) findViewById(R.id.bind_xingye_time);
		codeInput = (EditText) findViewById(R.id.bind_xingye_input_code);
		confirmButton = (Button) findViewById(R.id.bind_xingye_button);
		confirmButton.setOnClickListener(this);
		mobileView.setText(mobile);
		timerView.setOnClickListener(this);
		// Resend starts disabled here, and onClick also requires the timer text to equal the
		// resend label before it sends anything.
		timerView.setClickable(false);
		// For example, a maxTime of 60 puts 60 into both the input hint and the timer text.
		codeInput.setHint("请在" + maxSeconds + "秒内输入验证码");
		timerView.setText(maxSeconds + "秒");
		handler.postDelayed(countdownRunnable, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.bind_xingye_button:
			authCode = codeInput.getText().toString().trim();
			// checkXingYeCode validates the code before the network is checked; the button is then
			// disabled so that only one submission is in flight.
			if (InputValidator.checkXingYeCode(BindXingYeActivity.this, authCode) && InputValidator.checkNetwork(this, false)) {
				confirmButton.setClickable(false);
				smsFlag = "02";
				bindCard();
			}
			break;
		case R.id.bind_xingye_time: {
			// A resend needs both the exact resend label in the timer text and a passing network
			// check.
			if (timerView.getText().toString().equals("重新发送") && InputValidator.checkNetwork(this, false)) {
				timerView.setClickable(false);
				smsFlag = "01";
				bindCard();
			}
			break;
		}
		}
	}

	// 绑卡
	private void bindCard() {
		try {
			JSONObject o = new JSONObject();
			o.put("customerId", customerId);
			o.put("bankCode", cardNumber);
			if (!hasSmsCode) {
				o.put("cardHolder", holderName);
				o.put("certificateCode", idNo);
			}
			o.put("mobile", mobile);
			// On a resend, authCode holds the last submitted code, or stays null if nothing was
			// submitted, in which case org.json's put removes the key.
			o.put("authCode", authCode);
			o.put("xingyeFlag", smsFlag);
			o.put("thirdOtherNo", thirdPartyNo);
			JSONObject j = SignUtil.signRequest(o, this);
			LiteHttpClient c = LiteHttpClient.getInstance(this);
			Request r = new Request(ApiUrls.bindCardUrl).setMethod(HttpMethod.Post);
			r.addHeader("Content-Type", "application/json");
			r.addParam("", j.toString());
			new HttpAsyncExcutor().execute(c, r, new BindXingYeCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the holder name and masked identity values from bankInfo into the "user" preferences;
	 * bankInfo must be non-null when this is called.
	 */
	final void saveUserInfo() {
		userPrefs = PreferenceHelper.getInstance(this, "user");
		userPrefs.putString("realName", bankInfo.getCardHolder());
		userPrefs.putString("realNameStar", bankInfo.getCardHolderStar());
		userPrefs.putString("idnoStar", bankInfo.getCertificateCodeStar());
	}

}
