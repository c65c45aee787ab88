/*
 * Collects a mobile number and SMS code to bind the bank card described by the intent extras,
 * asking for holder name and ID number only when those extras are missing. onCreate reads the
 * extras and the stored activation type, and initViews then shows either the masked holder details
 * or input fields. Clicks drive two signed JSON POSTs: sendAuthCode asks for an SMS code and
 * bindCard submits the binding, each passing its response to a callback that receives this
 * activity. bindCard reads the session id that saveSessionId stores from customerInfo. The change
 * button hands the same card extras to BindMoneyActivity, and onActivityResult closes this screen
 * when that flow reports back.
 */
package com.calvatra.yiqian.bindcard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.dto.BankCardDTO;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.activity.WebviewActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.common.config.ImageUrlBuilder;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.customer.dto.CustomerInfoDTO;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import org.json.JSONObject;

/**
 * 短信绑卡页面一
 */
public class BindBankMessageActivity extends BaseActivity implements View.OnClickListener {
	public Button backButton;
	public TextView titleView;
	private ImageView bankIconView;
	private TextView nameView, idView, cardNumberView;
	private EditText nameInput, idInput, mobileInput, codeInput;
	Button nextButton, getCodeButton;
	private Button changeButton, bankRangeButton;
	/**
	 * These fields are filled from the extras. holderName and certificateCode are replaced by
	 * typed input in manual mode, mobileCode and authCode are read at click time, and sessionId is
	 * read when bindCard runs.
	 */
	private String holderName, idnoStar, certificateCode, bankName, bankSubName, bankCode,
			cardNumber, mobileCode, authCode, sessionId;
	private PreferenceHelper sidPrefs, queryPrefs, userPrefs;
	private String activateType;
	private long customerId;
	/**
	 * True only when both the name and the masked ID extras are present; it decides whether the
	 * name and ID inputs are shown, validated and sent.
	 */
	private boolean prefilled = true;
	public static int bindStatus;

