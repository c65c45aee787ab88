/*
 * Password management menu with three rows: login password change, the screen behind
 * handPwdLayout, and pay password. The pay row picks its target from the user_has_pay flag in the
 * preference store. onResume reads the same flag again to refresh the status text each time the
 * screen comes back to the front.
 */
package com.calvatra.yiqian.activity.nat.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;
import com.calvatra.yiqian.util.PrefsUtil;

public class PwdManageActivity extends BaseFragmentActivity{
	
	private RelativeLayout payPwdLayout;
	private RelativeLayout loginPwdLayout;
	private RelativeLayout handPwdLayout;
	private TextView payPwdStatusText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_pwd_manage_activity);
		this.handleError(null);
		this.setTitleText(getResources().getString(R.string.self_home_pwd_manage_title));
		this.bindGoBack();
				
	}


	@Override
	public void initViews() {
		loginPwdLayout = (RelativeLayout) this.findViewById(R.id.pwd_rl_login);
		handPwdLayout = (RelativeLayout) this
			.findViewById(R.id.pwd_bt_pay_manage);
		payPwdLayout = (RelativeLayout) this
			.findViewById(R.id.pwd_rl_pay);
		payPwdStatusText = (TextView) this.findViewById(R.id.pwd_pay_tv_tip);
	}

	@Override
	public void bindListeners() {
		this.loginPwdLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PwdManageActivity.this,PwdLoginModifyActivity.class);
				PwdManageActivity.this.startActivity(intent);
			}
		});

		this.handPwdLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PwdManageActivity.this,HandPwdManageActvitiy.class);
				PwdManageActivity.this.startActivity(intent);
			}
		});
		
		this.payPwdLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is read at click time and defaults to false. When it is set, the user
				// goes to the pay-password menu. Otherwise PwdPayResetActivity opens with
				// pay_operation 1, the only operation value this screen passes.
				Boolean hasPayPwd = PrefsUtil.getBoolean2(PwdManageActivity.this, "hrinsurance_user","user_has_pay",false);
				if(hasPayPwd){
					Intent intent = new Intent(PwdManageActivity.this, PwdPayManageActivity.class);
					PwdManageActivity.this.startActivity(intent);
				}else{
					Intent intent = new Intent(PwdManageActivity.this, PwdPayResetActivity.class);
					intent.putExtra("pay_operation", 1);
					PwdManageActivity.this.startActivity(intent);
				}
				
			}
		});

	}

	@Override
	protected void onResume(){
		super.onResume();
		// Reading the flag in onResume, not once at creation, lets the text follow a flag that
		// changed while another screen was in front.
		Boolean hasPayPwd = PrefsUtil.getBoolean2(this, "hrinsurance_user","user_has_pay",false);
		if(hasPayPwd){
			this.payPwdStatusText.setText(this.getResources().getString(R.string.pay_pwd_has));
		}else{
			this.payPwdStatusText.setText(this.getResources().getString(R.string.pay_pwd_no));
		}
	}

}
