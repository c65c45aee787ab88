/*
 * Shares content to Sina Weibo. The activity reads a ShareChannelDTO and an optional local image
 * path from the intent, builds a WeiboMultiMessage for the share type and sends it through the
 * Weibo SDK. Weibo's answer arrives through handleWeiboResponse, either in onCreate when the
 * activity is restored or in onNewIntent. onResponse then shows a toast for the result and
 * finishes. Types 2, 4 and 6 download a remote image before sending, while 3, 5 and 7 decode the
 * local file and send at once.
 */
package com.calvatra.yiqian.activity.nat.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.b.WebBridgeHelper;
import com.calvatra.yiqian.controller.callback.CallBack;
import com.calvatra.yiqian.dto.ErrorDTO;
import com.calvatra.yiqian.dto.ShareChannelDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.StringUtil;
import com.calvatra.yiqian.util.ImageUtil;
import com.calvatra.yiqian.util.LogUtil2;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.utils.Utility;

/***
 * 新浪微博分享
 */
public class ShareSinaActivity extends Activity implements
		IWeiboHandler.Response {
	/**
	 * Created and registered in onCreate; share and onNewIntent both depend on it.
	 */
	private IWeiboShareAPI shareApi;
	/**
	 * Static, and overwritten from resources on every onCreate.
	 */
	private static String appId;
	private ShareChannelDTO shareChannel;
	private String imagePath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_layout);
		
		appId = getResources().getString(R.string.third_sina_appid);
		shareApi = WeiboShareSDK.createWeiboAPI(this, appId);
		shareApi.registerApp();
		// Only a restored activity treats its intent as a Weibo response; a fresh start goes
		// directly to sharing.
		if (savedInstanceState != null)
			shareApi.handleWeiboResponse(getIntent(), this);
		
		shareChannel = (ShareChannelDTO) getIntent().getSerializableExtra("share_channel");
		imagePath = getIntent().getStringExtra("share_img");
		share();
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Shows a toast for success, cancel or failure; any other error code simply closes the
		// activity.
		if (baseResp != null) {
			finish();
			switch (baseResp.errCode) {
			case WBConstants.ErrorCode.ERR_OK:
				Toast.makeText(this, "分享成功",Toast.LENGTH_LONG).show();
				break;
			case WBConstants.ErrorCode.ERR_CANCEL:
				Toast.makeText(this,
						"分享取消", Toast.LENGTH_LONG)
						.show();
				break;
			case WBConstants.ErrorCode.ERR_FAIL:
				LogUtil2.log(this, baseResp.errMsg+"-----------message");
				Toast.makeText(this,
						"分享失败", Toast.LENGTH_LONG)
						.show();
				break;
			}
			finish();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Weibo returns its result in a new intent, which is passed to onResponse here.
		shareApi.handleWeiboResponse(intent, this);

	}

	/**
	 * Replaces every "{sec}" in the URL; for example "a?id={sec}" with "42" gives "a?id=42", and
	 * an empty or null parameter leaves the URL unchanged.
	 */
	private String insertParam(String url, String paramStr) {
		if (!StringUtil.isEmpty(paramStr))
			return url.replace("{sec}", paramStr);
		else
			return url;
	}
	
	private void share() {
		String shareType = null;
		String image = null;
		String url = null;
		String title = null;
		String description = null;
		Bitmap bitmap = null;
		// A missing share_channel extra means nothing is sent and the activity stays open.
		if (shareChannel != null) {
			shareType = shareChannel.getShareType();
			String paramStr = shareChannel.getParamStr();
			 url = shareChannel.getUrl();
			url = insertParam(url, paramStr);
			title = shareChannel.getTitle();
			description = shareChannel.getDescription();
			String text = shareChannel.getText();
			// Remote image types build a full image URL from the domianImg config value; local
			// types decode the image from the share_img path.
			if (shareType.equals("2") || shareType.equals("4") || shareType.equals("6")) {
				 image = shareChannel.getImage();
				image = WebBridgeHelper.buildPageUrl(image,
						WebBridgeHelper.getConfigValue("domianImg", this));
			}
			else if (shareType.equals("3") || shareType.equals("5") || shareType.equals("7")) {
				image = imagePath;
				bitmap = BitmapFactory.decodeFile(image);
			}
			

			// Without a Weibo app that supports the API, the user is asked to install Weibo and
			// the activity closes.
			if (shareApi.isWeiboAppSupportAPI()) {
				final WeiboMultiMessage message = new WeiboMultiMessage();
				// Types 2 and 3 send only an image; every other type also carries the channel
				// text.
				if (!(shareType.equals("2") || shareType.equals("3"))) {
					TextObject textObject = new TextObject();
					textObject.text = text;
					message.textObject = textObject;
				}

				// The request goes out from the download callback; type 6 becomes a web page with
				// a 150x150 thumbnail, types 2 and 4 a 150x150 image, and a failed download closes
				// the activity.
				if (shareType.equals("2") || shareType.equals("4") || shareType.equals("6")) {
					final String finalShareType = shareType;
					final String finalUrl = url;
					final String finalTitle = title;
					final String finalDescription = description;
					ImageUtil.downloadBitmap(image, new CallBack<Bitmap>() {

						@Override
						public void onSuccess(Bitmap bitmap) {
							handleBitmap(bitmap);
						}

						public void handleBitmap(Bitmap bitmap) {
							if (finalShareType.equals("6")) {
								WebpageObject webpageObject = new WebpageObject();
								webpageObject.identify = Utility
										.generateGUID();
								webpageObject.title = finalTitle;
								webpageObject.description = finalDescription;
								webpageObject.setThumbImage(Bitmap
										.createScaledBitmap(bitmap, 150, 150,
												true));
								webpageObject.actionUrl = finalUrl;

								message.mediaObject = webpageObject;
							} else {
								ImageObject imageObject = new ImageObject();
								imageObject.setImageObject(Bitmap
										.createScaledBitmap(bitmap, 150, 150,
												true));
								message.imageObject = imageObject;
							}

							SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
							// The current time in milliseconds serves as the transaction id for
							// this request.
							request.transaction = String.valueOf(System
									.currentTimeMillis());
							request.multiMessage = message;
							shareApi.sendRequest(
									ShareSinaActivity.this,
									request);
						}

						@Override
						public void onFail(ErrorDTO dto) {
							finish();
						}
					});
				}else {
					 // Local types are sent synchronously; type 7 becomes a web page with a
					 // thumbnail from the decoded file, and types 3 and 5 a 150x150 image.
					 if(shareType.equals("7")){
						 final String finalUrl = url;
							 final String finalTitle = title;
							 final String finalDescription = description;
							WebpageObject webpageObject = new WebpageObject();
							webpageObject.identify = Utility
									.generateGUID();
							webpageObject.title = finalTitle;
							webpageObject.description = finalDescription;
							webpageObject.setThumbImage(Bitmap
									.createScaledBitmap(bitmap, 150, 150,
											true));
							webpageObject.actionUrl = finalUrl;

							message.mediaObject = webpageObject;
					 }
					 if (shareType.equals("3") || shareType.equals("5")) {
						 ImageObject imageObject = new ImageObject();
							imageObject.setImageObject(Bitmap
									.createScaledBitmap(bitmap, 150, 150,
											true));
							message.imageObject = imageObject;
					 }
						SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
						request.transaction = String.valueOf(System
								.currentTimeMillis());
						request.multiMessage = message;
						shareApi.sendRequest(
								ShareSinaActivity.this,
								request);
					
				}
			} else {
				AndroidUtil.showToast(this, "请先安装微博");
				finish();
			}
		}
	}

}
