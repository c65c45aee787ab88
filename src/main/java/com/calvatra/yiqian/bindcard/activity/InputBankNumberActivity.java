/*
 * Takes the card number to bind, validates it, and posts a signed query with the customer id and
 * card number to InputBankNumberCallback, which receives this activity. onCreate loads the
 * customer id and the activation type and text from preferences, then initViews wires the buttons.
 * onActivityResult closes this screen when a follow-up started with request code 1 reports
 * success.
 */
package com.calvatra.yiqian.bindcard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.activity.WebviewActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import org.json.JSONObject;

/**
 * 输入所要绑定的银行卡号
 */
public class InputBankNumberActivity extends BaseActivity implements
		View.OnClickListener {

	public Button backButton;
	public TextView titleView;
	private EditText cardNumberInput;
	Button nextButton;
	private Button bankRangeButton;
	String cardNumber;
	String activateText;
	String activateType;
	long customerId;
	private PreferenceHelper userStore;
	private PreferenceHelper quaryStore;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "验证银行卡", "", "");
		setContentView(R.layout.input_bank_card);
		userStore = PreferenceHelper.getInstance(this, "user");
		// The customer id is -1 when none is stored. The two activation strings likewise fall back
		// to the text -1.
		customerId = userStore.getLong("id", -1L);
		quaryStore = PreferenceHelper.getInstance(this, "quary");
		activateType = quaryStore.getString("activateType", "-1");
		activateText = quaryStore.getString("activateText", "-1");
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.back:
			finish();
			break;
		// 银行卡信息
		case R.id.input_card_next:
			cardNumber = cardNumberInput.getText().toString().trim();
			// The network check runs only after the card number passes. The button is disabled
			// just before the query so a second tap cannot send it twice.
			if (InputValidator.checkCardNumber(this, cardNumber, 6, 20)
					&& InputValidator.checkNetwork(this, false)) {
				nextButton.setClickable(false);
				queryCardNumber();
			}
			break;
		// 银行支持范围
		case R.id.input_bank_range:
			WebviewActivity.type = 9;
			startActivity(new Intent(this, WebviewActivity.class));
			break;
		}
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("绑定银行卡");
		cardNumberInput = (EditText) findViewById(R.id.input_card_number);
		nextButton = (Button) findViewById(R.id.input_card_next);
		bankRangeButton = (Button) findViewById(R.id.input_bank_range);
		nextButton.setOnClickListener(this);
		bankRangeButton.setOnClickListener(this);
	}

	private void queryCardNumber() {
		try {
			JSONObject params = new JSONObject();
			params.put("customerId", customerId);
			// The card number goes out under the cardBookCode key and is signed together with the
			// customer id.
			params.put("cardBookCode", cardNumber);
			JSONObject dataMap = SignUtil
					.signRequest(params, this);
			LiteHttpClient liteHttpClient = LiteHttpClient
					.getInstance(this);
			Request request = new Request(ApiUrls.queryCardNumber)
					.setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", dataMap.toString());
			HttpAsyncExcutor httpExcutor = new HttpAsyncExcutor();
			InputBankNumberCallback callBack = new InputBankNumberCallback(this);
			httpExcutor.execute(liteHttpClient, request, callBack);

		} catch (Exception e) {
			// The call returns immediately. If building the request throws, the exception is only
			// printed and this method leaves the next button unclickable.
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Unlike the mobile-number screen, this only closes itself and sets no result for its
		// caller.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			finish();
		}
	}
}
