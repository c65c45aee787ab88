/*
 * Screen with a single action: its button returns RESULT_OK to the caller, opens the mobile input
 * screen and closes itself, while back only closes it.
 */
package com.calvatra.yiqian.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.util.TrackUtil;

public class AuthMergeActivity extends BaseActivity implements View.OnClickListener {
	private Button mergeButton;

	/** 设置顶部返回按钮及标题文本 */
	public Button backButton;
	public TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置主标题
		TrackUtil.trackView(this, "官网合并", "", "");

		// 打开页面
		setContentView(R.layout.auth_merge);

		// 显示内容
		this.bindViews();
	}

	/**
	 * Binds the title and two buttons; both route their clicks to onClick.
	 */
	private void bindViews() {
		// 初始化顶部返回按钮
		this.backButton = (Button) findViewById(R.id.back);
		this.backButton.setOnClickListener(this);
		this.titleView = (TextView) findViewById(R.id.title);
		this.titleView.setText("账号合并");

		// 初始化按钮
		mergeButton = (Button) findViewById(R.id.merge_new_mobile);

		mergeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 使用新手机号
		case R.id.merge_new_mobile:
			// The result is set before finish, so the caller sees RESULT_OK rather than the
			// default RESULT_CANCELED.
			this.setResult(RESULT_OK);
			startActivity(new Intent(this, InputMobileActivity.class));
			this.finish();
			break;
		/** 顶部返回按钮 */
		case R.id.back:
			// No result is set here, so the caller receives RESULT_CANCELED.
			this.finish();
			break;
		default:
			break;
		}
	}
}
