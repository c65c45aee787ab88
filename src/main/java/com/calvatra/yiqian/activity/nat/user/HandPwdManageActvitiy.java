/*
 * Settings screen that mirrors the stored hand_switch flag in a toggle and shows the modify row
 * only while the flag is on. Turning the toggle on from off opens HandPwdEditActivity to create a
 * gesture; turning it off from on clears the flag at once and opens HandPwdVerifyActivity with
 * where_from 200.
 */
package com.calvatra.yiqian.activity.nat.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;
import com.calvatra.yiqian.application.InsuranceApplication;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.util.PrefsUtil;

public class HandPwdManageActvitiy extends BaseFragmentActivity{

	private ToggleButton handSwitch;
	private View modifyPasswordView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hand_pwd_manage_activity);
		handleError(null);
		bindGoBack();
		setTitleText(getResources().getString(R.string.hand_pwd));
	}

	@Override
	public void initViews() {
		handSwitch = (ToggleButton) findViewById(R.id.hand_pwd_togglebt_switch);
		modifyPasswordView = findViewById(R.id.hand_password_modify);
	}
	@Override
	public void bindListeners() {
		// HandPwdEditActivity asks for the old gesture or the password before taking a new code.
		modifyPasswordView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil2.debug("hahaha","this");
				Intent intent = new Intent(HandPwdManageActvitiy.this, HandPwdEditActivity.class);
				startActivity(intent);
			}
		});
	}

	private void clearUserLoginState() {
		PrefsUtil.clearPrefs(this, "hrinsurance_user");
		((InsuranceApplication) getApplication()).setInitialized(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume so the toggle reflects a gesture saved or switched off by the
		// screens this one opens.
		final boolean isHandSwitchOn = PrefsUtil.getBoolean2(this, "hrinsurance_user", "hand_switch", false);
		LogUtil2.debug(this, "handSwtich"+isHandSwitchOn);
		handSwitch.setChecked(isHandSwitchOn);
		if (isHandSwitchOn) {
			modifyPasswordView.setVisibility(View.VISIBLE);
		}else {
			modifyPasswordView.setVisibility(View.GONE);
		}
		// Attached after setChecked, so the first sync on this resume starts no screen;
		// isHandSwitchOn is the value captured now, and a change back to that value does nothing.
		handSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (!isHandSwitchOn) {
						Intent intent = new Intent(HandPwdManageActvitiy.this, HandPwdEditActivity.class);
						startActivity(intent);
					}
				} else {
					if (isHandSwitchOn) {
						// The flag is cleared here, before HandPwdVerifyActivity opens, whatever
						// happens on that screen.
						PrefsUtil.putBoolean(HandPwdManageActvitiy.this, "hrinsurance_user", "hand_switch", false);
						modifyPasswordView.setVisibility(View.GONE);
						Intent intent = new Intent(HandPwdManageActvitiy.this, HandPwdVerifyActivity.class);
						intent.putExtra("where_from", 200);
						startActivity(intent);
					}
				}
			}
		});

	}

}
