/*
 * Binds a bank card already checked by the previous screen, which passes the card number, bank
 * name and bank code as intent extras. The user supplies an SMS code, plus a name and ID number
 * when no real name is stored. Tapping the code button validates the phone number, and the picture
 * captcha once its layout is visible, then requests an SMS; a 60-second countdown on the shared
 * Handler keeps the button locked. Error 217 on that request reveals a picture captcha whose id is
 * kept in graphId. A successful bind refreshes the stored profile and opens the result screen, and
 * a RESULT_OK from it is passed up before this screen closes.
 */
package com.calvatra.yiqian.activity.nat.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;
import com.calvatra.yiqian.b.WebBridgeHelper;
import com.calvatra.yiqian.constants.PageCodeEnum;
import com.calvatra.yiqian.controller.CommonController;
import com.calvatra.yiqian.controller.StartActivityController;
import com.calvatra.yiqian.controller.UserController;
import com.calvatra.yiqian.controller.callback.CallBack;
import com.calvatra.yiqian.dto.ErrorDTO;
import com.calvatra.yiqian.dto.UserDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.sina.weibo.sdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BindCardActivity extends BaseFragmentActivity {
	//短信验证码输入
	private EditText codeInput;
	//验证码获取
	private TextView sendCodeButton;
	//绑卡点击
	private TextView bindButton;
	//银行说明
	private TextView explainText;
	//手机号码
	private EditText phoneInput;
	//姓名
	private EditText nameInput;
	//证件号码
	private EditText idInput;
	//银行图标
	private ImageView bankIcon;
	//银行卡号(完整)
	private String cardNumber;
	//银行名称
	private String bankName;
	//银行编码
	private String bankCode;
	//验证码Id号
	private String smsId;
	//显示银行卡后四位
	private TextView cardText;
	//图像验证码布局
	private View captchaLayout;
	//图片验证码
	private ImageView captchaImage;
	//验证码输入(图)
	private EditText captchaInput;
	//显示银行名称
	private TextView bankNameText;
	// controller
	private UserController userController;
	/**
	 * Serves both the SMS code request and the picture-captcha id fetch.
	 */
	private CommonController commonController;
	private StartActivityController pageController;
	private ImageLoader imageLoader;
	/**
	 * Built by initImageOptions inside initViews before the bank icon is displayed, then reused
	 * for every captcha image load.
	 */
	private DisplayImageOptions displayOptions;
	// graphId(图片验证码id)
	private String graphId;

	// 计时相关的
	private int countdown = 60;
	/**
	 * Created when the activity object is constructed, so it posts to that thread's Looper and the
	 * countdown updates the button there.
	 */
	Handler handler = new Handler();
	// 真实姓名
	private String realName;
	//身份证
	private String idNo;

	/**
	 * Self-reposting one-second tick. From 60 the first run shows 重新发送(59), and each later run
	 * counts down to (1). The next run hits 0, restores the label, re-enables the button and
	 * resets the counter, so a lock lasts about 60 seconds.
	 */
	Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			countdown--;
			if (countdown > 0) {
				sendCodeButton.setText("重新发送" + "(" + countdown + ")");
				handler.postDelayed(this, 1000);
			} else {
				sendCodeButton.setText(getResources().getString(R.string.register_get_code));
				sendCodeButton.setClickable(true);
				// Resetting here lets the next successful send start again from 59.
				countdown = 60;
			}
		}
	};

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_card_activity);
		handleError(null);
		bindGoBack();
		setTitleText(getResources().getString(R.string.bank_card_title));
	}

	/**
	 * Reads the extras and the stored profile and prefills the form; realName, read here, also
	 * picks the validation path the bind button uses later.
	 */
	@Override public void initViews() {
		userController = new UserController(this);
		commonController = new CommonController(this);
		pageController = new StartActivityController(this);
		//验证码输入框
		codeInput = (EditText) findViewById(R.id.bind_card_et_code);
		sendCodeButton = (TextView) findViewById(R.id.bind_card_tv_code);
		bindButton = (TextView) findViewById(R.id.bind_card_bt_bind);
		//银行卡说明
		explainText = (TextView) findViewById(R.id.bind_card_tv_explain);
		//手机号
		phoneInput = (EditText) findViewById(R.id.bind_card_et_phone);
		//姓名
		nameInput = (EditText) findViewById(R.id.bind_card_et_name);
		//证件号码
		idInput = (EditText) findViewById(R.id.bind_card_et_id);
		//银行卡图片
		bankIcon = (ImageView) findViewById(R.id.bank_img_code);
		//银行卡号
		cardText = (TextView) findViewById(R.id.bind_card_tv_card);
		//图片验证码
		captchaLayout = findViewById(R.id.bind_card_rl_image);
		captchaImage = (ImageView) findViewById(R.id.bind_card_image_code);
		//验证码输入框
		captchaInput = (EditText) findViewById(R.id.bind_card_et_image);
		//显示卡名称
		bankNameText = (TextView) findViewById(R.id.bind_card_tv_name);
		// 初始化ImageLoader
		imageLoader = ImageLoader.getInstance();
		// 验证码图片显示Options
		initImageOptions();
		//获取卡号
		cardNumber = getIntent().getStringExtra("card_number");
		// 获取卡名称
		bankName = getIntent().getStringExtra("bank_name");
		// 获取银行编码
		bankCode = getIntent().getStringExtra("bank_code");
		// 显示用户真实信息
		realName = PrefsUtil.getString2(this, "hrinsurance_user", "user_real_name", null);
		// Reads the same preference key that saveUserInfo writes the masked ID number to.
		idNo = PrefsUtil.getString2(this, "hrinsurance_user", "", null);
		// A stored real name fills and locks the field; the same check in the bind listener then
		// skips name and ID validation.
		if (!StringUtil.isBlank(realName)) {
			nameInput.setText(realName);
			nameInput.setEnabled(false);
		}
		if (!StringUtil.isBlank(idNo)) {
			idInput.setText(idNo);
			idInput.setEnabled(false);
		}
		// 显示输入银行卡后四位
		if (!StringUtil.isBlank(cardNumber) && cardNumber.length() > 4) {
			bankNameText.setText(bankName);
			//获取银行卡后四位
			int start = cardNumber.length() - 4;
			int end = cardNumber.length();
			// Example: for 1234567890 the length is 10, so substring(6, 10) gives 7890 and the
			// label reads (7890).
			cardText.setText("(" + cardNumber.substring(start, end) + ")");
		}
		//显示银行图标
		if (!StringUtil.isBlank(bankCode)) {
			// The icon URL is the configured base followed by icon-bank-, the bank code and .png;
			// bank code X gives base + icon-bank-X.png.
			LogUtil.e("image", WebBridgeHelper.getConfigValue("domianBankIconImg", this)+ "icon-bank-" + bankCode + ".png");
			imageLoader.displayImage(WebBridgeHelper.getConfigValue("domianBankIconImg", this)+ "icon-bank-" + bankCode + ".png", bankIcon,
					displayOptions);

		}
	}
	@Override public void bindListeners() {
		//点击获取验证码
		sendCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				String phone = phoneInput.getText().toString();
				if (InputValidator.checkPhone(BindCardActivity.this, phone)) {
                    //判断是否有验证码输入框
                    if(captchaLayout.getVisibility() == View.VISIBLE){
						//1、首先判断验证码是否合法(图片验证码)
						String captcha = captchaInput.getText().toString();
						if(InputValidator.checkCaptcha(BindCardActivity.this, captcha)){
							sendVerifyCode(phone,captcha);
						}
					}  else {
						sendVerifyCode(phone,null);
					}
				}
			}
		});
		//点击确认绑卡
		bindButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				String code = codeInput.getText().toString();
				String name = nameInput.getText().toString();
				String certifcateCode = idInput.getText().toString();
				String mobileCode = phoneInput.getText().toString();
				//用户已实名认证
				if (!StringUtil.isBlank(realName)) {
					if (InputValidator.checkPhone(BindCardActivity.this, mobileCode)
							&& InputValidator.checkSmsCode(BindCardActivity.this, code)) {
						bindCard(code,null,null,mobileCode);
					}
					//用户未进行实名认证
				} else {
					// The && chain stops at the first failing check, so only one validation
					// message appears; names are limited to 20 characters.
					if (InputValidator.checkName(BindCardActivity.this, name, 20)
							&& InputValidator.checkIdNo(BindCardActivity.this, certifcateCode)
							&& InputValidator.checkPhone(BindCardActivity.this, mobileCode)
							&& InputValidator.checkSmsCode(BindCardActivity.this, code)) {
						bindCard(code,name,certifcateCode,mobileCode);
					}
				}
			}
		});
	    // 点击弹出银行支持范围
		explainText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pageController
						.toNextActivity(PageCodeEnum.STATIC_BANK_RANGE.getName(), null,
								WebBridgeHelper.getStaticPageUrl("bank_range", BindCardActivity.this), null);
			}
		});
		//点击刷新图形验证码
		captchaImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Fetches a new captcha id and image, replacing graphId, so the code typed must
				// match the latest image.
				loadGraphCode();
			}
		});

	}

	/**
	 * 获取验证码
	 */
	private void sendVerifyCode(String phone,String captcha) {
		JSONObject json = new JSONObject();
		// The login token from preferences goes with the code request; null drops the key.
		String token =   PrefsUtil.getString2(this, "hrinsurance_user", "user_token", null);
		try {
			json.put("mobile", phone);
			json.put("operateType", "bindcard");
			json.put("type", "app");
			json.put("system", "yq");
			json.put("token", token);
			// graphId and captcha stay null until a captcha has been loaded and shown, and null
			// values drop these keys.
			json.put("graphId", graphId);
			json.put("graphCode",captcha);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		commonController.getCode(json, new CallBack() {
			@Override public void onSuccess(Object obj) {
				onCodeSent((String) obj);
			}
			private void onCodeSent(String smsId) {
				BindCardActivity.this.smsId = smsId;
				AndroidUtil.showToast(BindCardActivity.this,
						getResources().getString(R.string.register_send_message));
				// The countdown and button lock start only once the server confirms the send; the
				// first tick fires one second later.
				handler.postDelayed(countdownRunnable, 1000);
				sendCodeButton.setClickable(false);
			}

			@Override public void onFail(ErrorDTO errDto) {
				// Failure unlocks the button straight away so the user can retry.
				sendCodeButton.setClickable(true);
				if (errDto != null) {
					// Error 217 loads and shows a picture captcha instead of a message; the user
					// must fill it in and tap again. A null error shows nothing.
					if (errDto.getErrorCode() == 217) {
						loadGraphCode();
					} else {
						AndroidUtil.showToast(BindCardActivity.this, errDto.getErrorMessage());
					}
				}
			}
		});
	}

	/**
	 * 卡绑定
	 */
	private void bindCard(String smsCode,String cardHolder,String certificateCode,String mobile) {
		JSONObject json = new JSONObject();
		try {
			json.put("bindType", "1");
			json.put("cardBookCode", cardNumber);
			json.put("cardHolder", cardHolder);
			json.put("certificateCode", certificateCode);
			json.put("operateType", "bindcard");
			json.put("mobile", mobile);
			json.put("bankCode", bankCode);
			json.put("bankName", bankName);
			// smsId comes from the latest successful code request and is null if none succeeded.
			json.put("smsId", smsId);
			json.put("smsCode", smsCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		userController.bindCard(json, new CallBack() {
			@Override public void onSuccess(Object obj) {
				onBindSuccess((Boolean) obj);
			}
			private void onBindSuccess(Boolean isSuccess) {
				// A false result shows nothing and leaves the form as it is.
				if (isSuccess) {
					showBindResult();
				}
			}
			@Override public void onFail(ErrorDTO errorDTO) {
				if (errorDTO != null) {
					// Error 40007 sends the user to the login page; any other error shows its
					// message.
					if (errorDTO.getErrorCode()==40007) {
						WebBridgeHelper.redirectToLogin(BindCardActivity.this);
					} else {
						AndroidUtil.showToast(BindCardActivity.this, errorDTO.getErrorMessage());
					}
				}
			}
		});

	}

	// 显示绑定成功结果界面
	private void showBindResult() {
		//重新获取用户信息
		userController.queryUserInfo(new CallBack() {
			@Override public void onSuccess(Object obj) {
				onUserInfoLoaded((UserDTO) obj);
			}
			private void onUserInfoLoaded(UserDTO userDTO) {
				// Only a non-null profile is saved and leads to the result screen.
				if (userDTO != null) {
					saveUserInfo(userDTO);
					//显示绑卡成功界面
					Intent intent = new Intent(BindCardActivity.this, BindCardResultActivity.class);
					intent.putExtra("bind_result", getResources().getString(R.string.bank_card_success));
					intent.putExtra("result_message", getResources().getString(R.string.bank_card_success_tip));
					// Opened for a result; onActivityResult here reacts to RESULT_OK whatever the
					// request code.
					startActivityForResult(intent,0);
				}
			}
			// If the profile refresh fails, nothing is shown and the user stays on this screen.
			@Override public void onFail(ErrorDTO errorDTO) {
			}
		});

	}
	// 保存用户信息.
	private void saveUserInfo(UserDTO userDTO) {
		// These keys are read back later: user_real_name and the masked ID drive prefill and
		// locking here, and user_has_pay decides whether BindCardVerifyActivity asks for a payment
		// password.
		PrefsUtil.putString(getApplicationContext(), "hrinsurance_user", "user_name", userDTO.getName());
		PrefsUtil.putString(getApplicationContext(), "hrinsurance_user", "user_real_name", userDTO.getRealName());
		PrefsUtil.putString(getApplicationContext(), "hrinsurance_user", "", userDTO.getIdNoStar());
		PrefsUtil.putString(getApplicationContext(), "hrinsurance_user", "user_mobile", userDTO.getMobileStar());
		PrefsUtil.putBoolean(getApplicationContext(), "hrinsurance_user", "user_has_pay", userDTO.isIsHasPayPwd());
	}

	// 获取graphCode
	private void loadGraphCode() {
		commonController.getGraphId(new CallBack() {
			@Override public void onSuccess(Object obj) {
				onGraphIdLoaded((String) obj);
			}
			private void onGraphIdLoaded(String id) {
				// Showing the layout switches later code requests to validating and sending the
				// captcha.
				captchaLayout.setVisibility(View.VISIBLE);
				graphId = id;
				showGraphCode(id);

			}
			@Override public void onFail(ErrorDTO errorDTO) {
			}
		});
	}

	// 显示图形验证码.
	private void showGraphCode(String id) {
		final ImageLoader imageloader = imageLoader;
		// getInstance is static, so this reaches the same singleton loader; the image URL is
		// GRAPH_TEXT followed by the captcha id.
		imageloader.getInstance().displayImage(CommonController.GRAPH_TEXT + id, captchaImage, displayOptions);
	}
	// 初始化ImageLoader,验证码图片显示Options
	private void initImageOptions() {
		// Stretches the image to the view exactly, decodes at ARGB_8888, and shows results through
		// a Handler created on the current thread.
		displayOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer()).handler(new Handler()).build();
	}

	// 结果页返回成功时关闭本页
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK is forwarded so that BindCardVerifyActivity, which opened this screen, also
		// finishes.
		if(resultCode==RESULT_OK){
			setResult(RESULT_OK);
			this.finish();
		}
	}

}
