/*
 * Second step of the login-password reset flow. It reads a user name and a login token from the
 * launching Intent, lets the user ask for an SMS code, takes a new password typed twice, and sends
 * all of it to the server. requestSmsCode stores the returned smsId and starts a one-second
 * countdown on the send button through the shared Handler and the task Runnable.
 * submitPasswordReset later sends that smsId along with the typed code. initViews must run before
 * bindListeners, because the click listeners read the views and controllers it assigns. A
 * successful reset returns RESULT_OK to the caller and finishes.
 */
package com.calvatra.yiqian.activity.nat.user;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;
import com.calvatra.yiqian.controller.CommonController;
import com.calvatra.yiqian.controller.UserController;
import com.calvatra.yiqian.controller.callback.CallBack;
import com.calvatra.yiqian.dto.ErrorDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.util.Md5Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PwdLoginFindActivity extends BaseFragmentActivity {

	private EditText passwordEdit;
	private EditText codeEdit;
	private EditText confirmPasswordEdit;
	private TextView confirmButton;
	private TextView getCodeButton;
	private String userName;
	private String loginToken;
	private UserController userController;
	/**
	 * Seconds left before the send button can be used again. task counts it down and sets it back
	 * to 60 when it reaches zero, so every new countdown starts from 60.
	 */
	private int countdownSeconds = 60;
	Handler handler = new Handler();
	/**
	 * Id returned by the SMS request. It stays null until requestSmsCode succeeds, and
	 * submitPasswordReset sends it as it stands.
	 */
	private String smsId;
	private CommonController commonController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_login_find_actviity);
		this.handleError(null);
		this.bindGoBack();
		this.setTitleText(this.getResources().getString(
				R.string.pwd_login_reset));
	}

	@Override
	public void initViews() {
		codeEdit = (EditText) this.findViewById(R.id.pwd_login_find_et_code);
		passwordEdit = (EditText) this
				.findViewById(R.id.pwd_login_find_et_pass);
		confirmButton = (TextView) this
				.findViewById(R.id.pwd_login_find_btn_confirm);
		getCodeButton = (TextView) this.findViewById(R.id.pwd_login_find_tv_code);
		// Both extras are put by PwdLoginVerifyAcitivity under these keys; a missing extra leaves
		// the field null.
		userName = this.getIntent().getStringExtra("user_name");
		confirmPasswordEdit =(EditText) this.findViewById(R.id.pwd_login_find_et_pass_again);
		loginToken = this.getIntent().getStringExtra("login_token");
		userController = new UserController(this);
		commonController = new CommonController(this);
	}

	@Override
	public void bindListeners() {
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = codeEdit.getText().toString();
				String password = passwordEdit.getText().toString();
				String confirmPassword = confirmPasswordEdit.getText().toString();
				// Because && short-circuits, the password pair is checked only after the SMS code
				// passes. The new password must fall within the bounds 6 and 20 given here.
				if(InputValidator.validateSmsCode(PwdLoginFindActivity.this,code)&&InputValidator.validateNewPassword(PwdLoginFindActivity.this, password, confirmPassword, 6, 20)){
					submitPasswordReset(code, password);
				}
			}

		});
		getCodeButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				requestSmsCode(loginToken);
			}
		});

	}

	private void submitPasswordReset(String code, String newPassword){
		JSONObject params = new JSONObject();
		try {
			params.put("name", userName);
			params.put("loginToken", loginToken);
			params.put("smsId",smsId);
			params.put("smsCode", code);
			// Only the output of Md5Util.md5 is put in the request, never the typed text. A
			// JSONException is just printed, and the request still goes out with whatever keys
			// were added before it.
			params.put("newPassword", Md5Util.md5(newPassword));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		userController.resetPassword(params, new CallBack() {
			@Override
			public void onSuccess(Object data) {
				// The callback data is cast to Boolean. A false result does nothing, so the user
				// stays on the form.
				handleResetSuccess((Boolean)data);
			}
			public void handleResetSuccess(Boolean resetResult){
				if(resetResult){
					AndroidUtil.showToast(PwdLoginFindActivity.this,"修改成功");
					// RESULT_OK makes PwdLoginVerifyAcitivity finish in its onActivityResult, so
					// the user goes back past both reset screens.
					PwdLoginFindActivity.this.setResult(RESULT_OK);
					PwdLoginFindActivity.this.finish();
				}
			}

			@Override
			public void onFail(ErrorDTO errorDTO) {
				if (errorDTO != null) {
					AndroidUtil.showToast(PwdLoginFindActivity.this, errorDTO.getErrorMessage());
					int errorCode = errorDTO.getErrorCode();
					// Error 216 closes this screen after its message is shown. Any other code
					// leaves the form open for another try.
					if(errorCode ==216){
						PwdLoginFindActivity.this.finish();
					}
				}
			}
		});
	}

	// Counts down the resend button once per second until it can be clicked again.
	Runnable task = new Runnable(){
		// Runs through the Handler once per second. For example, starting from 60 the first run
		// shows 59. The run that brings the count to 0 restores the label, re-enables clicks and
		// resets the count to 60 without posting again.
		public void run(){
			countdownSeconds --;
			if(countdownSeconds > 0){
				getCodeButton.setText("重新发送(" + countdownSeconds+")");
				handler.postDelayed(this, 1000);
			}else{
				getCodeButton.setText(getResources().getString(R.string.register_get_code));
				getCodeButton.setClickable(true);
				countdownSeconds = 60;
			}
		}
	};

	/**
	 * Asks the server to send the reset SMS for this loginToken. On success the returned id is
	 * kept in smsId for submitPasswordReset.
	 */
	private void requestSmsCode(String loginToken){
		JSONObject params = new JSONObject();
		try {
			params.put("loginToken", loginToken);
			params.put("operateType", "resetpwd");
			params.put("type", "app");
			params.put("system", "yq");
			params.put("loginToken", loginToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		commonController.getCode(params, new CallBack() {
			@Override
			public void onSuccess(Object data) {
				handleCodeSent((String)data);
			}
			public void handleCodeSent(String smsId) {
				PwdLoginFindActivity.this.smsId = smsId;
				AndroidUtil.showToast(PwdLoginFindActivity.this,PwdLoginFindActivity.this.getResources().getString(R.string.register_send_message));
				// The first tick is posted one second after success, so the label keeps its old
				// text for that second. The button stays unclickable until task re-enables it.
				handler.postDelayed(task, 1000);
				getCodeButton.setClickable(false);
			}
			@Override
			public void onFail(ErrorDTO errorDTO) {
				// A failed request re-enables the button so the user can ask for a code again.
				getCodeButton.setClickable(true);
				if (errorDTO != null) {
					AndroidUtil.showToast(PwdLoginFindActivity.this, errorDTO.getErrorMessage());

				}
			}
		});
	}

}
