/*
 * Lets a signed-in user change the login password by typing the old one and the new one twice.
 * initViews finds the views, creates the UserController and fills labels and hints from string
 * resources, including the stored user name, so it must run before bindListeners. The confirm
 * click validates the three fields. When they pass, modifyLoginPassword puts both passwords
 * through Md5Util.md5 and sends them to UserController.modifyPassword. Success shows a toast and
 * closes the screen, while error 40007 hands off to WebBridgeHelper.redirectToLogin.
 */
package com.calvatra.yiqian.activity.nat.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

public class PwdLoginModifyActivity extends BaseFragmentActivity {

	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText confirmPasswordEdit;
	private TextView confirmButton;
	private TextView oldPasswordTip;
	private TextView newPasswordTip;
	private TextView tipText;
	private TextView accountTipText;
	
	
	/**
	 * Created in initViews and used for the modifyPassword request sent on each valid confirm
	 * click.
	 */
	private UserController userController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_login_modify_activity);
		this.handleError(null);
		this.bindGoBack();
	}

	@Override
	public void initViews() {
		oldPasswordEdit = (EditText) this
				.findViewById(R.id.pwd_login_modify_et_oldpass);
		newPasswordEdit = (EditText) this
				.findViewById(R.id.pwd_login_modify_et_newpass);
		confirmButton = (TextView) this
				.findViewById(R.id.pwd_login_modify_bt_confirm);
		oldPasswordTip = (TextView) this.findViewById(R.id.pwd_modify_tv_tip_old);
		newPasswordTip = (TextView) this.findViewById(R.id.pwd_modify_tv_tip_new);
		tipText = (TextView) this.findViewById(R.id.pwd_modify_tv_tip);
		accountTipText =(TextView)this.findViewById(R.id.login_modify_tv_tip);
		confirmPasswordEdit = (EditText) this.findViewById(R.id.pwd_login_modify_et_newpass_again);
		userController = new UserController(this);
		this.initTexts();
	}

	private void initTexts(){
		// Read from the same preference store and key that the pay-password screens use. A missing
		// entry gives null.
		String userName = PrefsUtil.getString2(this, "hrinsurance_user","user_name", null);
		this.tipText.setText(this.getResources().getString(R.string.login_pwd_tip_2));
		this.oldPasswordTip.setText(this.getResources().getString(R.string.login_pwd_old_pass));
		this.oldPasswordEdit.setHint(this.getResources().getString(R.string.login_pwd_old_pass_hint));
		this.newPasswordTip.setText(this.getResources().getString(R.string.login_pwd_find_new));
		this.newPasswordEdit.setHint(this.getResources().getString(R.string.login_pwd_find_new_hint));
		this.confirmPasswordEdit.setHint(getResources().getString(R.string.login_pwd_find_new_hint_again));
		this.setTitleText(this.getResources().getString(R.string.modify_login_pwd_title));
		// The resource string serves as a format pattern, with the stored user name as its only
		// argument.
		this.accountTipText.setText(String.format(this.getResources().getString(R.string.login_pwd_tip),userName));
	}

	@Override
	public void bindListeners() {
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bounds for the new password are 6 and 20. The fields are read again for the
				// request after validation passes, so the values sent match the values checked.
				if (InputValidator.validatePasswordChange(PwdLoginModifyActivity.this,oldPasswordEdit.getText().toString(),newPasswordEdit.getText().toString(),confirmPasswordEdit.getText().toString(), 6, 20)) {
					modifyLoginPassword(oldPasswordEdit.getText().toString(),newPasswordEdit.getText().toString());
				}
			}
		});

	}

	private void modifyLoginPassword(String oldPassword, String newPassword){
		final JSONObject params = new JSONObject();
		try {
			// Both type values come from CommonEnum.MODIFY_PASSWORD_TYPE. Only passwordType
			// differs from the request built by PwdPayModifyActivity.
			params.put("passwordType", CommonEnum.MODIFY_PASSWORD_TYPE.LOGIN_PASSWORD.getName());
			params.put("passwordSubType", CommonEnum.MODIFY_PASSWORD_TYPE.PASSWORD_REMEMBER.getName());
			// Old and new passwords are both put through Md5Util.md5 before sending. A
			// JSONException is only printed, and the request is still made.
			params.put("password", Md5Util.md5(oldPassword));
			params.put("newPassword", Md5Util.md5(newPassword));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		userController.modifyPassword(params, new CallBack() {
			@Override
			public void onSuccess(Object data) {
				handleModifyResult((Boolean) data);

			}
			public void handleModifyResult(Boolean modifyResult){
				// A false result shows no toast and does not close the screen, so the user stays
				// on the form.
				if (modifyResult) {
					AndroidUtil.showToast(PwdLoginModifyActivity.this,PwdLoginModifyActivity.this.getResources().getString(R.string.self_pwd_modify_success));
					PwdLoginModifyActivity.this.finish();
				}
			}

			@Override
			public void onFail(ErrorDTO errorDTO) {
				if (errorDTO != null) {
					// Error 40007 sends the user to login without showing its message. Every other
					// non-null error is only shown as a toast, and a null error does nothing.
					if (errorDTO.getErrorCode() == 40007) {
						WebBridgeHelper.redirectToLogin(PwdLoginModifyActivity.this);
					} else {
						AndroidUtil.showToast(PwdLoginModifyActivity.this, errorDTO.getErrorMessage());
					}
				}
			}
		});
	}
}
