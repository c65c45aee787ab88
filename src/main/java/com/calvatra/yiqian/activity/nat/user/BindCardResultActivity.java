/*
 * Shows the binding outcome passed in the bind_result extra, choosing the success or failure icon
 * by whether that text contains 成功. Its confirm button closes the screen and returns RESULT_OK
 * only on success, so the card binding screen and the verify screen close too. The title back
 * arrow is hidden and the first back key press is intercepted, which leaves confirm as the
 * intended way out.
 */
package com.calvatra.yiqian.activity.nat.user;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;
import com.calvatra.yiqian.util.StringUtil;

public class BindCardResultActivity extends BaseFragmentActivity {

	//绑定结果
	private String bindResult;
	//结果页显示信息
	private String resultMessage;
	//点击确定
	private TextView confirmButton;
	//绑卡结果显示
	private TextView messageText;
	private TextView tipText;
	//绑卡结果图标显示
	private TextView resultIcon;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_card_result_activity);
		handleError(null);
		setTitleText(getResources().getString(R.string.band_result_title));
		hideGoBack();
	}

	@Override public void initViews() {
		findViewById(R.id.common_title_goback).setVisibility(View.GONE);
		//点击确定
		confirmButton = (TextView) findViewById(R.id.bind_result_btn_confirm);
		//提示信息
		messageText = (TextView) findViewById(R.id.band_result_tv_message);
		//绑卡结果图片
		resultIcon = (TextView) findViewById(R.id.bind_result_tv_img);
		//获取绑卡结果
		bindResult = getIntent().getStringExtra("bind_result");
		resultMessage = getIntent().getStringExtra("result_message");
		// With a blank result text no icon is set.
		if (!StringUtil.isBlank(bindResult)) {
			if (bindResult.contains("成功")) {
				//显示绑定成功
				resultIcon.setBackgroundResource(R.mipmap.bank_result_success);
			} else {
				//显示绑定失败
				resultIcon.setBackgroundResource(R.mipmap.bank_result_failed);
			}
		}
	}

	@Override public void bindListeners() {
		//点击确定按钮
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (!StringUtil.isBlank(bindResult)) {
					if (bindResult.contains("成功")) {
						// RESULT_OK makes BindCardActivity set its own RESULT_OK and finish in
						// turn.
						setResult(RESULT_OK);
						BindCardResultActivity.this.finish();
					} else {
						BindCardResultActivity.this.finish();
					}
				}
			}
		});
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 禁止返回按键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
