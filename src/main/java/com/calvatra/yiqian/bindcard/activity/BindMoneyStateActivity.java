/*
 * Shows a waiting message naming the card tail passed as the "bankSub" extra after a verification
 * transfer has been requested. Its button sets the selected tab of MyBankCardActivity and, when
 * the static pendingState is non-zero, also sets its bind flag and reopens that screen before
 * finishing this one.
 */
package com.calvatra.yiqian.bindcard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.util.TrackUtil;

public class BindMoneyStateActivity extends BaseActivity implements View.OnClickListener {
	public Button backButton;
	public TextView titleView;
	private Button stateButton;
	public String cardTail;
	private TextView messageView;
	/**
	 * Static and set outside this class; 0 means the button only closes this screen.
	 */
	public static int pendingState;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "打款状态", "", "");
		setContentView(R.layout.bind_money_state);
		Bundle b = getIntent().getExtras();
		// The "bankSub" extra is placed in the message as the tail of the card number.
		cardTail = b.getString("bankSub");
		initViews();
	}
	
	private void initViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("绑定银行卡");
		messageView = (TextView) findViewById(R.id.bind_text);
		messageView.setText("*请等待安达理财向您的银行卡"+"（"+"尾号"+cardTail+"）"+"汇款，预计两小时到账。");
		stateButton = (Button) findViewById(R.id.bind_state_button);
		stateButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.bind_state_button: {
			MyBankCardActivity.selectedTab = 1;
			// For example, pendingState 5 sets bindFlag to 0, pendingState 3 sets it to 3, and
			// pendingState 0 skips starting MyBankCardActivity; finish() runs in every case.
			if (!(pendingState == 0)) {
				if (pendingState == 5) {
					MyBankCardActivity.bindFlag = 0;
				} else {
					MyBankCardActivity.bindFlag = pendingState;
				}
				Intent intent = new Intent(this, MyBankCardActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		}
		}
	}

}
