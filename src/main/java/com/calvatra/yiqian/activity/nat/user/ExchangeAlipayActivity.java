/*
 * Lets the user spend points on a top-up to a payment account. It shows the balance passed in
 * through the intent and previews the points cost as the count is typed. A valid entry then goes
 * through a confirm dialog, a pay-password dialog and a pointsExchange request, and ends by
 * opening ExchangeResultActivity. initViews must run before bindListeners, because every listener
 * reads the views and the rate that initViews stores. The account and count strings travel
 * unchanged from the click handler through both dialogs into the request: the count becomes
 * exchangeNum and the account becomes exchangeDetail.
 */
package com.calvatra.yiqian.activity.nat.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.calvatra.yiqian.util.Md5Util;
import com.calvatra.yiqian.util.StringUtil;
import com.calvatra.yiqian.widget.dialog.InsurancePwdDialog;
import com.calvatra.yiqian.widget.dialog.InsuranceTipDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>积分兑换充值宝</p>
 */
public class ExchangeAlipayActivity extends BaseFragmentActivity {

	private TextView pointsView;
	private EditText accountInput;
	private EditText countInput;
	private TextView exchangeButton;
	private TextView explainView;
	private TextView pointsTotalView;
	
	/**
	 * Holds the balance as the raw intent string and is also copied into pointsView; the exchange
	 * check later reads the view text, not this field.
	 */
	private String userPoints;
	private UserController userController;
	/**
	 * Points per unit of count. getIntExtra gives 0 when the extra is absent, and 0 turns off the
	 * live total in afterTextChanged.
	 */
	private int alipayRate;
	private StartActivityController startController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_exchange_jifenbao_activity);
		handleError(null);
		setTitleText(getResources().getString(R.string.self_points_exchange_jifenbao));
		bindGoBack();
	}
	
	@Override
	public void initViews() {
		pointsView = (TextView) findViewById(R.id.points_exchange_jifenbao_tv_value);
		accountInput = (EditText) findViewById(R.id.exchange_jifenbao_et_zhifubao);
		countInput = (EditText) findViewById(R.id.exchange_jifenbao_et_count);
		exchangeButton = (TextView) findViewById(R.id.exchange_jifenbao_btn_exchange);
		explainView = (TextView) findViewById(R.id.jifenbao_exchange_explain);
		pointsTotalView = (TextView) findViewById(R.id.exchange_jifenbao_tv_points);

		userPoints = getIntent().getStringExtra("user_points");
		pointsView.setText(userPoints);
		alipayRate = getIntent().getIntExtra("alipay_rate", 0);
		
		userController = new UserController(this);
		startController = new StartActivityController(this);
	}
	@Override
	public void bindListeners() {
		explainView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startController.toNextActivity(PageCodeEnum.COMMON_PRIMARY_PAGE.getName(), null, WebBridgeHelper.getStaticPageUrl("exchange_alipay", ExchangeAlipayActivity.this), null);
			}
		});
		
		exchangeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String alipay = accountInput.getText().toString();
				String exchangeNum = countInput.getText().toString();
				// Both validators must return true before the confirm dialog opens; the typed
				// count is checked against the balance text currently shown in pointsView.
				if(InputValidator.checkAlipayAccount(ExchangeAlipayActivity.this, alipay)
					&& InputValidator.checkExchangePoints(ExchangeAlipayActivity.this, exchangeNum, pointsView.getText().toString(), 0)) {
					showExchangeConfirmDialog(alipay, exchangeNum);
				}
			}
		});
		
		countInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Empty text is read as 0, so clearing the field shows a total of 0. For example,
				// a count of 5 with a rate of 10 shows 50. The field is expected to hold digits
				// that fit an int, since parseInt is applied to it directly.
				if (alipayRate != 0) {
					String numStr = countInput.getText().toString();
					int number = Integer.parseInt(StringUtil.isEmpty(numStr) ? "0" : numStr);
					pointsTotalView.setText(String.valueOf(number * alipayRate));
				}
			}
		});
	}
	
	/**
	 * Builds the request body from the fixed gift id, the count, the account and the Md5Util hash
	 * of the password, so the typed password itself is not placed in the request. The password
	 * dialog is passed in so that it is dismissed only on success and stays open for a retry on
	 * failure.
	 */
	private void submitExchange(final String exchangeNum, final String exchangeDetail, final String payPassword, final InsurancePwdDialog dialog) {
		JSONObject param = new JSONObject();
		try {
			param.put("giftId", CommonEnum.EXCHANGE_POINTS_TYPE.EXCHANGE_ALIPAY.getName());
			param.put("exchangeNum", exchangeNum);
			param.put("exchangeDetail", exchangeDetail);
			param.put("payPassword", Md5Util.md5(payPassword));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		userController.pointsExchange(param, new CallBack() {
			@Override
			public void onSuccess(Object object) {
				dialog.dismiss();
				showResult((String) object);
			}
			@Override
			public void onFail(ErrorDTO errorDTO) {
				// A null error shows nothing. Code 40007 sends the user to login through
				// WebBridgeHelper, and any other code shows its message as a toast. The password
				// dialog stays open in every failure case.
				if (errorDTO != null) {
					if(errorDTO != null){
						if(errorDTO.getErrorCode() == 40007){
							WebBridgeHelper.redirectToLogin(ExchangeAlipayActivity.this);
						}else {						
							AndroidUtil.showToast(ExchangeAlipayActivity.this, errorDTO.getErrorMessage());
						}
					}
					
				}
			}
			// Sends the fixed success string, which ExchangeResultActivity checks to choose the
			// success image, together with FROM_ALIPAY, for which that screen loads no tip.
			private void showResult(String result) {
				Intent intent = new Intent(ExchangeAlipayActivity.this, ExchangeResultActivity.class);
				intent.putExtra("exchange_result", getResources().getString(R.string.exchange_result_value_success));
				intent.putExtra("where_from", ExchangeResultActivity.FROM_ALIPAY);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Back presses and outside taps cannot cancel this dialog, so the user must pick one of the
	 * two buttons. Confirming opens the password dialog and then closes this one, passing the
	 * count first and the account second to match showPayPasswordDialog's parameter order.
	 */
	private void showExchangeConfirmDialog(final String account, final String points) {
		InsuranceTipDialog dialog = new InsuranceTipDialog.Builder(ExchangeAlipayActivity.this)
		         .setMessageOne("充值账号  " + account)
		         .setMessageTwo("消耗H币  " + points)
			     .setTitle(getResources().getString(R.string.self_points_exchange_dialog_title))
			     .setPositiveButton("确认", new DialogInterface.OnClickListener() {
			         public void onClick(DialogInterface dialog, int which) {
			        	 showPayPasswordDialog(points, account); 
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
	
	/**
	 * Shows the password dialog before attaching its listeners. A password that fails
	 * checkPayPassword leaves the dialog open, and a valid one is submitted as typed, with hashing
	 * done in submitExchange. The forget link opens PwdPayValidateActivity without closing this
	 * dialog.
	 */
	private void showPayPasswordDialog(final String exchangeNum, final String exchangeDetail) {
		final InsurancePwdDialog dialog = new InsurancePwdDialog(ExchangeAlipayActivity.this);
		dialog.setCancelable(false);
		dialog.show();
		dialog.setOnPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(InputValidator.checkPayPassword(ExchangeAlipayActivity.this, dialog.getInputEditText().getText().toString())){	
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
				startActivity(new Intent(ExchangeAlipayActivity.this, PwdPayValidateActivity.class));
			}
		});
	}
}
