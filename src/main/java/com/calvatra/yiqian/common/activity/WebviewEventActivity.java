/*
 * Shows an event page in a WebView and tells the page whether the user is logged in. It does this
 * by appending the "status" value stored in the "user" preferences as an isLogin query parameter.
 * Addresses starting with http load as given, and any other address goes through
 * ImageUrlBuilder.buildPageUrl. Pages get JavaScript, a fixed user agent and a JsBridge exposed as
 * "yqJS". EventWebViewClient and EventBackKeyListener are both given this activity.
 */
package com.calvatra.yiqian.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.config.ImageUrlBuilder;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.TrackUtil;

public class WebviewEventActivity extends Activity implements View.OnClickListener {

	WebView webView;
	public Button backButton; //返回按钮
	public TextView titleView; //标题
	public static int type;
	private String url,title,userAgent;
	private PreferenceHelper prefs;
	int loginStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "活动", "", "");
		setContentView(R.layout.webview);
		prefs = PreferenceHelper.getInstance(this, "user");
		loginStatus = prefs.getInt("status", 0);
		
		Bundle extras = getIntent().getExtras();
		// The query is appended to the raw extra, e.g. "/act/spring" with status 1 gives
		// "/act/spring?isLogin=1".
		url = extras.getString("url") + "?isLogin=" + loginStatus;
		title = "活动";
		
		initViews();
		
	}
	/***
	 * 
	 * @Title: initViews
	 * 
	 * @Description: 初始化界面
	 */
	private void initViews() {

		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(title);
		webView = (WebView) findViewById(R.id.webView);
		webView.requestFocus();
		webView.setWebViewClient(new EventWebViewClient(this));
		// A default WebChromeClient is set so that pages get standard handling such as JavaScript
		// dialogs.
		webView.setWebChromeClient(new WebChromeClient());
		userAgent = webView.getSettings().getUserAgentString();
		webView.getSettings().setUserAgentString(userAgent.replace(userAgent, "yqapp_android"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// Page scripts reach JsBridge methods under the global name "yqJS".
		webView.addJavascriptInterface(new JsBridge(this), "yqJS");
		// The appended "?isLogin=" makes url at least nine characters long, so this prefix check
		// cannot go out of range; a relative path reaches buildPageUrl with the query already
		// attached.
		if(url.substring(0,4).equals("http")){
			webView.loadUrl(url);
		}else{
			webView.loadUrl(ImageUrlBuilder.buildPageUrl(url, this));
		}

		//用这个给所有在webView里的的View对象设置一个OnKeyListener，
		webView.setOnKeyListener(new EventBackKeyListener(this));
	}

	/***
	 * 
	 * @Title: onClick
	 * 
	 * @Description: 各个点击事件的处理
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			break;
		}
	}
	/***
	 * 请求码为1且结果成功时关闭页面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1 && resultCode==RESULT_OK){
			finish();
		}
	}
}
