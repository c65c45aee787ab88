/*
 * Confirms and performs a logout, then sends the user to the login screen and relays its outcome.
 * The confirm button calls UserController.logOut. On success it clears tracking data, global
 * config and stored login state; on failure it still clears the web-side session. Both paths reset
 * the push tags from the stored notification config and open LoginActivity with request code 1.
 * onActivityResult closes this screen with RESULT_OK only when login reports result 10 or 11.
 */
package com.calvatra.yiqian.activity.nat.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;
import com.calvatra.yiqian.b.WebBridgeHelper;
import com.calvatra.yiqian.controller.UserController;
import com.calvatra.yiqian.controller.callback.CallBack;
import com.calvatra.yiqian.dto.ErrorDTO;
import com.calvatra.yiqian.dto.MessageTypeDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.AppConfig;
import com.calvatra.yiqian.util.EventDispatcher;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.util.StringObserver;
import com.calvatra.yiqian.util.StringUtil;
import com.renrovel.apptrack.AppTrack;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退出登录
 */
public class LogOutActivity extends BaseFragmentActivity implements StringObserver{
	
	private TextView confirmButton;
	private View backButton;
	private TextView tipText;
	private UserController userController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logout_activity);
		handleError(null);
		bindGoBack();
		setTitleText(getResources().getString(R.string.logout_title));
	}
	
	@Override
	public void initViews() {
		confirmButton=(TextView) findViewById(R.id.logout_confrim);
		backButton=findViewById(R.id.common_title_goback);
		tipText=(TextView) findViewById(R.id.logout_tip);
		// Falls back to an empty name, so the tip still formats when no user name is stored.
		String userName=PrefsUtil.getString2(this, "hrinsurance_user", "user_name","");
		tipText.setText(String.format(getResources().getString(R.string.logout_tip), userName));
		userController=new UserController(this);
	}

	@Override
	public void bindListeners() {
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logOut();
			}
		});
		
	}

	/**
	 * 用户退出
	 */
	private void logOut() {
		JSONObject params=new JSONObject();
		try {
			// The request carries isUnbind as an empty string.
			params.put("isUnbind","");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		userController.logOut(params,new CallBack() {
			@Override
			public void onSuccess(Object o) {
				String json = (String) o;
				AppTrack.clearOzsru();
				
				AppConfig.getInstance();
				// Local logged-out state is set in this order: the static flag, the "LogOut" event
				// to registered listeners, the emptied config value, then the logout preference.
				AppConfig.flag=1;
				EventDispatcher.getInstance().notifyListeners("LogOut");
				AppConfig.getInstance().setValue("");
				PrefsUtil.putBoolean(LogOutActivity.this,"login", "logout", true);
				LogUtil2.debug(this, "back++++" + json);
				WebBridgeHelper.logout(LogOutActivity.this);
				Intent intent = new Intent(LogOutActivity.this,LoginActivity.class);
				// Request code 1 matches the case handled in onActivityResult.
				startActivityForResult(intent,1);
				clearNotifications();

			}
			
			@Override
			public void onFail(ErrorDTO errorDTO) {
				WebBridgeHelper.logout(LogOutActivity.this);
				clearNotifications();
				Intent intent = new Intent(LogOutActivity.this, LoginActivity.class);
				// The failure path marks the login screen with where_from 110 and skips the
				// AppConfig and preference resets done on success.
				intent.putExtra("where_from", 110);
				startActivityForResult(intent,1);
				if(errorDTO!=null){
					AndroidUtil.showToast(LogOutActivity.this, errorDTO.getErrorMessage());
				}
			}
		});
	}
	
	/**
	 * 重置极光推送的别名与标签，并更新本地推送配置
	 */
	private void clearNotifications(){
		String configValue = WebBridgeHelper.getConfigValue("notification",this);
        if(!StringUtil.isEmpty(configValue)){
        	// fastjson maps each config entry to a MessageTypeDTO; an empty or missing config
        	// skips the push reset entirely.
        	List<MessageTypeDTO> list = JSON.parseArray(configValue,MessageTypeDTO.class);
            if(!StringUtil.isEmptyList(list)){
                // 动态设置标签
                Set<String> tags = new LinkedHashSet<String>();
                // LinkedHashSet keeps config order and drops repeated tags, e.g. tags a, b, a give
                // {a, b}.
                for(int i=0;i<list.size();i++){
                    tags.add(list.get(i).getTag());
                }
                // With a null callback, the outcome of the JPush call is never observed.
                JPushInterface.setAliasAndTags(this, "", tags, null);
                
                // Reached only when the config held at least one entry, so switches are rewritten
                // only after tags were sent.
                disableNotificationSwitches();
            }
        }
	}
	
	/**
	 * 将本地推送配置中每一项的开关字段置为 true
	 */
	private void disableNotificationSwitches(){
        // Reads the config again instead of reusing the caller's parsed list, then writes the
        // whole updated list back as JSON.
        String notificationConfig =  WebBridgeHelper.getConfigValue("notification",this);
        if(!StringUtil.isEmpty(notificationConfig)){
            List<MessageTypeDTO> list = JSON.parseArray(notificationConfig,MessageTypeDTO.class);
            if(!StringUtil.isEmptyList(list)){
                for(int i=0;i<list.size();i++){
                    MessageTypeDTO item=list.get(i);
                    item.setButtonSwitch(true);
                }
                WebBridgeHelper.saveNotificationConfig(this, JSON.toJSONString(list));
            }
        }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply is handled; any other result leaves this screen open.
		if(resultCode == RESULT_OK){
			switch(requestCode){
			case 1:
				Intent intent=data;
				int loginResult=intent.getIntExtra("login_result", -1);
				LogUtil2.info(this, "LogOut  loginResult="+loginResult);
				// Results 11 and 10 are both passed back unchanged as login_result with RESULT_OK;
				// any other value, including the default -1, keeps this screen open.
				if(loginResult == 11){
					Intent b = new Intent();
					b.putExtra("login_result",loginResult);
					setResult(RESULT_OK, b);
					finish();
				}else if(loginResult == 10){
					Intent b = new Intent();
					b.putExtra("login_result",loginResult);
					setResult(RESULT_OK, b);
					finish();
				}
				break;
			}
		}
	}
	
	@Override
	public void onChanged(String arg) {
	}
	
	
}
