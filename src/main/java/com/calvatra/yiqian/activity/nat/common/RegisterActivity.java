/*
 * Handles the register screen for a phone number taken from the launching intent. The user first
 * gets an SMS code, sometimes after answering an image code, and then registers with that code and
 * a password. A successful register runs a chain: store the refresh token, exchange it, load the
 * user info, record it, set an OK result and finish. initViews fills the view and controller
 * fields that bindListeners and every callback read, so it has to run first. smsId, graphId and
 * countdown are the state shared between the click handlers, the network callbacks and the
 * countdown runnable.
 */
package com.calvatra.yiqian.activity.nat.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;
import com.calvatra.yiqian.b.WebBridgeHelper;
import com.calvatra.yiqian.constants.PageCodeEnum;
import com.calvatra.yiqian.controller.CommonController;
import com.calvatra.yiqian.controller.StartActivityController;
import com.calvatra.yiqian.controller.UserController;
import com.calvatra.yiqian.controller.callback.CallBack;
import com.calvatra.yiqian.controller.callback.Listener;
import com.calvatra.yiqian.dto.ErrorDTO;
import com.calvatra.yiqian.dto.UserDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.util.Md5Util;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.util.StringUtil;
import com.calvatra.yiqian.util.LogUtil2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.renrovel.apptrack.AppTrack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseFragmentActivity {

	private TextView registerButton;
	private EditText inputCodeEdit;
	private EditText setPasswordEdit;
	private EditText resetPasswordEdit;
	private TextView codeButton;
	private TextView agreementText;
	private CheckBox agreementCheckBox;
	private ToggleButton eyeToggle;

	private CommonController commonController;
	/**
	 * Incremented each time register fails with error code 213.
	 */
	private int failCount;
	private String phone;
	private String loginToken;
	/**
	 * Stays null until a code request succeeds, and register sends whatever value it holds at that
	 * moment.
	 */
	private String smsId;
	private StartActivityController startActivityController;
	private UserController userController;

	/**
	 * Seconds left before the code button can be used again; countdownRunnable counts it down and
	 * sets it back to 60 when it reaches zero.
	 */
	private int countdown = 60;
	private View imageCodeLayout;
	private EditText imageCodeEdit;
	private ImageView codeImage;
	/**
	 * Set only by loadGraphCode, so it stays null until an image code has been shown; requestCode
	 * sends it with every code request.
	 */
	private String graphId;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	Handler handler = new Handler();
	private String extraText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		handleError(null);
		setTitleText(getResources().getString(R.string.register_value));
		bindGoBack();
	}

	@Override
	public void initViews() {
		registerButton = (TextView) findViewById(R.id.regist_bt_register);
		inputCodeEdit = (EditText) findViewById(R.id.regist_et_input_code);
		setPasswordEdit = (EditText) findViewById(R.id.regist_et_set_password);
		resetPasswordEdit = (EditText) findViewById(R.id.regist_et_reset_password);
		codeButton = (TextView) findViewById(R.id.regist_bt_code);
		agreementText = (TextView) findViewById(R.id.regist_tv_agreement);
		eyeToggle = (ToggleButton) findViewById(R.id.registe_toggle_eye);
		agreementCheckBox = (CheckBox) findViewById(R.id.regist_checkbox);
		imageCodeLayout = findViewById(R.id.regist_image_code);
		imageCodeEdit = (EditText) findViewById(R.id.regist_image_code_et);
		codeImage = (ImageView) findViewById(R.id.regist_code_img);

		// Either extra may be absent and then stays null; phone goes into every code request and
		// loginToken into every code and register request.
		phone = getIntent().getStringExtra("register_phone");
		loginToken = getIntent().getStringExtra("login_token");
		commonController = new CommonController(this);
		userController = new UserController(this);
		startActivityController = new StartActivityController(this);
		imageLoader = ImageLoader.getInstance();
		initDisplayOptions();
	}

	@Override
	public void bindListeners() {

		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The && short-circuits, so the passwords are only checked once the SMS code
				// passes; 6 and 20 are passed as the password bounds, and register runs only when
				// both checks pass.
				if (InputValidator.validateCode(RegisterActivity.this,
						inputCodeEdit.getText().toString())
						&& InputValidator.validatePasswords(
								RegisterActivity.this,
								setPasswordEdit.getText().toString(),
								resetPasswordEdit.getText().toString(), 6, 20)) {
					register(setPasswordEdit.getText().toString(),
							inputCodeEdit.getText().toString());
				}
			}
		});

		codeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示图片验证码时需先校验图片验证码
				if (imageCodeLayout.getVisibility() == View.VISIBLE) {
					String graphCode = imageCodeEdit.getText().toString();
					if (InputValidator.validateImageCode(
							RegisterActivity.this, graphCode)) {
						// The countdown starts and the button stops taking clicks before the
						// request goes out, so repeated taps cannot fire a second request; the
						// first tick comes one second later and shows 59.
						handler.postDelayed(countdownRunnable, 1000);
						setCodeButtonEnabled(false);
						requestCode(phone, graphCode);
					}
				} else {
					handler.postDelayed(countdownRunnable, 1000);
					setCodeButtonEnabled(false);
					requestCode(phone, null);
				}

			}

		});
		eyeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Checked shows the password as plain text; unchecked switches the field back to a
				// masked text password.
				if (isChecked) {
					setPasswordEdit.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {

					setPasswordEdit
							.setInputType(EditorInfo.TYPE_CLASS_TEXT
									| EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
				}
				// Moves the cursor back to the end of the text after the input type changes.
				CharSequence text = setPasswordEdit.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
			}
		});

		agreementText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The agreement page URL comes from JSON stored in preferences under the
				// STATIC_REGISTER page name; if the stored value is not a JSON object, parsing
				// throws and the tap does nothing.
				String dynArg = PrefsUtil
						.getString2(RegisterActivity.this,
								"hrinsurance_activity",
								PageCodeEnum.STATIC_REGISTER.getName(), "");

				try {
					JSONObject jsonObject = new JSONObject(dynArg);
					String url = jsonObject.optString("url");
					LogUtil2.log(this, "url+++" + url);
					startActivityController.toNextActivity(
							PageCodeEnum.COMMON_PRIMARY_PAGE.getName(), null,
							url, null);
				} catch (JSONException e) {
				}

			}
		});
		codeImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadGraphCode();
			}
		});

	}

	/**
	 * Only clickability changes; the button's label is managed by countdownRunnable.
	 */
	private void setCodeButtonEnabled(boolean enabled) {
		if (enabled)
			codeButton.setClickable(true);
		else
			codeButton.setClickable(false);
	}

	/**
	 * Builds the SMS-code request; with org.json, putting a null value removes the key, so graphId
	 * and graphCode are left out when there is no image code.
	 */
	private void requestCode(String phone, String imageCode) {

		JSONObject json = new JSONObject();
		try {
			json.put("mobile", phone);
			json.put("operateType", "authreg");
			json.put("type", "app");
			json.put("system", "yq");
			json.put("loginToken", loginToken);
			json.put("graphId", graphId);
			json.put("graphCode", imageCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		commonController.getCode(json, new CallBack<String>() {

			@Override
			public void onSuccess(String smsId) {
				handleCodeSent(smsId);
			}

			public void handleCodeSent(String smsId) {
				RegisterActivity.this.smsId = smsId;
				AndroidUtil.showToast(RegisterActivity.this, getResources()
						.getString(R.string.register_send_message));
			}

			@Override
			public void onFail(ErrorDTO error) {
				// Clickability comes back at once on failure, even though the countdown already
				// posted keeps updating the label.
				codeButton.setClickable(true);
				if (error != null) {
					// Error code 217 fetches and shows an image code, so the next tap takes the
					// image-code branch in the click handler.
					if (error.getErrorCode() == 217) {
						loadGraphCode();
					}
					AndroidUtil.showToast(RegisterActivity.this,
							error.getErrorMessage());
				}
			}
		});

	}

	/**
	 * The button stays disabled until the callback answers, which blocks duplicate submits; only
	 * the MD5 hash of the password is sent.
	 */
	private void register(String password, String smsCode) {
		registerButton.setEnabled(false);
		JSONObject json = new JSONObject();
		try {
			json.put("password", Md5Util.md5(password));
			json.put("smsId", smsId);
			json.put("smsCode", smsCode);
			json.put("operateType", "authreg");
			json.put("isRefresh", "1");
			json.put("type", "app");
			json.put("system", "yq");
			json.put("loginToken", loginToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		commonController.register(json, new CallBack<String>() {

			@Override
			public void onSuccess(String refreshToken) {
				handleRegisterSuccess(refreshToken);
			}

			public void handleRegisterSuccess(String refreshToken) {
				registerButton.setEnabled(true);
				// An empty token only re-enables the button; the toast text depends on whether the
				// intent carried a third_token extra.
				if (!StringUtil.isEmpty(refreshToken)) {
					if (!StringUtil.isEmpty(getIntent().getStringExtra(
							"third_token"))) {
						AndroidUtil.showToast(RegisterActivity.this,
								getResources().getString(
										R.string.third_band_success));
					} else {
						AndroidUtil.showToast(RegisterActivity.this,
								getResources().getString(
										R.string.register_success));
					}

					// Persists the token first and then starts the exchange, so the stored refresh
					// token is already saved before the user info is loaded.
					saveRefreshToken(refreshToken);
				}

			}

			@Override
			public void onFail(ErrorDTO error) {
				registerButton.setEnabled(true);
				if (error != null) {

					AndroidUtil.showToast(RegisterActivity.this,
							error.getErrorMessage());
					// Error code 216 closes the screen after the toast; code 213 is counted in
					// failCount.
					if (error.getErrorCode() == 216) {
						finish();
					} else if (error.getErrorCode() == 213) {
						failCount++;
					}
				}

			}
		});
	}

	/**
	 * The exchanged token is not used here; success only triggers loadUserInfo, and a failure ends
	 * the chain with the screen left open.
	 */
	private void exchangeToken(String refreshToken) {
		JSONObject json = new JSONObject();
		try {
			json.put("refreshToken", refreshToken);
			json.put("system", "yq");
			json.put("type", "app");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		commonController.exchangeToken(json, new CallBack<String>() {

			@Override
			public void onSuccess(String token) {
				handleTokenExchanged(token);
			}

			@Override
			public void onFail(ErrorDTO error) {

			}

			public void handleTokenExchanged(String token) {
				loadUserInfo();
			}
		});
	}

	private void loadUserInfo() {

		userController.queryUserInfo(new CallBack<UserDTO>() {

			@Override
			public void onSuccess(UserDTO user) {
				handleUserInfo(user);
			}

			@Override
			public void onFail(ErrorDTO error) {

			}

			public void handleUserInfo(UserDTO user) {
				// With a null user nothing is tracked or stored and no result is set, so the
				// screen stays open.
				if (user != null) {
					Map<String,String> map = new HashMap<String,String>();
					// The masked mobile number is what gets reported as userid in the regOK
					// tracking event.
					map.put("userid", user.getMobileStar());
					// 后台手机号（*号）
					AppTrack.countView("regOK", map);
					WebBridgeHelper.saveUserInfo(user, RegisterActivity.this);
					syncAccount();
					Intent intent = new Intent();
					// Tells the launching activity that registration finished, through a
					// register_result extra set to true.
					intent.putExtra("register_result", true);
					setResult(RESULT_OK, intent);
					finish();
				}

			}

		});
	}

	private void syncAccount() {
		WebBridgeHelper.registerPushTags(RegisterActivity.this,
				new Listener<JSONObject>() {

					@Override
					public void onCallback(JSONObject jsonData) {
						handleSynced(jsonData);
					}

					public void handleSynced(JSONObject jsonData) {
						syncAccount();
					}

				});
	}

	/**
	 * Writes profile fields from the given user into the hrinsurance_user preferences.
	 */
	private void saveUserInfo(UserDTO userDTO) {
		PrefsUtil.putString(this.getApplicationContext(), "hrinsurance_user",
				"user_name", userDTO.getName());
		PrefsUtil.putString(this.getApplicationContext(), "hrinsurance_user",
				"user_real_name", userDTO.getRealName());
		PrefsUtil.putString(this.getApplicationContext(), "hrinsurance_user",
				"user_real_name_star", userDTO.getRealName());
		PrefsUtil.putString(this.getApplicationContext(), "hrinsurance_user",
				"", userDTO.getIdNoStar());
		PrefsUtil.putString(this.getApplicationContext(), "hrinsurance_user",
				"user_mobile", userDTO.getMobileStar());
		PrefsUtil.putBoolean(this.getApplicationContext(), "hrinsurance_user",
				"user_has_pay", userDTO.isIsHasPayPwd());
	}

	/**
	 * Stores the token under user_refresh_token and then exchanges it.
	 */
	private void saveRefreshToken(String refreshToken) {
		PrefsUtil.putString(this.getApplicationContext(), "hrinsurance_user",
				"user_refresh_token", refreshToken);
		exchangeToken(refreshToken);
	}

	/**
	 * Each run takes one second off and re-posts itself while time remains; starting from 60, the
	 * label reads 59 after the first run, and on the 60th run it shows the original text again,
	 * the button becomes clickable and the counter resets.
	 */
	Runnable countdownRunnable = new Runnable() {

		@Override
		public void run() {
			countdown--;
			if (countdown > 0) {
				codeButton.setText("重新发送" + "(" + countdown + ")");
				handler.postDelayed(this, 1000);
			} else {
				codeButton
						.setText(getResources().getString(R.string.register_get_code));
				setCodeButtonEnabled(true);
				countdown = 60;
			}
		}
	};

	/**
	 * On success the image-code row becomes visible and graphId is replaced, so any later code
	 * request sends the new id; a failure changes nothing.
	 */
	private void loadGraphCode() {
		commonController.getGraphId(new CallBack<String>() {

			@Override
			public void onSuccess(String graphId) {
				handleGraphId(graphId);

			}

			@Override
			public void onFail(ErrorDTO dto) {

			}

			public void handleGraphId(String graphId) {
				imageCodeLayout.setVisibility(View.VISIBLE);
				RegisterActivity.this.graphId = graphId;
				showGraphCode(graphId);

			}

		});

	}

	/**
	 * The image URL is CommonController.GRAPH_TEXT with the graph id appended, loaded into
	 * codeImage using displayOptions.
	 */
	private void showGraphCode(String graphId) {

		imageLoader.getInstance().displayImage(
				CommonController.GRAPH_TEXT + graphId, codeImage, displayOptions);

	}

	/**
	 * Stretches the image-code bitmap to the exact view bounds, decodes it as ARGB_8888 and
	 * delivers it through its own Handler.
	 */
	private void initDisplayOptions() {
		displayOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer()).handler(new Handler())
				.build();
	}

}
