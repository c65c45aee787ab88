/*
 * Checks the user's identity before a payment password reset, using an SMS code sent to the
 * entered mobile number. requestSmsCode must succeed first, because submitValidation sends the
 * smsId it stores. A 60-second countdown run by a Handler keeps the send button unclickable
 * between requests. When the check passes, the page opens PwdPayResetActivity in modify mode. When
 * that page returns RESULT_OK, this page finishes with RESULT_OK too.
 */
package com.calvatra.yiqian.activity.nat.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;
import com.calvatra.yiqian.b.WebBridgeHelper;
import com.calvatra.yiqian.controller.CommonController;
import com.calvatra.yiqian.controller.UserController;
import com.calvatra.yiqian.controller.callback.CallBack;
import com.calvatra.yiqian.dto.ErrorDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付密码验证页面
 */
public class PwdPayValidateActivity extends BaseFragmentActivity {
	TextView nextButton;
	EditText nameEdit, idEdit;
	private UserController userController;
	private CommonController commonController;

	private TextView sendCodeButton;
	private EditText codeEdit;
	private LinearLayout infoLayout;
	private EditText phoneEdit;
	/**
	 * Id returned by the last successful code request; it stays null until one succeeds and is
	 * sent exactly as it is.
	 */
	private String smsId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_pay_validate_activity);
		handleError(null);
		bindGoBack();
		setTitleText(getResources().getString(R.string.pwd_validate_title));
	}

	@Override
	public void initViews() {
		nextButton = (TextView) findViewById(R.id.pwd_pay_btn_next);
		codeEdit = (EditText) findViewById(R.id.pwd_pay_et_code);
		sendCodeButton = (TextView) findViewById(R.id.pwd_pay_tv_code);
		nameEdit = (EditText) findViewById(R.id.pwd_pay_et_name);
		idEdit = (EditText) findViewById(R.id.pwd_pay_et_id);
		phoneEdit = (EditText) findViewById(R.id.pwd_pay_et_phone);
		infoLayout = (LinearLayout) findViewById(R.id.pwd_pay_ll_info);
		commonController = new CommonController(this);
		userController = new UserController(this);

		// This needs infoLayout, so it must run after the findViewById calls above.
		hideInfoIfVerified();
	}

	/**
	 *判断实名验证状态来决定是否显示实名验证输入框
	 */
	private void hideInfoIfVerified() {
		// 从缓存中判断是否已经实名验证
		String realName = PrefsUtil.getString2(PwdPayValidateActivity.this, "hrinsurance_user", "user_real_name", null);

		// A cached non-empty real name counts as already verified, so the name and ID inputs are
		// hidden and then skipped in bindListeners.
		if (StringUtil.isNotEmpty(realName)) {
			infoLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void bindListeners() {
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String realName = nameEdit.getText().toString();
				String idNo = idEdit.getText().toString();
				String smsCode = codeEdit.getText().toString();
				String phoneNo = phoneEdit.getText().toString();
				// 根据是否隐藏来决定要不要验证输入
				if (infoLayout.getVisibility() == View.VISIBLE) {
					// The validators run in order and stop at the first failure, so at most one
					// error is reported per tap.
					if (InputValidator.validateRealName(PwdPayValidateActivity.this, realName, 20) && InputValidator.validateIdNo(PwdPayValidateActivity.this, idNo)
							&& InputValidator.validateMobile(PwdPayValidateActivity.this, phoneNo) && InputValidator.validateSmsCode(PwdPayValidateActivity.this, smsCode)) {
						submitValidation(realName, idNo, phoneNo, smsCode);
					}
				} else {
					if (InputValidator.validateMobile(PwdPayValidateActivity.this, phoneNo) && InputValidator.validateSmsCode(PwdPayValidateActivity.this, smsCode)) {
						// Name and ID are passed as null; JSONObject.put removes a key whose value
						// is null, so these fields are left out of the request.
						submitValidation(null, null, phoneNo, smsCode);
					}
				}
			}
		});

		sendCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneNo = phoneEdit.getText().toString();
				// A code is requested only for a number that passes mobile validation.
				if (InputValidator.validateMobile(PwdPayValidateActivity.this, phoneNo)) {
					requestSmsCode(phoneNo);
				}
			}
		});
	}

	private void requestSmsCode(String phoneNo) {
		JSONObject json = new JSONObject();
		String token = PrefsUtil.getString2(PwdPayValidateActivity.this, "hrinsurance_user", "user_token", null);
		try {
			// 操作类型
			json.put("operateType", "forgsecpwd");
			json.put("mobile", phoneNo);
			json.put("type", "app");
			json.put("system", "yq");
			json.put("token", token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		commonController.getCode(json, new CallBack() {
			@Override
			public void onSuccess(Object hrPackage) {
				handleCodeSent((String) hrPackage);
			}

			public void handleCodeSent(String smsId) {
				PwdPayValidateActivity.this.smsId = smsId;
				AndroidUtil.showToast(PwdPayValidateActivity.this, getResources().getString(R.string.register_send_message));
				// The first countdown tick comes one second after the code is sent; the button
				// stays unclickable until the countdown ends.
				handler.postDelayed(countdownTask, 1000);
				sendCodeButton.setClickable(false);
			}

			@Override
			public void onFail(ErrorDTO error) {
				if (error != null) {
					AndroidUtil.showToast(PwdPayValidateActivity.this, error.getErrorMessage());
				}
			}
		});

	}

	/**
	 * Countdown state is shared by the Handler task and reset to 60 when the countdown finishes,
	 * so every new request starts from 60.
	 */
	private int countdownSeconds = 60;
	Handler handler = new Handler();
	Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			// The decrement comes before the check, so the label shows 59 down to 1. On the 60th
			// tick the value reaches 0, the original label returns and the button becomes
			// clickable.
			countdownSeconds--;
			if (countdownSeconds > 0) {
				sendCodeButton.setText("重新发送(" + countdownSeconds + ")");
				handler.postDelayed(this, 1000);
			} else {
				sendCodeButton.setText(getResources().getString(R.string.register_get_code));
				sendCodeButton.setClickable(true);
				countdownSeconds = 60;
			}
		}
	};

	private void submitValidation(String realName, String idNo, String phoneNo, String code) {
		JSONObject json = new JSONObject();
		try {
			// Null name and ID values leave those keys out of the JSON.
			json.put("realName", realName);
			json.put("idNo", idNo);
			json.put("mobile", phoneNo);
			json.put("smsId", smsId);
			json.put("smsCode", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		userController.validatePaywordInfo(json, new CallBack() {
			@Override
			public void onSuccess(Object hrPackage) {
				// A false result keeps the user on this page without any message.
				handleValidationResult((Boolean) hrPackage);
			}

			public void handleValidationResult(Boolean result) {
				if (result) {
					Intent intent = new Intent(PwdPayValidateActivity.this, PwdPayResetActivity.class);
					// RESULT_PAY_MODIFY makes the reset page take its modify branch, which answers
					// RESULT_OK.
					intent.putExtra("pay_operation", PwdPayResetActivity.RESULT_PAY_MODIFY);
					startActivityForResult(intent, 0);
				}
			}

			@Override
			public void onFail(ErrorDTO error) {
				if (error != null) {
					// Code 40007 redirects to login here, the same as in the reset page.
					if (error.getErrorCode() == 40007) {
						WebBridgeHelper.redirectToLogin(PwdPayValidateActivity.this);
					} else {
						AndroidUtil.showToast(PwdPayValidateActivity.this, error.getErrorMessage());
					}
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked; only RESULT_OK closes this page, so backing out of the
		// reset page returns here.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
