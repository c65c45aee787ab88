/*
 * Shows that a purchase is being processed. A public static resultType of 1 swaps in an alternate
 * message. The confirm button and system back do the same thing: flag the assets fragment for
 * refresh, finish all activities through FragmentApplication, store tab index 2 and start
 * MainTabActivity.
 */
package com.calvatra.yiqian.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.assets.fragment.FragmentMyAssets;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.application.FragmentApplication;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.mainpage.activity.MainTabActivity;

/**
 * 购买处理中
 */
public class BuyWaitActivity extends BaseActivity implements View.OnClickListener {
	// 标题相关
	public Button backButton;
	public TextView titleView;

	private TextView messageView;// 显示处理中的信息
	private Button confirmButton;// 确认按钮

	/**
	 * Read only in bindViews, so it must be set before this activity is created; nothing here
	 * resets it, so a 1 stays in effect for later launches.
	 */
	public static int resultType;// 为1时显示另一条提示文案

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "购买处理中", "", "");
		setContentView(R.layout.buy_wait);
		bindViews();
	}

	private void bindViews() {
		backButton = (Button) findViewById(R.id.back);
		// The title back button is hidden; system back is handled by onBackPressed instead.
		backButton.setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("交易结果");
		messageView = (TextView) findViewById(R.id.buy_wait_text);
		if (resultType == 1) {
			messageView.setText(R.string.bind_text10);
		}
		confirmButton = (Button) findViewById(R.id.buy_wait_button);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;

		switch (view.getId()) {
		case R.id.buy_wait_button:
			// 确认
			FragmentMyAssets.refreshNeeded = true;
			FragmentApplication.finishAllActivities();
			FragmentApplication.getInstance().setTabIndex(2);
			intent = new Intent(BuyWaitActivity.this,MainTabActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back never simply closes this screen; it repeats the confirm
		// path instead.
		FragmentMyAssets.refreshNeeded = true;
		FragmentApplication.finishAllActivities();
		FragmentApplication.getInstance().setTabIndex(2);
		Intent intent = new Intent(BuyWaitActivity.this, MainTabActivity.class);
		startActivity(intent);
	}
}
