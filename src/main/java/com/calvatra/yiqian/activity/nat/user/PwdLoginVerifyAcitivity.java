/*
 * First step of the login-password reset flow. The user enters an account name and, when a captcha
 * is showing, the captcha text. verifyAccount posts these with the current graphId, and a
 * non-empty token in the reply opens PwdLoginFindActivity with that token and the account name.
 * The captcha row becomes visible only after refreshCaptcha succeeds, which is triggered by
 * tapping the image or by a failed verify. graphId is the state refreshCaptcha and verifyAccount
 * share. When the reset screen returns RESULT_OK, this screen finishes too.
 */
package com.calvatra.yiqian.activity.nat.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;
import com.calvatra.yiqian.controller.CommonController;
import com.calvatra.yiqian.controller.UserController;
import com.calvatra.yiqian.controller.callback.CallBack;
import com.calvatra.yiqian.dto.ErrorDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

public class PwdLoginVerifyAcitivity extends BaseFragmentActivity {

	private EditText phoneEdit;
	private TextView nextButton;
	private UserController userController;
	private LinearLayout imageLayout;
	private ImageView captchaImage;
	private EditText captchaEdit;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	/**
	 * Id of the captcha being shown. It is null until the first refreshCaptcha success and is sent
	 * with every verify request.
	 */
	private String graphId;
	private CommonController commonController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_login_verify_activity);
		this.handleError(null);
		this.bindGoBack();
		this.setTitleText(this.getResources().getString(
				R.string.login_forget_password_title));
	}

	@Override
	public void initViews() {
		phoneEdit = (EditText) this.findViewById(R.id.pwd_login_et_name);
		nextButton = (TextView) this.findViewById(R.id.pwd_login_btn_next);
		userController = new UserController(this);
		imageLayout = (LinearLayout) this.findViewById(R.id.login_verify_rl_image);
		captchaImage = (ImageView) this.findViewById(R.id.login_verify_image_code);
		captchaEdit = (EditText) this.findViewById(R.id.login_verify_et_image);
		commonController = new CommonController(this);
		imageLoader = ImageLoader.getInstance();
		// displayOptions must be built before any captcha loads, since loadCaptchaImage passes
		// them to the loader.
		this.initDisplayOptions();

	}

	@Override
	public void bindListeners() {
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(InputValidator.validateUserName(PwdLoginVerifyAcitivity.this,phoneEdit.getText().toString(),20)){
					// Visibility of the captcha row decides whether a captcha is required. The row
					// starts in whatever state the layout gives it, and this code only ever makes
					// it visible, in handleCaptchaLoaded.
					if (imageLayout.getVisibility() == View.VISIBLE) {
						String captcha = captchaEdit.getText().toString();
						if (InputValidator.validateGraphCode(PwdLoginVerifyAcitivity.this, captcha)) {
							verifyAccount(phoneEdit.getText().toString(),captcha);
						}
					}else {
						// With no visible captcha the code is sent as null, but graphId is still
						// sent as it stands.
						verifyAccount(phoneEdit.getText().toString(),null);
					}
				}
			}


		});
		captchaImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshCaptcha();
			}
		});

	}

	/**
	 * account is final because the callback passes it to the next screen as the user_name extra.
	 */
	private void verifyAccount(final String account, String captcha){
		final JSONObject params = new JSONObject();
		try {
			params.put("name",account);
			params.put("type", "app");
			params.put("system", "yq");
			params.put("graphId",graphId);
			params.put("graphCode",captcha);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.userController.pwdLoginVerify(params, new CallBack() {
			@Override
			public void onSuccess(Object data) {
				handleVerifyResult((String)data);

			}
			public void handleVerifyResult(String token) {
				if (!StringUtil.isEmpty(token)) {
					Intent intent = new Intent(PwdLoginVerifyAcitivity.this, PwdLoginFindActivity.class);
					intent.putExtra("login_token", token);
					intent.putExtra("user_name", account);
					// Started for a result so that onActivityResult can close this screen once the
					// reset succeeds. An empty or null token opens nothing.
					PwdLoginVerifyAcitivity.this.startActivityForResult(intent, 0);
				}
			}

			@Override
			public void onFail(ErrorDTO errorDTO) {
				if (errorDTO != null) {
					int errorCode = errorDTO.getErrorCode();
					// Error 217 only fetches a new captcha, which also makes the captcha row
					// visible, and shows no message.
					if(errorCode == 217){
						refreshCaptcha();
					}else{
						// For other errors, a captcha already on screen is refreshed before the
						// message shows. If none is showing, none is fetched.
						if(imageLayout.getVisibility() == View.VISIBLE){
							refreshCaptcha();
						}
						AndroidUtil.showToast(PwdLoginVerifyAcitivity.this,errorDTO.getErrorMessage());

					}
				}
			}
		});
	}

	/**
	 * Fetches a new graph id. On success the captcha row is shown, the id is stored, and the image
	 * is loaded from CommonController.GRAPH_TEXT followed by the id. Failure is ignored, so the
	 * old id and image stay.
	 */
	private void refreshCaptcha(){
		commonController.getGraphId(new CallBack(){
			@Override
			public void onSuccess(Object data) {
				handleCaptchaLoaded((String) data);
			}
			public void handleCaptchaLoaded(String graphId){
				imageLayout.setVisibility(View.VISIBLE);
				PwdLoginVerifyAcitivity.this.graphId = graphId;
				loadCaptchaImage(graphId);
			}

			@Override
			public void onFail(ErrorDTO errorDTO) {
			}
		});
	}
	private void loadCaptchaImage(String graphId) {
		imageLoader.getInstance().displayImage(CommonController.GRAPH_TEXT+ graphId,captchaImage, displayOptions);
	}

	/**
	 * The captcha bitmap is stretched to fit the view exactly, decoded as ARGB_8888, and shown
	 * without animation through a Handler made on this thread.
	 */
	private void initDisplayOptions() {
		displayOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer())
				.handler(new Handler())
				.build();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as RESULT_CANCELED when the user backs out of the reset screen,
		// leaves this screen open for another attempt.
		if(resultCode == RESULT_OK)
			this.finish();
	}
}
