/*
 * Shows the password management menu and sends each of its three rows to a separate screen:
 * gesture password, pay password and login password. onCreate records the view, inflates the
 * layout and wires the back button and the rows to this activity's onClick, which tells them apart
 * by view id. The pay-password row reads the "hasPayPwd" flag from the "user" preferences each
 * time it is clicked, so it reflects whatever was last saved there. When that flag is true the
 * reset screen opens, and otherwise the set screen opens.
 */
package com.calvatra.yiqian.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.bindcard.activity.PayPwdForgetActivity;
import com.calvatra.yiqian.bindcard.activity.PayPwdResetActivity;
import com.calvatra.yiqian.bindcard.activity.PayPwdSetActivity;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.TrackUtil;

/**
 * 密码管理
 * 
 */
public class PwdManagementActivity extends BaseActivity implements View.OnClickListener {
	/** 返回 */
	public Button backButton;
	/** 标题 */
	public TextView titleView;
	/**用户信息 */
	private PreferenceHelper userPrefs;	
	/** 手势密码 */
	public RelativeLayout handPasswordLayout;
	/** 更改支付密码 */
	public RelativeLayout changePayPasswordLayout;
	/** 更改登录密码 */
	public RelativeLayout changeLoginPasswordLayout;
	/**是否设置支付密码*/
	private boolean hasPayPassword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "密码管理", "", "");
		setContentView(R.layout.pwd_management);
		
		bindViews();
	}
	
	/** 设置密码管理界面 */
	private void bindViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("密码管理");
		handPasswordLayout = (RelativeLayout) findViewById(R.id.hand_password);
		changePayPasswordLayout = (RelativeLayout) findViewById(R.id.change_pay_password);
		changeLoginPasswordLayout = (RelativeLayout) findViewById(R.id.change_login_password);

		// All three rows share this activity as their click listener, so a new row needs both a
		// listener here and a case in onClick.
		handPasswordLayout.setOnClickListener(this);
		changePayPasswordLayout.setOnClickListener(this);
		changeLoginPasswordLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.back:

			finish();
			break;
		case R.id.hand_password:
			// 手势密码
			Intent handPasswordIntent = new Intent(PwdManagementActivity.this, HandPwdSetActivity.class);
			startActivity(handPasswordIntent);
			break;
		case R.id.change_pay_password:
			// 更改支付密码
			userPrefs = PreferenceHelper.getInstance(PwdManagementActivity.this, "user");
			// A missing flag defaults to false, so a user who has no saved value is sent to
			// PayPwdSetActivity instead of the reset screen.
			hasPayPassword = userPrefs.getBoolean("hasPayPwd", false);

			if (hasPayPassword) {
				//重置返回标识
				PayPwdForgetActivity.returnResult = 1;
				Intent changePayPasswordIntent = new Intent(PwdManagementActivity.this,
						PayPwdResetActivity.class);
				startActivity(changePayPasswordIntent);
			} else {
				Intent setPayPasswordIntent = new Intent(PwdManagementActivity.this, PayPwdSetActivity.class);
				startActivity(setPayPasswordIntent);
			}
			break;
		case R.id.change_login_password:
			// 更改登录密码
			Intent changeLoginPasswordIntent = new Intent(PwdManagementActivity.this,
					LoginPwdChangeActivity.class);
			startActivity(changeLoginPasswordIntent);
			break;
		default:
			break;
		}
	}
}
