/*
 * Lets the user set or change a payment password and sends it to the server through
 * UserController. initViews reads the "pay_operation" extra into operation and finds the views
 * that the click listener and the network callback use later. On success it records in the
 * "hrinsurance_user" preferences that a pay password exists. It then answers the caller with
 * RESULT_PAY_SET after a first set, or RESULT_OK after a change.
 */
package com.calvatra.yiqian.activity.nat.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;
import com.calvatra.yiqian.b.WebBridgeHelper;
import com.calvatra.yiqian.constants.CommonEnum;
import com.calvatra.yiqian.controller.UserController;
import com.calvatra.yiqian.controller.callback.CallBack;
import com.calvatra.yiqian.dto.ErrorDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.util.Md5Util;
import com.calvatra.yiqian.util.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置支付密码(新设置/修改)
 */
public class PwdPayResetActivity extends BaseFragmentActivity {
	/** 支付密码设置操作标识位 */
	static final private int REQUEST_UNUSED = 1;

	/**
	 * The two mode values are 1 and 2; a caller passes one of them as the "pay_operation" extra,
	 * and RESULT_PAY_SET is also returned through setResult after a first set.
	 */
	public static final int RESULT_PAY_SET = REQUEST_UNUSED;
	public static final int RESULT_PAY_MODIFY = REQUEST_UNUSED + 1;

	/**
	 * Only a comparison with RESULT_PAY_SET is made anywhere, so any other value, including the
	 * default 0, follows the modify path.
	 */
	private int operation;
	private UserController userController;
	private TextView resetButton, tipView;
	private EditText oldPassEdit, newPassEdit;
	private String extraText;
	private int extraCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_pay_reset_activity);
		handleError(null);
		bindGoBack();
		setTitleText(getResources().getString(R.string.pay_pwd_title));
	}

	@Override
	public void bindGoBack() {
		RelativeLayout backButton = (RelativeLayout) findViewById(R.id.common_title_goback);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initViews() {
		userController = new UserController(this);

		resetButton = (TextView) findViewById(R.id.pwd_pay_reset_btn);
		oldPassEdit = (EditText) findViewById(R.id.pwd_pay_modify_et_oldpass);
		tipView = (TextView) findViewById(R.id.login_pay_tv_tip);

		newPassEdit = (EditText) findViewById(R.id.pwd_pay_modify_et_newpass);

		operation = getIntent().getIntExtra("pay_operation", 0);

		String phoneNumber = PrefsUtil.getString2(PwdPayResetActivity.this, "hrinsurance_user", "user_name", null);

		// The tip with the phone number is hidden only in set mode, but its text is filled in
		// either way; String.format turns a missing (null) number into the text "null".
		if (operation == RESULT_PAY_SET) tipView.setVisibility(View.GONE);
		tipView.setText(String.format(getResources().getString(R.string.pay_pwd_tip), phoneNumber));
	}

	@Override
	public void bindListeners() {
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields go to the validator with a length range of 6 to 20, and the request
				// is sent only when it returns true.
				if (InputValidator.validatePasswords(PwdPayResetActivity.this, oldPassEdit.getText().toString(), newPassEdit.getText().toString(), 6, 20)) {
					submitNewPassword(oldPassEdit.getText().toString());
				}
			}
		});
	}

	private void submitNewPassword(String password) {
		JSONObject json = new JSONObject();
		try {
			// The type is always the pay password; the subtype is PASSWORD_REMEMBER in set mode
			// and PASSWORD_FORGET in every other mode.
			json.put("passwordType", CommonEnum.MODIFY_PASSWORD_TYPE.PAY_PASSWORD.getName());
			// 是新设置还是更改
			json.put("passwordSubType", operation == RESULT_PAY_SET ? CommonEnum.MODIFY_PASSWORD_TYPE.PASSWORD_REMEMBER.getName()
					: CommonEnum.MODIFY_PASSWORD_TYPE.PASSWORD_FORGET.getName());
			// The password goes into the request only as its MD5 hash.
			json.put("newPassword", Md5Util.md5(password));
		} catch (JSONException e) {
			// A JSONException is only printed, so the request is still sent with whatever fields
			// were added before it.
			e.printStackTrace();
		}
		userController.modifyPassword(json, new CallBack() {
			@Override
			public void onSuccess(Object hrPackage) {
				// The success payload is cast to Boolean; a false result does nothing and leaves
				// the page open.
				handleModifyResult((Boolean) hrPackage);
			}

			public void handleModifyResult(Boolean result) {
				if (result) {
					if (operation == RESULT_PAY_SET) {
						AndroidUtil.showToast(PwdPayResetActivity.this, getResources().getString(R.string.self_pwd_set_success));
						PrefsUtil.putBoolean(PwdPayResetActivity.this, "hrinsurance_user", "user_has_pay", true);
						setResult(RESULT_PAY_SET);
						finish();
					} else {
						AndroidUtil.showToast(PwdPayResetActivity.this, getResources().getString(R.string.self_pwd_modify_success));
						PrefsUtil.putBoolean(PwdPayResetActivity.this, "hrinsurance_user", "user_has_pay", true);
						// In modify mode RESULT_OK is what PwdPayValidateActivity.onActivityResult
						// waits for before it closes as well.
						setResult(RESULT_OK);
						finish();
					}
				}
			}

			@Override
			public void onFail(ErrorDTO error) {
				if (error != null) {
					// Error code 40007 sends the user to login instead of showing a toast; a null
					// error is ignored without any message.
					if (error.getErrorCode() == 40007) {
						WebBridgeHelper.redirectToLogin(PwdPayResetActivity.this);
					} else {
						AndroidUtil.showToast(PwdPayResetActivity.this, error.getErrorMessage());
					}
				}
			}
		});
	}
}
