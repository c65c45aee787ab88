/*
 * Shows the outcome of a points exchange from the text and source flag placed in the intent. It
 * chooses the success or failure image by whether the text contains the success word, and for
 * phone top-ups it loads a tip string from CommonController into tipView. The title's back button
 * is hidden and the first back press is not passed on, so the confirm button, which opens
 * UserPointsActivity, is the intended exit.
 */
package com.calvatra.yiqian.activity.nat.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;
import com.calvatra.yiqian.controller.CommonController;
import com.calvatra.yiqian.controller.callback.CallBack;
import com.calvatra.yiqian.dto.ErrorDTO;
import com.calvatra.yiqian.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>积分兑换结果</p>
 */

public class ExchangeResultActivity extends BaseFragmentActivity{
	
	/**
	 * These are the values of the where_from extra. A missing extra reads as 0, which matches
	 * neither constant, so no tip is loaded.
	 */
	public static final int FROM_MOBILE = 1;
	public static final int FROM_ALIPAY = 2;
	
	private TextView imageView;
	private TextView messageView;
	private TextView tipView;
	private TextView confirmButton;
	private TextView phoneView;
	
	private CommonController commonController;
	private int whereFrom;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_result_activity);
		handleError(null);
		setTitleText(getResources().getString(R.string.self_points_result_title));
	}
	
	@Override
	public void initViews() {
		// 隐藏返回按钮
		findViewById(R.id.common_title_goback).setVisibility(View.GONE);	
		imageView = (TextView) findViewById(R.id.exchange_result_tv_img);
		messageView = (TextView) findViewById(R.id.exchange_result_tv_message);
		tipView = (TextView) findViewById(R.id.exchange_result_tv_tip);
		phoneView = (TextView) findViewById(R.id.exchange_result_tv_phone);
		confirmButton = (TextView) findViewById(R.id.exchange_result_btn_confirm);
		
		commonController = new CommonController(this);
		
		whereFrom = getIntent().getIntExtra("where_from", 0);
		
		String result = getIntent().getStringExtra("exchange_result");
		// An empty or missing result leaves the message and image as the layout defines them.
		if (!StringUtil.isEmpty(result)) {
			messageView.setText(result);
			if (result.contains("成功")) {
				imageView.setBackgroundResource(R.mipmap.bank_result_success);
				
				if (whereFrom == FROM_MOBILE) {
					loadTip("exchange_mobile");
				} else if (whereFrom == FROM_ALIPAY) {
				}
			} else {
				imageView.setBackgroundResource(R.mipmap.bank_result_failed);
			}
		}
	}
	@Override
	public void bindListeners() {
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 去积分商城主页
				startActivity(new Intent(ExchangeResultActivity.this,UserPointsActivity.class));
			}
		});
		
		phoneView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a tel: URI from the view's current text, so ACTION_VIEW opens the dialer
				// with that number.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"+phoneView.getText().toString()));
				startActivity(intent);
			}
		});
	}
	
	private void loadTip(String key) {
		JSONObject param = new JSONObject();
		try {
			param.put("key", key); 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		commonController.getValueByKey(param, new CallBack() {
			@Override
			public void onSuccess(Object object) {
				applyTip((String) object);
			}
			@Override
			public void onFail(ErrorDTO errorDTO) {
			}
			private void applyTip(String tip) {
				String resultTip = tip;
				// Removes every double quote, so a value returned as "text" is shown as text.
				// Strings without quotes pass through unchanged.
				if (tip.contains("\"")) {
					resultTip = tip.replaceAll("\"", "");
				}
				tipView.setText(resultTip);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips the superclass back handling for a fresh
		// press. Held-key repeats and all other keys still go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
