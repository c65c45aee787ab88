/*
 * Lets the user spend points on a phone top-up. bindListeners first asks CommonController for the
 * point_show setting and turns its list of amounts into selectable buttons. Picking a button
 * stores its amount in selectedAmount and shows the matching points cost in usePointsView. The
 * exchange button validates the phone number and that cost against the balance, then runs the same
 * confirm, pay-password and pointsExchange sequence as the payment-account page, sending the
 * selected amount as exchangeNum and the phone number as exchangeDetail. initViews must run before
 * bindListeners, since the loader and listeners use the views and controllers it creates.
 */
package com.calvatra.yiqian.activity.nat.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;
import com.calvatra.yiqian.b.WebBridgeHelper;
import com.calvatra.yiqian.constants.CommonEnum;
import com.calvatra.yiqian.constants.PageCodeEnum;
import com.calvatra.yiqian.controller.CommonController;
import com.calvatra.yiqian.controller.StartActivityController;
import com.calvatra.yiqian.controller.UserController;
import com.calvatra.yiqian.controller.callback.CallBack;
import com.calvatra.yiqian.dto.ErrorDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.util.Md5Util;
import com.calvatra.yiqian.util.StringUtil;
import com.calvatra.yiqian.widget.dialog.InsurancePwdDialog;
import com.calvatra.yiqian.widget.dialog.InsuranceTipDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>积分兑换话费</p>
 */
public class ExchangeMobileActivity extends BaseFragmentActivity {
	
	private TextView exchangeButton;
	private LinearLayout fareLayout;
	private TextView pointsView;
	private EditText mobileInput;
	private Button explainButton;
	private TextView usePointsView;
	
