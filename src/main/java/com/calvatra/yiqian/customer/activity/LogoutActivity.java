/*
 * Asks the user to confirm logging out, showing the stored user name in red. Confirming opens
 * LoginActivity, flags the assets fragment for reload, clears the "user" preferences, returns
 * RESULT_OK and closes; MyInformationActivity finishes itself on that result.
 */
package com.calvatra.yiqian.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.assets.fragment.FragmentMyAssets;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.TrackUtil;

public class LogoutActivity extends BaseActivity implements View.OnClickListener {

	public Button backButton;

	public TextView titleView;

	private Button logoutButton;

	private TextView logoutText;

	private PreferenceHelper sessionStore;

	private String userName;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "注销", "", "");
		setContentView(R.layout.logout);

		sessionStore = PreferenceHelper.getInstance(this, "user");
		// Falls back to "-1" when no name is stored, and that value is then displayed as-is.
		userName = sessionStore.getString("name", "-1");

		bindViews();

	}

	private void bindViews() {

		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.title);// 标题
		titleView.setText("切换账号");

		logoutText = (TextView) findViewById(R.id.logout_text);
		// Html.fromHtml renders the font tag so that only the user name appears in red.
		logoutText.setText(Html.fromHtml("您确定要退出账户：" + "<font color=\"#ff0000\">"
				+ userName + "</font>"));
		logoutButton = (Button) findViewById(R.id.logout_button);// 注销登录

		logoutButton.setOnClickListener(this);
	}

	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.logout_button:// 注销登录
			// LoginActivity is launched first; logout() then finishes this screen.
			Intent intent = new Intent(LogoutActivity.this, LoginActivity.class);
			startActivity(intent);
			logout();
			break;

		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	private void logout() {

		// Static flag that tells FragmentMyAssets to reload after the account changes.
		FragmentMyAssets.refreshNeeded = true;
		sessionStore = PreferenceHelper.getInstance(this, "user");
		// Clears the "user" store from which the other customer screens read the id, names and
		// masked fields.
		sessionStore.clear();
		// RESULT_OK lets MyInformationActivity, which started this screen with request code 1,
		// close itself as well.
		setResult(RESULT_OK);
		finish();
	}
}
