/*
 * Offers to merge the current login into an existing account shown by name, using a login token
 * passed in the intent. Merging asks CommonController.loginMerge for a refresh token. It then
 * follows the same chain as the authorization screen: store the token, exchange it, query user
 * info, save it and finish with RESULT_OK. The modify-mobile button just closes the screen with no
 * result set.
 */
package com.calvatra.yiqian.activity.nat.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;
import com.calvatra.yiqian.b.WebBridgeHelper;
import com.calvatra.yiqian.controller.CommonController;
import com.calvatra.yiqian.controller.UserController;
import com.calvatra.yiqian.controller.callback.CallBack;
import com.calvatra.yiqian.controller.callback.Listener;
import com.calvatra.yiqian.dto.ErrorDTO;
import com.calvatra.yiqian.dto.UserDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合并账号
 */
public class LoginMergeActivity extends BaseFragmentActivity {
	
	TextView nameText;
	Button mergeButton,modifyMobileButton;
	CommonController commonController;
	String userName;
	String loginToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_merge_activity);
		handleError(null);
		bindGoBack();
		setTitleText("合并账户");
	}

	@Override
	public void initViews() {
		nameText=(TextView) findViewById(R.id.merge_tv_name);
		mergeButton=(Button) findViewById(R.id.merge_btn_merge);
		// user_name is only displayed; login_token is kept for the merge request.
		userName=getIntent().getStringExtra("user_name");
		loginToken=getIntent().getStringExtra("login_token");
		modifyMobileButton=(Button) findViewById(R.id.merge_btn_modify_mobile);
		commonController = new CommonController(this);
		nameText.setText(userName);
	}

	@Override
	public void bindListeners() {
		mergeButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mergeAccount(loginToken);
			}});
		modifyMobileButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	/**
	 * 合并账户
	 */
	private void mergeAccount(String loginToken){
		JSONObject json=new JSONObject();
		try {
			json.put("loginToken", loginToken);
			// isRefresh "1" is sent with the token, matching the authorization screen's request.
			json.put("isRefresh", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		commonController.loginMerge(json,new CallBack(){
			@Override
			public void onSuccess(Object o) {
				String value=(String) o;
				// The success value is treated as the refresh token; an empty value leaves the
				// screen open with nothing stored.
				if(!StringUtil.isEmpty(value)){
					saveRefreshToken(value);
				}
			}
			@Override
			public void onFail(ErrorDTO errorDTO) {
				if(errorDTO!=null){
					AndroidUtil.showToast(LoginMergeActivity.this, errorDTO.getErrorMessage());
					// Error code 216 reports login_result 2 back to the caller and closes; other
					// errors only show the toast.
					if(errorDTO.getErrorCode()==216){
						Intent intent = new Intent();
						intent.putExtra("login_result", 2);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
		});
	}
	
	/**
	 * 保存refreshToken至本地
	 */
	private void saveRefreshToken(String refreshToken) {
		// Stored before the exchange, so the token is kept even if the exchange fails.
		PrefsUtil.putString(this, "hrinsurance_user", "user_refresh_token", refreshToken);
		exchangeToken(refreshToken);
	}

	private void exchangeToken(String refreshToken) {
		JSONObject json = new JSONObject();
		try {
			json.put("refreshToken", refreshToken);
			json.put("type", "app");
			json.put("system", "yq");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		commonController.exchangeToken(json, new CallBack() {

			@Override
			public void onSuccess(Object o) {
				// User info is queried only after a successful exchange; exchange failures end the
				// chain without any message.
				queryUserInfo2();
			}
			
			@Override
			public void onFail(ErrorDTO errorDTO) {
				
			}
		});
	}

	private void queryUserInfo2() {
		// A new UserController is created on each call, because this activity keeps none in a
		// field.
		UserController userController = new UserController(this);
		userController.queryUserInfo(new CallBack() {

			@Override
			public void onSuccess(Object o) {
				UserDTO user = (UserDTO) o;
				// Nothing happens for a null user, so the screen stays open.
				if(user != null) {
					//保存
					WebBridgeHelper.saveUserInfo(user, LoginMergeActivity.this ) ;
					refreshLoginStatus();  //刷新登录状态
					setResult(RESULT_OK);
                    finish();
				}
			}

			@Override
			public void onFail(ErrorDTO errorDTO) {
			}
		});
	}

	private void refreshLoginStatus(){
		WebBridgeHelper.registerPushTags(this,new Listener(){
			@Override
			public void onCallback(Object o){
				JSONObject json = (JSONObject)o;
				refreshLoginStatus();
			}
		});
	}
}
