/*
 * Asks the user to authorize a login with a token passed by the launching screen, then branches on
 * the server's reply. On success it saves the refresh token, exchanges it, fetches user info,
 * stores that and finishes with RESULT_OK. Each step runs only from the previous step's success
 * callback. Other replies open the phone-confirm or official-merge screen, or show a message and
 * close. Child screens started for result, including registration, end this screen with RESULT_OK
 * when they succeed.
 */
package com.calvatra.yiqian.activity.nat.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;
import com.calvatra.yiqian.b.WebBridgeHelper;
import com.calvatra.yiqian.constants.CommonEnum;
import com.calvatra.yiqian.constants.PageCodeEnum;
import com.calvatra.yiqian.controller.CommonController;
import com.calvatra.yiqian.controller.UserController;
import com.calvatra.yiqian.controller.callback.CallBack;
import com.calvatra.yiqian.controller.callback.Listener;
import com.calvatra.yiqian.dto.ErrorDTO;
import com.calvatra.yiqian.dto.UserDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录授权页面
 */
public class LoginAuthActivity extends BaseFragmentActivity {
	
	/**
	 * Expected values of the where_from extra; they decide how a result-4 reply closes the screen.
	 */
	public static final String FROM_LOGIN = "from_login";
	public static final String FROM_CONFIRM = "from_confirm";
	
	private TextView confirmButton;
	private TextView newUserButton;
	private TextView tipText;
	private CommonController commonController;
	private UserController userController;
	private String loginToken;
	private String whereFrom;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_auth_activity);
		handleError(PageCodeEnum.CUSTOMER_LOGIN.getValue());
		setTitleText(getResources().getString(R.string.login_auth));
		bindGoBack();
	}

	@Override
	public void initViews() {
		confirmButton=(TextView) findViewById(R.id.login_auth_bt_sure);
		newUserButton=(TextView) findViewById(R.id.login_auth_bt_user_new);
		tipText=(TextView) findViewById(R.id.login_auth_tv_text);
		// Both extras are read once here; the confirm button later sends loginToken to the server.
		whereFrom = getIntent().getStringExtra("where_from");
		loginToken = getIntent().getStringExtra("login_token");
		commonController=new CommonController(this);
		userController=new UserController(this);
		tipText.setText(getResources().getString(R.string.login_auth_tip));
	}

	@Override
	public void bindListeners() {
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				authorizeLogin(loginToken);
			}
		});
		newUserButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginAuthActivity.this,
						RegistFirstActivity.class);
				startActivityForResult(intent, 0);
			}
		});

	}
	
	private void authorizeLogin(String loginToken){
		JSONObject json=new JSONObject();
		try {
			json.put("loginToken", loginToken);
			// isRefresh "1" is sent with the token, the same pair the merge screen sends.
			json.put("isRefresh", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		commonController.authOrizeLogin(json,new CallBack(){
			@Override
			public void onSuccess(Object o) {
				JSONObject data=(JSONObject) o;
				if(data!=null){
					int result=data.optInt("result");
					// Result codes: the LOGIN_SUCCESS value from CommonEnum, 2 for phone
					// confirmation, 3 for official merge and 4 for a refusal message; any other
					// value, or a null reply, does nothing.
					if(result==CommonEnum.ENUM_LOGIN_TYPE.LOGIN_SUCCESS.getName()){
						String refreshToken = data.optString("refreshToken");
						saveRefreshToken(refreshToken);
					}else if(result==2){
						Intent intent = new Intent(LoginAuthActivity.this, LoginPhoneConfirmActivity.class);
						intent.putExtra("where_from", 1);
						// The phone-confirm screen gets the loginToken from this reply, not the
						// one this screen was started with.
						String loginToken = data.optString("loginToken");
						intent.putExtra("login_token", loginToken);
						startActivityForResult(intent, 0);
					}else if(result==3){
						Intent intent = new Intent(LoginAuthActivity.this, LoginOfficialMergeActivity.class);
						startActivityForResult(intent,0);
					}else if(result==4){
						String resultMessage=data.optString("resultMessage");
						AndroidUtil.showToast(LoginAuthActivity.this,resultMessage);
						// FROM_LOGIN closes without a result, while FROM_CONFIRM reports
						// login_result 2 back to the caller.
						if(whereFrom.equals(FROM_LOGIN)){
							finish();
						}else if(whereFrom.equals(FROM_CONFIRM)){
							Intent i = new Intent();
							i.putExtra("login_result", 2);
							setResult(RESULT_OK, i);
							finish();
						}			
					}
				}
				
			}
			// Failures have no handling here, so the screen stays open.
			@Override
			public void onFail(ErrorDTO errorDTO) {
				
			}
		});
	}
	
	/**
	 * 保存refreshToken至本地
	 */
	private void saveRefreshToken(String refreshToken) {
		// The token is stored before the exchange, so it persists even if the exchange fails.
		PrefsUtil.putString(this, "hrinsurance_user", "user_refresh_token", refreshToken);
		exchangeToken(refreshToken);
	}

	private void exchangeToken(String refreshToken) {
		JSONObject json = new JSONObject();
		try {
			json.put("refreshToken", refreshToken);
			// The exchange request names the client as type "app" and system "yq".
			json.put("type", "app");
			json.put("system", "yq");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		commonController.exchangeToken(json, new CallBack() {

			@Override
			public void onSuccess(Object o) {
				// Only a successful exchange leads to the user-info query; a failure ends the
				// chain without any message.
				queryUserInfo();
			}
			
			@Override
			public void onFail(ErrorDTO errorDTO) {
				
			}
		});
	}

	private void queryUserInfo() {
		userController.queryUserInfo(new CallBack() {

			@Override
			public void onSuccess(Object o) {
				UserDTO user = (UserDTO) o;
				// A null user ends the chain without finishing the screen.
				if(user != null) {
					WebBridgeHelper.saveUserInfo(user, LoginAuthActivity.this);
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

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any successful child screen, whatever the request code or data, closes this one with a
		// plain RESULT_OK and drops any login_result extra the child returned.
		if(resultCode == RESULT_OK){
			setResult(RESULT_OK);
            finish();
		}
	}

}
