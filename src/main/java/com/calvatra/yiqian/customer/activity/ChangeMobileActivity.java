/*
 * Verifies the old mobile before a number change: the masked old number from the "user"
 * preferences is shown, and the get-code tap posts a signed request with the customer id and
 * operate type "modtelnum". The submit tap checks the code, then the new number, then the network,
 * and posts customer id, code and the session id stored under "changeSid" to the modify-mobile
 * endpoint. Responses go to ChangeMobileGetCodeCallback and ChangeMobileSubmitCallback, each given
 * this activity. The new number is not in that request but stays in the package-visible newMobile
 * field, and saveSession writes customerInfo's session id, which this class does not assign.
 */
package com.calvatra.yiqian.customer.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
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
 * 修改手机号
**/
public class ChangeMobileActivity extends BaseActivity implements View.OnClickListener{
	public Button backButton;
	public TextView titleView;
	private EditText newMobileInput;
	private EditText codeInput;
	private TextView oldMobileText;
    Button submitButton;
    TextView getCodeView;
    CustomerInfoDTO customerInfo;
    /**
     * Countdown state is package-visible and shared with ChangeMobileCountdownRunnable, which is
     * created with this activity at construction.
     */
    int countdownSeconds = 60;
    Handler countdownHandler = new android.os.Handler();
    Runnable countdownTask = new ChangeMobileCountdownRunnable(this);
    private PreferenceHelper userPrefs;
	private String oldMobile;
	private long customerId;
	/**
	 * Set on submit after trimming; verifyOldMobile does not send it.
	 */
	String newMobile;
	private String sessionId;
	private PreferenceHelper sidPrefs;
	private String authCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "旧手机号验证", "", "");
		setContentView(R.layout.mobile_change);
		userPrefs = PreferenceHelper.open(this , "user");
		// The masked number, or "-1" if none is stored, is only displayed.
		oldMobile = userPrefs.getString("mobileStar", "-1");
		customerId = userPrefs.getLong("id", -1);
		bindViews();
	}

	private void bindViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
        titleView.setText("修改手机号");
        oldMobileText = (TextView) findViewById(R.id.tv_old_mobile);
        oldMobileText.setText(oldMobile);
        getCodeView = (TextView) findViewById(R.id.change_get_code);
        codeInput = (EditText) findViewById(R.id.et_input_code);
        newMobileInput = (EditText) findViewById(R.id.et_new_mobile);
        submitButton = (Button) findViewById(R.id.mobile_change_button);
        
        getCodeView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.change_get_code:
			if (InputValidator.checkNetwork(ChangeMobileActivity.this, false)) {
				// This class never re-enables it, so repeated taps send no second code request.
				getCodeView.setClickable(false);
				sendSmsCode();
			}
			break;
		case R.id.mobile_change_button:
			authCode = codeInput.getText().toString().trim();
			newMobile = newMobileInput.getText().toString().trim();
			// Checks run in the order code, new mobile, network, and stop at the first failure.
			if (InputValidator.validateCode(ChangeMobileActivity.this, authCode)
					&& InputValidator.validateMobile(ChangeMobileActivity.this,
							newMobile)
							&& InputValidator.checkNetwork(ChangeMobileActivity.this, false)) {
            submitButton.setClickable(false);
            verifyOldMobile();
			}
			break;
		case R.id.back:
			finish();
		}
	}
	private void verifyOldMobile() {
		sidPrefs = PreferenceHelper.open(this , "sid");
		// Defaults to "-1" when saveSession has not yet stored one; that value is still sent.
		sessionId = sidPrefs.getString("changeSid", "-1");
		try {
			JSONObject params = new JSONObject();
			params.put("id", customerId);
			params.put("authCode", authCode);
			params.put("sessionId", sessionId);
			// Uses the same operate type as sendSmsCode.
			params.put("operateType", "modtelnum");
			
			JSONObject requestBody = SignUtil.signRequest(params,
					ChangeMobileActivity.this);
			
			LiteHttpClient httpClient = LiteHttpClient
					.getInstance(ChangeMobileActivity.this);
			Request request = new Request(ApiUrls.MODIFY_MOBILE_URL)
					.setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", requestBody.toString());

			HttpAsyncExcutor excutor = new HttpAsyncExcutor();
			excutor.execute(httpClient, request, new ChangeMobileSubmitCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void sendSmsCode() {
		try {
			JSONObject params = new JSONObject();
			// Unlike the submit request, this one names the customer id customerId rather than id.
			params.put("customerId", customerId);
			params.put("operateType", "modtelnum");
			
			JSONObject requestBody = SignUtil
					.signRequest(params, ChangeMobileActivity.this);

			LiteHttpClient httpClient = LiteHttpClient
					.getInstance(ChangeMobileActivity.this);
			Request request = new Request(ApiUrls.SEND_CODE_URL)
					.setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", requestBody.toString());

			HttpAsyncExcutor excutor = new HttpAsyncExcutor();
			excutor.execute(httpClient, request, new ChangeMobileGetCodeCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses "changeSid", a different key from the new-number flow's "newSid", so the two sessions
	 * don't overwrite each other; needs customerInfo set first.
	 */
	final void saveSession(){
		sidPrefs = PreferenceHelper.open(this, "sid");
		sidPrefs.put("changeSid", customerInfo.getSessionId());
	}
	
}
