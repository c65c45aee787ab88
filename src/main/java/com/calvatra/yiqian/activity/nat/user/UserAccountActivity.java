/*
 * The account settings hub: it shows the cached name and mobile number and opens the bank card
 * list, personal info, password management, more and environment test pages. Name and mobile are
 * read again from the "hrinsurance_user" preferences in every onResume, so changes made on the
 * opened pages show up when the user returns. Only the info page is started for a result, and the
 * "login_result" it returns is passed on to this page's caller.
 */
package com.calvatra.yiqian.activity.nat.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;
import com.calvatra.yiqian.activity.nat.common.MoreActivity;
import com.calvatra.yiqian.constants.PageCodeEnum;
import com.calvatra.yiqian.controller.StartActivityController;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.util.PrefsUtil;

/**
 * 账户设置页面
 */
public class UserAccountActivity extends BaseFragmentActivity {
	private View infoLayout, passwordLayout, bankLayout;
	private StartActivityController startActivityController;
	private TextView nameText, mobileText, moreText;
	private RelativeLayout backButton;
	private Button environmentButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_account_activity);
		handleError(null);

		setTitleText(getResources().getString(R.string.login_name));
	}

	@Override
	public void initViews() {
		backButton = (RelativeLayout) findViewById(R.id.common_title_goback);
		infoLayout = findViewById(R.id.account_layout_info);
		passwordLayout = findViewById(R.id.account_layout_password);
		bankLayout = findViewById(R.id.account_layout_bank);
		nameText = (TextView) findViewById(R.id.account_tv_name);
		mobileText = (TextView) findViewById(R.id.account_tv_mobile);
		environmentButton = (Button) findViewById(R.id.account_btn_environmental);
		moreText = (TextView) findViewById(R.id.account_tv_more);
		startActivityController = new StartActivityController(this);
	}

	@Override
	public void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserAccountActivity.this.finish();
			}
		});

		// 跳转到绑定银行卡页面
		bankLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserAccountActivity.this, UserBankListActivity.class);
				startActivity(intent);
			}
		});
		// 跳转到信息页面
		infoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserAccountActivity.this, UserInfoActivity.class);
				// Request code 1 is the only one that onActivityResult handles.
				startActivityForResult(intent, 1);
			}
		});
		// 跳转到修改密码页面
		passwordLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserAccountActivity.this, PwdManageActivity.class);
				startActivity(intent);

			}
		});
		// 跳转到更多页面
		moreText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserAccountActivity.this, MoreActivity.class);
				startActivity(intent);

			}
		});
		environmentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a fixed web page through StartActivityController under the
				// STATIC_BANK_RANGE page code.
				startActivityController.toNextActivity(PageCodeEnum.STATIC_BANK_RANGE.getName(), null,  "http://eservicetest.insurer.example/specookie/yq_env_test.html", null);
			}
		});
	}
	
	/**
	 * Replaces the characters from beginIndex up to, but not including, endIndex with '*'; for
	 * example ("ABC", 0, 1) gives "*BC". If the indexes are out of range or not increasing, the
	 * input is returned unchanged. Because endIndex must be below the length, ("A", 0, 1) also
	 * comes back unchanged.
	 */
	private static String maskString(String originalStr, int beginIndex, int endIndex){
		if(beginIndex < originalStr.length() && beginIndex >= 0 && endIndex < originalStr.length() && endIndex >= 0 && beginIndex < endIndex){
			String stars = "";
			for(int i = beginIndex; i < endIndex; i++){
				stars += "*";
			}
			originalStr = originalStr.substring(0, beginIndex) + stars + originalStr.substring(endIndex, originalStr.length());
		}
		return originalStr;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil2.debug(this, "!!!!!" + requestCode + "!!!!!" + resultCode + "!!!!!" + data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// 修改信息页面返回结果处理；
				int result = data.getIntExtra("login_result", -1);
				// Results 11 and 10 are passed up and close this page; 12 is passed up but leaves
				// the page open.
				if (result == 11) {
					Intent i = new Intent();
					i.putExtra("login_result", result);
					setResult(RESULT_OK, i);
					finish();
				} else if (result == 10) {
					Intent i = new Intent();
					i.putExtra("login_result", result);
					setResult(RESULT_OK, i);
					finish();
				} else if (result == 12) {
					Intent i = new Intent();
					i.putExtra("login_result", result);
					setResult(RESULT_OK, i);
				}
				break;
			default:
				break;
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The stored name has its first character masked; an empty or one-character value is shown
		// as it is.
		String username = PrefsUtil.getString2(this, "hrinsurance_user", "user_real_name_star", "");
		nameText.setText(maskString(username,0,1));
		mobileText.setText(PrefsUtil.getString2(this, "hrinsurance_user", "user_mobile", ""));
	}

}
