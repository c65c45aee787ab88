/*
 * Base activity that subclasses extend to get shared start-up and lifecycle behaviour. On creation
 * it adds itself to the SysApplication activity list. When BaseApplication reports being
 * initialized, it reads the installed version code and posts a signed config request, whose reply
 * goes to ConfigLoadCallback. Across onStop and onResume it tracks whether the network was lost,
 * and when the screen comes back after an offline stop it re-checks the gesture password. Crash
 * reporting and AppTrack analytics are switched on by package name, so each build gets only one of
 * them.
 */
package com.calvatra.yiqian.common.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.calvatra.yiqian.common.application.BaseApplication;
import com.calvatra.yiqian.common.application.SysApplication;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.common.dto.QuaryDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.customer.activity.HandPwdVerifyActivity;
import com.calvatra.yiqian.customer.dialog.VersionUpdateDialog;
import com.calvatra.yiqian.service.MyReceiver;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;
import com.pgyersdk.crash.PgyCrashManager;
import com.renrovel.apptrack.AppTrack;

import org.json.JSONObject;

/***
 * 
 * @ClassName: BaseActivity
 * 
 * @Description:工程Activity基类
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Stays 0 when loadVersionCode throws or BaseApplication is not initialized, because onCreate
	 * only logs the exception.
	 */
	int versionCode;// 客户端版本号

	private PreferenceHelper prefs;
	private boolean initialized ;
	VersionUpdateDialog dialog;

	private boolean handPwdEnabled; //手势解锁是否启用
	/**
	 * Starts true and only onStop sets it false; onResume sets it back right before calling
	 * checkHandPwd, so one offline stop triggers at most one check.
	 */
	private boolean connected = true; //是否联网
	
	QuaryDTO query;

	/***
	 * 
	 * @Title: onCreate
	 * 
	 * @Description: Activity创建
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//注册Pgyer
		if(!getPackageName().equals("com.calvatra.yiqian")){
			PgyCrashManager.register(this);
		}

		// Registered unconditionally, so SysApplication.finishAll and finishActivities reach this
		// screen whether or not config loading runs.
		SysApplication.getInstance().addActivity(this);
		initialized = BaseApplication.isInitialized();
		if(initialized){
			
			// A failed package lookup is logged and swallowed, so the config request below still
			// runs.
			try {
				// 获取版本号
				loadVersionCode();

			} catch (Exception e) {
				e.printStackTrace();
			}
			requestAppConfig();
		}

	}
	
	private void requestAppConfig(){
		try {
			String url = ApiUrls.APP_CONFIG_URL;
			JSONObject jsonStr = new JSONObject();
			// The empty object is passed through SignUtil.signRequest, and the returned object is
			// what gets sent.
			jsonStr = SignUtil.signRequest(jsonStr, this);
			LiteHttpClient client = LiteHttpClient.getInstance(this);
			Request request = new Request(url).setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			// The whole JSON text is added as one parameter with an empty name, next to the JSON
			// content type header.
			request.addParam("", jsonStr.toString());
			HttpAsyncExcutor excutor = new HttpAsyncExcutor();
			// Runs asynchronously, so onCreate returns before any reply; ConfigLoadCallback gets
			// this activity, and any exception while building the request is only logged.
			excutor.execute(client, request, (new ConfigLoadCallback(this)));
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	void showConfirmDialog() {
		dialog = new VersionUpdateDialog(this);
		// Not cancelable, so a back press or an outside tap cannot dismiss it; the user has to
		// answer through the confirm or cancel listener.
		dialog.setCancelable(false);
		dialog.setConfirmListener(new ConfirmListener(this));
		dialog.setCancelListener(new CancelListener(this));
		dialog.show();
	}
	private void loadVersionCode() throws PackageManager.NameNotFoundException {
		PackageManager manager;
		PackageInfo info;

		manager = this.getPackageManager();
		// Flag 0 asks for no extra package data, since only versionCode is read.
		info = manager.getPackageInfo(this.getPackageName(), 0);
		versionCode = info.versionCode;// 客户端版本号
	}

	/***
	 * 
	 * @Title: onDestroy
	 * 
	 * @Description: Activity结束
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/***
	 * 
	 * @Title: onStart
	 * 
	 * @Description: Activity开始
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		if(getPackageName().equals("com.calvatra.yiqian")){
			AppTrack.onPause(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(getPackageName().equals("com.calvatra.yiqian")){
			AppTrack.onResume(this);
		}
		//判断是否断网
		if(!connected){
			connected = true;
			checkHandPwd();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Network state is sampled at stop time: being offline marks connected false so the next
		// onResume re-checks the gesture lock, and MyReceiver.flag mirrors the result either way.
		if (!AndroidUtil.isNetworkAvailable(this)) {
			connected = false;
			MyReceiver.flag = false;
		} else {
			MyReceiver.flag = true;
		}
	}
	
	/**
	 * 
	 * @Title: checkHandPwd
	 * @Description: 检查手势密码是否启用
	 * @return void
	 */
	protected void checkHandPwd(){
		// Reads the "user" preference file on every call, and a missing "hasHandPwd" key counts as
		// disabled.
		prefs = PreferenceHelper.getInstance(this, "user");
		handPwdEnabled = prefs.getBoolean("hasHandPwd", false);
		if(handPwdEnabled){
			startActivity(new Intent(BaseActivity.this, HandPwdVerifyActivity.class));
		}
	}

}
