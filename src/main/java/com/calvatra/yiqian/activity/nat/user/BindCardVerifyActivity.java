/*
 * Starts adding a card. It first ensures a payment password exists, then sends the entered number
 * for server verification. The reply's recommendBindcardMode routes to BindCardActivity or to the
 * CARD_XINGYE binding screen, passing on the card number and the returned bank name and code. A
 * submitting flag blocks duplicate verification requests while one is in flight. A RESULT_OK from
 * any screen it opens closes this one as well.
 */
package com.calvatra.yiqian.activity.nat.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;
import com.calvatra.yiqian.b.WebBridgeHelper;
import com.calvatra.yiqian.constants.CommonEnum;
import com.calvatra.yiqian.constants.PageCodeEnum;
import com.calvatra.yiqian.controller.StartActivityController;
import com.calvatra.yiqian.controller.UserController;
import com.calvatra.yiqian.controller.callback.CallBack;
import com.calvatra.yiqian.dto.ErrorDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.util.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BindCardVerifyActivity extends BaseFragmentActivity {
	// 输入框
	EditText cardInput;
	// 下一步
	TextView nextButton;
	// 银行卡支持范围
	private TextView supportText;
	// controller
	UserController userController;
	private StartActivityController pageController;
	// 交易密码请求code
	private int requestCode = 0;
	private static final int CARD_NORMAL_REQUEST_CODE = 10;
	private static final int CARD_XINGYE_REQUEST_CODE = 11;
	/**
	 * True means a verify request may be sent; it is cleared on sending and restored in both
	 * callbacks.
	 */
	private boolean submitting = true;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_card_verify_activity);
		handleError(null);
		setTitleText(getResources().getString(R.string.self_bank_add));
		bindGoBack();
	}

	@Override public void initViews() {
		nextButton = (TextView) findViewById(R.id.card_verify_bt_next);
		cardInput = (EditText) findViewById(R.id.card_verify_et_card);
		supportText = (TextView) findViewById(R.id.bind_card_verify_support);
		userController = new UserController(this);
		pageController = new StartActivityController(this);
		//验证未设置交易密码
		if (!PrefsUtil.getBoolean2(this, "hrinsurance_user", "user_has_pay", false)) {
			Intent intent = new Intent(this, PwdPayResetActivity.class);
			intent.putExtra("pay_operation", 1);
			startActivityForResult(intent, requestCode);
		}
	}

	@Override public void bindListeners() {
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Card numbers must be 6 to 20 characters before any request is made.
				if (InputValidator.checkCardLength(BindCardVerifyActivity.this, cardInput.getText().toString(),
						6, 20)) {
					// Ignores taps while a verification request is still pending.
					if (submitting) {
						submitting = false;
						verifyCard(cardInput.getText().toString());
					}
				}
			}
		});
		supportText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				  pageController.toNextActivity(PageCodeEnum.STATIC_BANK_RANGE.getName(), null,
								WebBridgeHelper.getStaticPageUrl("bank_range", BindCardVerifyActivity.this), null);
			  }
		});

	}

	// 银行卡验证，获取支持信息
	private void verifyCard(String number) {
		JSONObject json = new JSONObject();
		try {
			json.put("cardBookCode", number);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Copied to a final local so the callback can put the number into the next screen's
		// extras.
		final String cardNumber = number;
		userController.cardVerify(json, new CallBack() {
			@Override public void onSuccess(Object obj) {
				onCardVerified((JSONObject) obj);
			}
			private void onCardVerified(JSONObject obj) {
				// 允许重复提交
				submitting = true;
				if (obj != null) {
					LogUtil2.log(this, "BIND_CARD_WAY+" + obj);
					String isRecommended = obj.optString("recommendBindcardMode");
					String bankName = obj.optString("bankName");
					LogUtil2.log(this, "recommendBindcardMode+" + isRecommended);
					//绑卡途径普通绑卡
					if (CommonEnum.BIND_CARD_WAY.CARD_NORMAL.getName().equals(isRecommended)) {
						Intent intent = new Intent(BindCardVerifyActivity.this, BindCardActivity.class);
						intent.putExtra("card_number", cardNumber);
						intent.putExtra("bank_name", obj.optString("bankName"));
						intent.putExtra("bank_code", obj.optString("bankCode"));
						// Both branches pass the same three extras, which BindCardActivity reads
						// in initViews.
						startActivityForResult(intent, CARD_NORMAL_REQUEST_CODE);
						//绑卡途径兴业绑卡
					} else if (CommonEnum.BIND_CARD_WAY.CARD_XINGYE.getName().equals(isRecommended)) {
						Intent intent = new Intent(BindCardVerifyActivity.this, BindXingyeCardActivity.class);
						intent.putExtra("card_number", cardNumber);
						intent.putExtra("bank_code", obj.optString("bankCode"));
						intent.putExtra("bank_name", obj.optString("bankName"));
						startActivityForResult(intent, CARD_XINGYE_REQUEST_CODE);
					}

				}
			}
			@Override public void onFail(ErrorDTO errDto) {
				// 允许重复提交
				submitting = true;
				if (errDto != null) {
					// Error 40007 redirects to login; other errors show the server message, and a
					// null error shows nothing.
					if (errDto.getErrorCode()==40007) {
						WebBridgeHelper.redirectToLogin(BindCardVerifyActivity.this);
					} else {
						AndroidUtil.showToast(BindCardVerifyActivity.this, errDto.getErrorMessage());
					}
				}
			}
		});
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as the user backing out, keeps this screen open for another
		// attempt.
		if (resultCode == RESULT_OK) {
			// Each of the three expected request codes finishes this screen on RESULT_OK;
			// this.requestCode is the password screen's 0.
			if (requestCode == this.requestCode) {
				//设置交易密码返回RESULT_OK
				finish();
			} else if (requestCode == CARD_NORMAL_REQUEST_CODE) {
				//普通绑卡返回
				finish();
			} else if (requestCode == CARD_XINGYE_REQUEST_CODE) {
				//兴业绑卡
				finish();
			}
		}
	}
}
