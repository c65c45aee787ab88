/*
 * Shows the result screen after a redemption has been submitted, filling its dates from the
 * "issuedTime" and "timeT" intent extras. The done button and the back key both set
 * FragmentMyAssets.refreshNeeded, pass 2 to FragmentApplication.setCount and start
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

public class SurrenderSuccessActivity extends BaseActivity implements View.OnClickListener {
	public TextView titleText;
	private TextView successDateText;
	private TextView transferDateText;
	private TextView receiveDateText;
	private Button successButton;
	private String issuedTime;
	private String arrivalTime;
	public Button backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "赎回成功", "", "");
		setContentView(R.layout.surrender_success);

		// No null check on getExtras. A missing "timeT" is concatenated as the text "null" into
		// the arrival sentence.
		Bundle bundle = getIntent().getExtras();
		issuedTime= bundle.getString("issuedTime");
		arrivalTime= bundle.getString("timeT");
		bindViews();
	}

	private void bindViews() {
		backButton = (Button) this.findViewById(R.id.back);
		// Hidden because back is handled in onBackPressed.
		backButton.setVisibility(View.GONE);
		titleText=(TextView) this.findViewById(R.id.title);
		titleText.setText("申请结果");
		successDateText =(TextView) this.findViewById(R.id.success_surrender_date);
		transferDateText =(TextView) this.findViewById(R.id.transfer_surrender_date);
		receiveDateText =(TextView) this.findViewById(R.id.receive_surrender_date);
		
		successDateText.setText(issuedTime);
		// The transfer row shows the same issuedTime as the success row.
		transferDateText.setText(issuedTime);
		receiveDateText.setText("预计资金"+arrivalTime+"到账");
		
		successButton = (Button) this.findViewById(R.id.surrender_success_button);
		successButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.surrender_success_button:
			FragmentMyAssets.refreshNeeded = true;			
			FragmentApplication.getInstance().setCount(2);
			startActivity(new Intent(this,MainTabActivity.class));
			break;
		}
	}

	/**
	 * 重写回退方法
	 */
	@Override
	public void onBackPressed() {		
		// super is not called, so back does not close this activity. Instead it opens
		// MainTabActivity exactly as the done button does.
		FragmentMyAssets.refreshNeeded = true;		
		FragmentApplication.getInstance().setCount(2);
		startActivity(new Intent(this,MainTabActivity.class));
	}
}