	private CommonController commonController;
	// 一：用户需要填写的充值号码、充值金额  
	private String selectedAmount;
	private UserController userController;
	private StartActivityController startController;
	/**
	 * Reads as 0 when the intent lacks the extra, and in that case fare clicks leave usePointsView
	 * unchanged.
	 */
	private int mobileRate;  // 每元充值金额对应的H币数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_exchange_mobile_activity);
		handleError(null);
		setTitleText(getResources().getString(R.string.self_points_exchange_mobile_title));
		bindGoBack();
	}
	
	@Override
	public void initViews() {
		exchangeButton = (TextView) findViewById(R.id.self_exchange_mobile_btn_exchange);
		fareLayout = (LinearLayout) findViewById(R.id.points_exchange_ll_fare);
		pointsView = (TextView) findViewById(R.id.points_exchange_tv_value);
		mobileInput = (EditText) findViewById(R.id.exchange_mobile_et_mobile);
		explainButton = (Button) findViewById(R.id.mobile_exchange_explain);
		usePointsView = (TextView) findViewById(R.id.mobile_use_points);
		
		commonController = new CommonController(this);
		startController = new StartActivityController(this);
		userController = new UserController(this);
		
		// 本页面拿到 “用户积分”
		String userPoints = getIntent().getStringExtra("user_points");
		pointsView.setText(userPoints);
		
		mobileRate = getIntent().getIntExtra("mobile_rate", 0);
		
	}
	@Override
	public void bindListeners() {
		// selectedAmount stays null until a fare button is clicked. After a successful load the
		// first button is clicked automatically, so the value is empty only if loading fails or
		// yields no amounts, and the exchange click then reports that with a toast.
		loadFareOptions();	
		
		exchangeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = mobileInput.getText().toString();
				// The points checked here are the derived cost in usePointsView, not a typed
				// number, compared with the balance in pointsView. The amount check runs only
				// after both validators pass.
				if(InputValidator.checkMobile(ExchangeMobileActivity.this, mobile)
					&& InputValidator.checkExchangePoints(ExchangeMobileActivity.this, usePointsView.getText().toString(), 
							pointsView.getText().toString(), 0) ) {
					// 业务逻辑，金额不能为空
					if (StringUtil.isEmpty(selectedAmount)) {
						AndroidUtil.showToast(ExchangeMobileActivity.this, "请选择金额");
					} else {
						showExchangeConfirmDialog(mobile, selectedAmount, usePointsView.getText().toString());
					}
				}
			}
		});
		
		explainButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startController.toNextActivity(PageCodeEnum.COMMON_PRIMARY_PAGE.getName(), null, WebBridgeHelper.getStaticPageUrl("exchange_mobile", ExchangeMobileActivity.this), null);
			}
		});
	}
	
	/**
	 * Shows the phone number and the points cost, but passes the selected amount, not the points,
	 * into the password dialog and therefore into the request. Back presses and outside taps are
	 * disabled, so one of the two buttons must be used.
	 */
	private void showExchangeConfirmDialog(final String mobile, final String amount, final String userPoints) {
		LogUtil2.debug(this, "userPoints" + userPoints);
		InsuranceTipDialog dialog = new InsuranceTipDialog.Builder(ExchangeMobileActivity.this)
         .setMessageOne("充值号码  " + mobile)
         .setMessageTwo("消耗H币   " + userPoints)  // 此处金额为 充值金额对应的H币
	     .setTitle(getResources().getString(R.string.self_points_exchange_dialog_title))
	     .setPositiveButton("确认", new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int which) {
	        	 showPayPasswordDialog(amount, mobile);
	        	 dialog.dismiss();
	         }
	     }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int which) {
	        	dialog.dismiss();
	         }
	     }).create();
		dialog.setCancelable(false);
		dialog.show();
	}
	
	// 根据配置项 “point_show” 动态添加按钮  ，并设置 按钮中的金额文本，和按钮点击时，所对应的H币数字
	private void loadFareOptions() {
		// A JSONException while building the body is only printed, and the request is sent either
		// way. A failed request is ignored, so no buttons appear.
		JSONObject param = new JSONObject();
		try {
			param.put("key", "point_show");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		commonController.getValueByKey(param, new CallBack() {
			@Override
			public void onSuccess(Object object) {
				buildFareButtons((String) object);
			}
			@Override
			public void onFail(ErrorDTO errorDTO) {
			}
			private void buildFareButtons(String amountString) {  
				// Expects a bracketed, comma-separated list of quoted amounts, and any string of
				// two characters or fewer builds no buttons. For example, ["10","30"] loses its
				// first and last characters and splits into "10" and "30"; removing the quotes
				// then gives 10 and 30.
				if (amountString.length() > 2) {
					String[] amounts = amountString.substring(1, amountString.length()-1).split(",");
					if (amounts != null) { // 可根据amounts[i]，就是每个金额字符串 设置按钮，并且，可获取后续需要请求接口时所需的amount参数
						for(int i = 0; i < amounts.length; i++) {
							Button button = new Button(ExchangeMobileActivity.this);
							final String amount = amounts[i].replace("\"",""); // 该金额：后续需要请求充值接口时所需的amount参数；需要去掉“”
							button.setText(amount + "元");     			
							button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							button.setGravity(Gravity.CENTER);
							button.setPadding(0, 0, 0, 0);
							button.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_fare_selector));
							// Each button's width is the screen width divided by n+1, and its
							// height is that width divided by 2.2, truncated. For example, a
							// 1080-pixel screen with 3 amounts gives buttons 270 by 122, each with
							// a 10-pixel left margin.
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AndroidUtil.getScreenWidth(ExchangeMobileActivity.this)/(amounts.length+1), 
									(int) (AndroidUtil.getScreenWidth(ExchangeMobileActivity.this)/(amounts.length+1)/2.2f));
							params.setMargins(10, 0, 0, 0);
							button.setLayoutParams(params);
							fareLayout.addView(button);
							
							button.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {										
									// For example, an amount of 30 with a rate of 100 shows 3000
									// points.
									int pointsNumber = Integer.parseInt(amount);  // 充值金额
									if (mobileRate != 0) {
										usePointsView.setText( pointsNumber * mobileRate + "");
									}
									
									// Clears the selected state on every child of fareLayout and
									// sets it on the clicked one, so exactly one button shows as
									// chosen.
									for (int i = 0; i < fareLayout.getChildCount(); i++) {
										fareLayout.getChildAt(i).setSelected(false);
									}
									v.setSelected(true);
									
									// 当按钮被点击后，该按钮所对应的金额，将被后续请求使用
									selectedAmount = amount;
								}
							});
							// Clicking the first button runs the handler above, so the first
							// amount starts selected and its cost is shown before the user taps
							// anything.
							if (i == 0) {
								button.callOnClick();  // 默认选中第一个，并选中一次
							}
						}
							
					}
				} 
			}
		});
	}

	/**
	 * Uses the same request shape as the payment-account page but with the mobile gift id. Here
	 * exchangeNum carries the chosen amount rather than a point count.
	 */
	private void submitExchange(final String exchangeNum, final String exchangeDetail, final String payPassword, final InsurancePwdDialog dialog) {
		JSONObject param = new JSONObject();
		try {
			param.put("giftId", CommonEnum.EXCHANGE_POINTS_TYPE.EXCHANGE_MOBILE.getName());
			param.put("exchangeNum", exchangeNum);
			param.put("exchangeDetail", exchangeDetail);
			// 二：兑换话费，还需要附上交易密码
			param.put("payPassword", Md5Util.md5(payPassword));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 二：调用兑换话费接口，将表单信息发起兑换
		userController.pointsExchange(param, new CallBack() {
			@Override
			public void onSuccess(Object object) {
				dialog.dismiss();
				showResult((String) object);
			}
			@Override
			public void onFail(ErrorDTO errorDTO) {
				// Null errors are ignored, code 40007 redirects to login, and other codes show
				// their message. The password dialog stays open in each of these cases.
				if (errorDTO != null) {
					if(errorDTO != null){
						if(errorDTO.getErrorCode() == 40007){
							WebBridgeHelper.redirectToLogin(ExchangeMobileActivity.this);
						}else {						
							AndroidUtil.showToast(ExchangeMobileActivity.this, errorDTO.getErrorMessage());
						}
					}
				}
			}
			// FROM_MOBILE makes the result screen fetch the exchange_mobile tip.
			private void showResult(String result) {
				Intent intent = new Intent(ExchangeMobileActivity.this, ExchangeResultActivity.class);
				intent.putExtra("exchange_result", getResources().getString(R.string.exchange_result_value_success));
				intent.putExtra("where_from", ExchangeResultActivity.FROM_MOBILE);
				startActivity(intent);
			}
		});
	}
	
	// 二：兑换话费，弹出对话框，用户需要输入交易密码
	private void showPayPasswordDialog(final String exchangeNum, final String exchangeDetail) {
		// Listeners are attached after show(). An invalid password keeps the dialog open, and the
		// forget link opens PwdPayValidateActivity over it without dismissing it.
		final InsurancePwdDialog dialog = new InsurancePwdDialog(ExchangeMobileActivity.this);
		dialog.setCancelable(false);
		dialog.show();
		dialog.setOnPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(InputValidator.checkPayPassword(ExchangeMobileActivity.this, dialog.getInputEditText().getText().toString())){	
					//检验密码是否有误
					
					// 三：密码输入无误后，请求“兑换话费”接口， 调用方法：submitExchange
					
					submitExchange(exchangeNum, exchangeDetail, dialog.getInputEditText().getText().toString(), dialog);
				}
			}
		});
		dialog.setOnNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnForgetListner(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//忘记交易密码
				Intent intent = new Intent(ExchangeMobileActivity.this,PwdPayValidateActivity.class);
				startActivity(intent);
			}
		});
	}
}
