/*
 * Pay-password menu offering change and recovery. Change opens PwdPayModifyActivity directly.
 * Recovery opens PwdPayValidateActivity for a result, and when that returns RESULT_OK this menu
 * finishes too, so the user lands back past it. The tip line shows the stored user name only when
 * one is present.
 */
package com.calvatra.yiqian.activity.nat.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.util.StringUtil;

public class PwdPayManageActivity extends BaseFragmentActivity{
	
	private RelativeLayout changePayPwdLayout;
	private RelativeLayout findPayPwdLayout;
	private TextView payPwdTipText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_pay_manage_activity);
		this.handleError(null);
		this.bindGoBack();
		this.setTitleText(this.getResources().getString(R.string.dialog_pwd_title));
		LogUtil2.log(this, "this"+"this");
	}


	@Override
	public void initViews() {
		changePayPwdLayout = (RelativeLayout) this.findViewById(R.id.pwd_rl_change);
		findPayPwdLayout = (RelativeLayout) this.findViewById(R.id.pwd_rl_find);
		payPwdTipText = (TextView) this.findViewById(R.id.pay_pwd_tv_tip);
		String mobileNumber = PrefsUtil.getString2(this, "hrinsurance_user","user_name",null);
		// With no stored name, the tip keeps its text from the layout rather than having an empty
		// or null value formatted into it.
		if(!StringUtil.isEmpty(mobileNumber)){
			payPwdTipText.setText(String.format(this.getResources().getString(R.string.pay_pwd_tip),mobileNumber));
		}
	}

	@Override
	public void bindListeners() {
		this.changePayPwdLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PwdPayManageActivity.this,PwdPayModifyActivity.class);
				PwdPayManageActivity.this.startActivity(intent);
			}
		});
		this.findPayPwdLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PwdPayManageActivity.this,PwdPayValidateActivity.class);
				// Request code 0 is never checked in onActivityResult; only the result code
				// decides whether this menu closes.
				PwdPayManageActivity.this.startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK)
			this.finish();
	}


}
