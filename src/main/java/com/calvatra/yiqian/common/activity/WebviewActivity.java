/*
 * Shows one web page chosen by the static type field, which callers set before starting the
 * activity because only onCreate reads it. Each type fixes the URL and title, taking them from
 * ImageUrlBuilder constants or from the "url" and "title" intent extras. The page runs with
 * JavaScript on, a fixed user agent and PageWebViewClient. The back button walks WebView history
 * before closing the screen.
 */
package com.calvatra.yiqian.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.config.ImageUrlBuilder;
import com.calvatra.yiqian.util.TrackUtil;

public class WebviewActivity extends Activity implements View.OnClickListener {

	WebView webView;
	public Button backButton; //返回按钮
	public TextView titleView; //标题
	/**
	 * Static, so a value set for one launch stays until someone changes it; a value outside 0 to
	 * 12 leaves url and title unset.
	 */
	public static int type; //0-帮助 1支持银行列表
	private String url,title,userAgent;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "webview", "", "");
		setContentView(R.layout.webview);
		if(type==0){
			url = ImageUrlBuilder.HELP_URL; //加载使用帮助
			title = "常见问题";
		} else if(type == 1){
			// Types 1, 2, 3, 7 and 12 read the intent extras, while the other types ignore them.
			Bundle extras = getIntent().getExtras();
			url = extras.getString("url"); //加载支持银行列表
			title = "支持银行范围";
	    } else if(type==2)  {
	    	Bundle extras = getIntent().getExtras();
			url = extras.getString("url"); //加载保单权益
			title = "保单权益";
       } else if(type == 3){
   		//加载积分商城顶部活动
   		Bundle extras = getIntent().getExtras();
   		// Type 3 passes the extra through buildPageUrl instead of loading it as given, and also
   		// takes its title from the "title" extra.
   		url = ImageUrlBuilder.buildPageUrl(extras.getString("url"), this);
   		title = extras.getString("title");
   	    } else if(type==4)  {
   	    	url = ImageUrlBuilder.PHONE_EXCHANGE_URL;//加载话费兑换说明
   			title = "话费兑换说明";
       } else if(type == 5){
   		url = ImageUrlBuilder.POINTS_EXCHANGE_URL;//加载集分宝兑换说明
   		title = "集分宝兑换说明";
   	    } else if(type==6)  {
   	    	url = ImageUrlBuilder.FAQ_URL; //加载帮助中心-常见问题
   			title = "常见问题";
       } else if(type == 7){
   		//加载常见事件
   		Bundle extras = getIntent().getExtras();
   		// Type 7 sets no title, so the title field keeps its default null.
   		url = extras.getString("url");
   	    } else if(type==8)  {
   	    	url = ImageUrlBuilder.USER_AGREEMENT_URL; //加载用户协议
   			title = "用户协议";
       } else if(type==9)  {
   	    	url = ImageUrlBuilder.BANK_SCOPE_URL; //加载更多界面支持银行
   			title = "支持银行范围";
       } else if(type==10)  {
   	    	url = ImageUrlBuilder.CHRONICLE_URL; //加载更多界面一仟成长史
   			title = "一仟成长史";
       } else if(type==11)  {
    	    url = ImageUrlBuilder.CHAT_URL; //加载更多界面和我们聊聊
   			title = "和我们聊聊";
       } else if(type==12)  {
       		//加载保险item联动
	   		Bundle extras = getIntent().getExtras();
	   		// Type 12 loads a fixed URL and uses the extra only for the title.
	   		url = ImageUrlBuilder.INSURANCE_URL;
	   		title = extras.getString("title");
       }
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
		userAgent = webView.getSettings().getUserAgentString();
		// The entire default agent is the text being replaced, so the agent becomes exactly
		// "yqapp_android".
		webView.getSettings().setUserAgentString(userAgent.replace(userAgent, "yqapp_android"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new PageWebViewClient(this));
		// Loaded after the client is set, so PageWebViewClient gets callbacks for the first page
		// as well.
		webView.loadUrl(url);
		//用这个给所有在webView里的的View对象设置一个OnKeyListener，
		webView.setOnKeyListener(new BackKeyListener(this));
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
			// Back steps through the pages visited inside the WebView and closes the screen only
			// once no history is left.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			break;
		}
	}
}