	/**
	 * Starting value for the resend countdown. It is package-visible, like handler, customerInfo
	 * and bankInfo, which helper classes in this package built with this activity can reach.
	 */
	int countdownSeconds = 60;
	Handler handler = new Handler();
	/**
	 * Built once per activity instance with a reference back to it; handler is the Handler created
	 * alongside it.
	 */
	Runnable countdownRunnable = new BindBankCountdownTask(BindBankMessageActivity.this);
	CustomerInfoDTO customerInfo;
	BankCardDTO bankInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "短信绑卡", "", "");
		setContentView(R.layout.bind_bank_card);
		queryPrefs = PreferenceHelper.getInstance(this, "quary");
		activateType = queryPrefs.getString("activateType", "-1");
		// getExtras() is used without a null check, so this screen must be started with extras; a
		// missing "id" extra leaves customerId at 0.
		Bundle b = getIntent().getExtras();
		holderName = b.getString("name");
		idnoStar = b.getString("idnoStar");
		bankName = b.getString("bank");
		bankSubName = b.getString("bankSub");
		bankCode = b.getString("bankCode");
		cardNumber = b.getString("cardNumber");
		customerId = b.getLong("id");
		// If either value is missing, the screen switches to manual entry of name and ID.
		if (holderName == null || idnoStar == null) {
			prefilled = false;
		}
		initViews();
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("添加银行卡");
		nameView = (TextView) findViewById(R.id.tv_bind_name);
		idView = (TextView) findViewById(R.id.tv_bind_ID);
		cardNumberView = (TextView) findViewById(R.id.bind_card_number);
		cardNumberView.setText(bankName);
		nameInput = (EditText) findViewById(R.id.et_bind_name);
		idInput = (EditText) findViewById(R.id.et_bind_ID);
		mobileInput = (EditText) findViewById(R.id.bind_input_mobile);
		codeInput = (EditText) findViewById(R.id.bind_input_code);
		bankIconView = (ImageView) findViewById(R.id.bind_message_icon);
		// The bank logo is looked up by bankCode plus ".png"; DiskCacheStrategy.ALL keeps both the
		// source and the transformed image in Glide's disk cache.
		Glide.with(this)
				.load(ImageUrlBuilder.getUrl(bankCode + ".png", this))
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(bankIconView);
		nextButton = (Button) findViewById(R.id.bind_next);
		getCodeButton = (Button) findViewById(R.id.bind_get_code);
		changeButton = (Button) findViewById(R.id.bind_change);
		// Activation type "1" from the "quary" preferences shows the button that switches to
		// transfer verification; any other value, including the default "-1", keeps the layout's
		// visibility.
		if (activateType.equals("1")) {
			changeButton.setVisibility(View.VISIBLE);
		}
		bankRangeButton = (Button) findViewById(R.id.bind_bank_range);
		nextButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		changeButton.setOnClickListener(this);
		bankRangeButton.setOnClickListener(this);
		// In prefilled mode the masked name and ID are shown as text and the inputs are hidden, so
		// onClick never reads them.
		if (prefilled) {
			nameView.setVisibility(View.VISIBLE);
			idView.setVisibility(View.VISIBLE);
			nameInput.setVisibility(View.GONE);
			idInput.setVisibility(View.GONE);
			nameView.setText(holderName);
			idView.setText(idnoStar);
		}
	}

	// 根据id判断点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Forwards the extras this screen received to BindMoneyActivity; request code 1 is the
		// value onActivityResult matches.
		case R.id.bind_change: {
			Intent intent = new Intent(this, BindMoneyActivity.class);
			Bundle b = new Bundle();
			b.putLong("id", customerId);
			b.putString("name", holderName);
			b.putString("idnoStar", idnoStar);
			b.putString("bank", bankName);
			b.putString("bankSub", bankSubName);
			b.putString("bankCode", bankCode);
			b.putString("cardNumber", cardNumber);
			intent.putExtras(b);
			startActivityForResult(intent, 1);
			break;
		}
		case R.id.bind_get_code:
			mobileCode = mobileInput.getText().toString().trim();
			if (InputValidator.checkMobile(BindBankMessageActivity.this, mobileCode)
					&& InputValidator.checkNetwork(this, false)) {
				// The button is disabled before the request so that repeated taps do not send more
				// codes.
				getCodeButton.setClickable(false);
				// 发送验证码
				sendAuthCode();
			}
			break;
		case R.id.bind_next:// 进入下一个页面前的判断
			mobileCode = mobileInput.getText().toString().trim();
			authCode = codeInput.getText().toString().trim();
			// The typed name and ID are read only in manual mode; otherwise holderName keeps its
			// extra and certificateCode stays null.
			if (!prefilled) {
				holderName = nameInput.getText().toString().trim();
				certificateCode = idInput.getText().toString().trim();
			}
			// The checks run left to right and stop at the first failure; for example, an invalid
			// mobile number skips the code, name, ID and network checks. The name check receives
			// 20 as its length argument.
			if (InputValidator.checkMobile(BindBankMessageActivity.this, mobileCode)
					&& InputValidator.checkAuthCode(BindBankMessageActivity.this, authCode)) {
				if (!prefilled) {
					if (InputValidator.checkName(BindBankMessageActivity.this, holderName, 20)
							&& InputValidator.checkIdNumber(BindBankMessageActivity.this, certificateCode)
							&& InputValidator.checkNetwork(this, false)) {
						nextButton.setClickable(false);
						bindCard();
					}
				} else {
					if (InputValidator.checkNetwork(this, false)) {
						nextButton.setClickable(false);
						bindCard();
					}
				}
			}
			break;
		case R.id.bind_bank_range: {
			WebviewActivity.type = 9;
			Intent intent = new Intent(this, WebviewActivity.class);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	// 绑卡
	private void bindCard() {
		// Reads the session id saved by saveSessionId, defaulting to "-1" when none has been
		// stored.
		sidPrefs = PreferenceHelper.getInstance(this, "sid");
		sessionId = sidPrefs.getString("bindCardSid", "-1");
		try {
			JSONObject o = new JSONObject();
			o.put("customerId", customerId);
			// The card number is sent under the key "bankCode"; the bank's own code is used only
			// for the icon.
			o.put("bankCode", cardNumber);
			// Holder name and ID are sent only in manual mode, matching what onClick validated.
			if (!prefilled) {
				o.put("cardHolder", holderName);
				o.put("certificateCode", certificateCode);
			}
			o.put("mobile", mobileCode);
			o.put("authCode", authCode);
			o.put("sessionId", sessionId);
			// The signed object, not o, is posted as the single unnamed body parameter with a JSON
			// content type.
			JSONObject j = SignUtil.signRequest(o, this);
			LiteHttpClient c = LiteHttpClient.getInstance(this);
			Request r = new Request(ApiUrls.bindCardUrl).setMethod(HttpMethod.Post);
			r.addHeader("Content-Type", "application/json");
			r.addParam("", j.toString());
			// The request runs asynchronously, and BindCardCallback, which holds this activity,
			// handles the response.
			new HttpAsyncExcutor().execute(c, r, new BindCardCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 发送验证码
	public void sendAuthCode() {
		try {
			JSONObject o = new JSONObject();
			// The mobile number goes under "operateCode", with operateType "bindcard" marking the
			// purpose of the code.
			o.put("operateCode", mobileCode);
			o.put("operateType", "bindcard");
			JSONObject j = SignUtil.signRequest(o, this);
			LiteHttpClient c = LiteHttpClient.getInstance(this);
			Request r = new Request(ApiUrls.sendAuthCodeUrl).setMethod(HttpMethod.Post);
			r.addHeader("Content-Type", "application/json");
			r.addParam("", j.toString());
			new HttpAsyncExcutor().execute(c, r, new SendCodeCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the holder name, masked name and masked ID from bankInfo into the "user" preferences;
	 * bankInfo must be non-null when this is called.
	 */
	final void saveUserInfo() {
		userPrefs = PreferenceHelper.getInstance(this, "user");
		userPrefs.putString("realName", bankInfo.getCardHolder());
		userPrefs.putString("realNameStar", bankInfo.getCardHolderStar());
		userPrefs.putString("idnoStar", bankInfo.getCertificateCodeStar());
	}

	/**
	 * Stores customerInfo's session id for the next bindCard call; customerInfo must be non-null
	 * when this is called.
	 */
	final void saveSessionId() {
		sidPrefs = PreferenceHelper.getInstance(this, "sid");
		sidPrefs.putString("bindCardSid", customerInfo.getSessionId());
	}

	// 接收打款页面返回的resultCode
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK from the transfer flow is passed on to this screen's caller before closing.
		// Result code 2 closes the screen without setting a result, and any other result keeps it
		// open.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		} else if (requestCode == 1 && resultCode == 2) {
			finish();
		}
	}

}
