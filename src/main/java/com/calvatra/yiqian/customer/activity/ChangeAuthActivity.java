/*
 * Confirms a new mobile number by SMS code: the number arrives in the "mobile" extra and the
 * customer id comes from the "user" preferences. The get-code tap posts a signed request naming
 * that number with operate type "authmobile"; the submit tap validates the typed code and posts
 * customer id, mobile, code and the session id saved under "newSid" in the "sid" preferences.
 * Responses go to ChangeAuthGetCodeCallback and ChangeAuthSubmitCallback, each given this
 * activity, and saveSession and saveMobile write back from customerInfo, which this class does not
 * assign. The countdown fields are package-visible and shared with ChangeAuthCountdownRunnable.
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
 * 实名更换手机号
**/
public class ChangeAuthActivity extends BaseActivity implements View.OnClickListener{
	public Button backButton;
	public TextView titleView;
	private String mobile;
	private EditText codeInput;
    Button submitButton;
    TextView getCodeView;
    private TextView newMobileText;
    CustomerInfoDTO customerInfo;
    /**
     * Starts at 60 and is not changed in this class.
     */
    int countdownSeconds = 60;
    /**
     * Created during construction, so it is bound to the looper of the thread that creates the
     * activity.
     */
    Handler countdownHandler = new android.os.Handler();
    /**
     * Field initializers run before onCreate, so the runnable holds this activity before any view
     * is bound.
     */
    Runnable countdownTask = new ChangeAuthCountdownRunnable(this);
    private PreferenceHelper userPrefs;
	private long customerId;
	private String dynamicCode;
	private String sessionId;
	private PreferenceHelper sidPrefs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "修改手机号", "", "");
		setContentView(R.layout.mobile_new);
		
		Bundle params = getIntent().getExtras();
		mobile = params.getString("mobile");
		userPrefs = PreferenceHelper.open(this , "user");
		// -1 when no id has been stored; it is sent as-is.
		customerId = userPrefs.getLong("id", -1);
		
		bindViews();
	}
    private void bindViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
        titleView.setText("修改手机号");
        newMobileText = (TextView) findViewById(R.id.tv_new_mobile);
        newMobileText.setText(mobile);
        getCodeView = (TextView) findViewById(R.id.new_get_code);
        codeInput = (EditText) findViewById(R.id.new_input_code);
        submitButton = (Button) findViewById(R.id.mobile_new_button);
        
        getCodeView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.new_get_code:
			if (InputValidator.checkNetwork(ChangeAuthActivity.this, false)) {
				// This class never re-enables it, so repeated taps send no second code request.
				getCodeView.setClickable(false);
				sendSmsCode();
			}
			break;
		case R.id.mobile_new_button:
			dynamicCode = codeInput.getText().toString().trim();
			// The code is checked before the network, and && stops at the first failure.
			if (InputValidator.validateCode(ChangeAuthActivity.this, dynamicCode)
					&& InputValidator.checkNetwork(ChangeAuthActivity.this, false)) {
            submitButton.setClickable(false);
            submitNewMobile();
			}
			break;
		case R.id.back:
			finish();
		}
	}
	private void submitNewMobile() {
		sidPrefs = PreferenceHelper.open(this , "sid");
		// Defaults to "-1" when saveSession has not stored a session yet; that value is still
		// sent.
		sessionId = sidPrefs.getString("newSid", "-1");
		try {
			JSONObject params = new JSONObject();
			params.put("customerId", customerId);
			params.put("mobile", mobile);
			params.put("dynamicCode", dynamicCode);
			params.put("sessionId", sessionId);
			
			JSONObject requestBody = SignUtil.signRequest(params, this);
			
			LiteHttpClient httpClient = LiteHttpClient.getInstance(this);
			Request request = new Request(ApiUrls.MODIFY_MOBILE_NEW_URL).setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", requestBody.toString());

			HttpAsyncExcutor excutor = new HttpAsyncExcutor();
			excutor.execute(httpClient, request, new ChangeAuthSubmitCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void sendSmsCode() {
		try {
			JSONObject params = new JSONObject();
			// operateCode carries the mobile number itself.
			params.put("operateCode", mobile);
			params.put("operateType", "authmobile");
			
			JSONObject requestBody = SignUtil.signRequest(params, this);

			LiteHttpClient httpClient = LiteHttpClient
					.getInstance(ChangeAuthActivity.this);
			Request request = new Request(ApiUrls.SEND_CODE_URL)
					.setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", requestBody.toString());

			HttpAsyncExcutor excutor = new HttpAsyncExcutor();
			excutor.execute(httpClient, request, new ChangeAuthGetCodeCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads customerInfo, so it must be set first.
	 */
	final void saveMobile() {
		userPrefs = PreferenceHelper.open(this, "user");
		userPrefs.put("mobileStar", customerInfo.getMobileStar());
	}
	/**
	 * Stores under "newSid", the key submitNewMobile reads back; needs customerInfo set first.
	 */
	final void saveSession(){
		sidPrefs = PreferenceHelper.open(this, "sid");
		sidPrefs.put("newSid", customerInfo.getSessionId());
	}
	
}
