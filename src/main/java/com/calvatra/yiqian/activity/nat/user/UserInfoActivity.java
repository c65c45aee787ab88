/*
 * Shows the signed-in user's profile (name, mobile, face-auth state, head image) from the
 * "hrinsurance_user" preferences, and lets the user bind or unbind QQ, WeChat and Weibo accounts.
 * On start the view setup loads the stored profile, asks the server which third-party accounts are
 * bound, and turns each matching button into "解绑", caching the entries in thirdUserList for later
 * unbinds. A tap on "绑定" starts an SDK login whose callback or broadcast hands the returned id to
 * bindThirdInfo, and bindingInProgress and wxLoginPending gate that flow until the server replies.
 * Each resume refreshes the token and the profile, and onActivityResult feeds SDK results, the
 * chosen head image and the logout page's result back in.
 */
package com.calvatra.yiqian.activity.nat.user;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.dialog.UnboundDialog;
import com.calvatra.yiqian.activity.BaseFragmentActivity;
import com.calvatra.yiqian.activity.nat.common.LogOutActivity;
import com.calvatra.yiqian.activity.nat.common.MoreActivity;
import com.calvatra.yiqian.adapter.UserThirdAdapter;
import com.calvatra.yiqian.b.WebBridgeHelper;
import com.calvatra.yiqian.constants.CommonEnum;
import com.calvatra.yiqian.constants.PageCodeEnum;
import com.calvatra.yiqian.controller.StartActivityController;
import com.calvatra.yiqian.controller.UserController;
import com.calvatra.yiqian.controller.callback.CallBack;
import com.calvatra.yiqian.controller.callback.Listener;
import com.calvatra.yiqian.dto.ErrorDTO;
import com.calvatra.yiqian.dto.UserDTO;
import com.calvatra.yiqian.dto.UserThirdDTO;
import com.calvatra.yiqian.dto.UserThirdDTOS;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.CameraUtil;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.util.StringUtil;
import com.calvatra.yiqian.util.social.ThirdPartyLogin;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseFragmentActivity {

	private ImageView headImage;// 头像
	private TextView nameText;// 姓名
	private TextView authStatusText;// 刷脸授权状态
	/**
	 * Its visibility doubles as the face-auth flag: showUserInfo hides it once auth is confirmed,
	 * and the face-auth click only navigates while it is visible.
	 */
	private TextView authText;
	private View riskFundView;
	private TextView mobileText;// 手机号
	private TextView idText;// 身份证号
	private TextView modifyText;// 修改手机号
	private TextView logoutText;// 登出

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private UserController userController;

	private StartActivityController activityController2;

	/**
	 * Starts at -1 and is incremented once per bound entry, or once for an empty or unreadable
	 * reply, so the first entry gets id "0"; with two entries the ids are "0" and "1".
	 */
	int thirdCallCount = -1;

	// 查询第三方绑定信息返回的集合
	private List<UserThirdDTOS> thirdUserList = new ArrayList<>();

	// 第三方绑定信息
	private List<String> thirdBindings;

	private View faceAuthView;

	private TextView qqBindText;

	private TextView wxBindText;

	private TextView wbBindText;

	private ThirdPartyLogin thirdLoginHelper;

	private ListView thirdListView;
	private TextView settingText;

	private UserThirdAdapter thirdAdapter;
	private TextView authHintText;

	// 防止多次点击，重复提交
	boolean bindingInProgress = false;

	// 是否显示第三方绑定的交互中
	boolean wxLoginPending = false;
	/**
	 * Receives the WeChat login result; the field is kept so registration can drop the previous
	 * instance and onDestroy can unregister it.
	 */
	private LoginReceiveBroadCast loginReceiver;

	/**
	 * Only sets the layout, title and back navigation; view lookups, controllers and the first
	 * network loads are done in initViews.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_activity);
		this.handleError(null);
		this.setTitleText(getResources().getString(R.string.self_info_title));
		this.bindGoBack();

	}

	@Override
	public void initViews() {
		// Every view the listeners and callbacks touch is looked up here, so bindListeners and any
		// server callback rely on this having run first.
		headImage = (ImageView) findViewById(R.id.self_info_img_head);
		settingText = (TextView) findViewById(R.id.user_info_setting);
		nameText = (TextView) findViewById(R.id.user_info_tv_name);
		qqBindText = (TextView) findViewById(R.id.third_tv_isband_qq);
		wxBindText = (TextView) findViewById(R.id.third_tv_isband_wx);
		wbBindText = (TextView) findViewById(R.id.third_tv_isband_wb);
		mobileText = (TextView) findViewById(R.id.user_info_tv_mobile);
		faceAuthView = findViewById(R.id.user_info_face_auth);
		authStatusText = (TextView) findViewById(R.id.user_info_is_auth);
		authText = (TextView) findViewById(R.id.user_info_auth);
		riskFundView = findViewById(R.id.risk_fund);
		modifyText = (TextView) findViewById(R.id.user_info_tv_modify);
		idText = (TextView) findViewById(R.id.user_info_tv_id);
		logoutText = (TextView) findViewById(R.id.user_info_btn_logout);

		activityController2 = new StartActivityController(this);
		userController = new UserController(this);

		// 第三方SDK
		thirdLoginHelper = new ThirdPartyLogin(this);
		// displayOptions must exist before onActivityResult calls displayImage with it.
		initImageOptions();
		imageLoader = ImageLoader.getInstance();

		// 显示默认信息
		showUserInfo();

		// 请求第三方绑定信息
		loadThirdBindings();


	}

	@Override
	public void bindListeners() {

		// Each button's current label ("绑定" or "解绑") is the only state that decides whether a tap
		// binds or unbinds that account.
		LogUtil2.log(this, "list_dto.toString+" + thirdUserList.toString());

		// QQ第三方信息绑定
		qqBindText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String qqText = qqBindText.getText().toString();

				// "解绑" means the server reported a QQ binding; the id to remove comes from the
				// cached thirdUserList, not from the button.
				if ("解绑".equals(qqText)) {
					// 解除第三方确认框
					String thirdUserId = null;
					String thirdUserType = "";
					// Opens the confirm dialog for each cached entry of type YQTENCENT; if the
					// list has none, no dialog appears.
					for (int i = 0; i < thirdUserList.size(); i++) {
						if ("YQTENCENT".equals(thirdUserList.get(i).getThirdUserType())) {
							thirdUserId = thirdUserList.get(i).getThirdUserId();
							thirdUserType = thirdUserList.get(i).getThirdUserType();
							showUnbindDialog(thirdUserId, thirdUserType);
						}
					}
					LogUtil2.log(this, "list_dto" + thirdUserList.toString());

				} else if ("绑定".equals(qqText)) {
					// 绑定第三方SDK
					bindQqAccount();
					// The callback is installed before the SDK login starts so the returned id
					// reaches bindThirdInfo.
					thirdLoginHelper.loginQq();
				}

			}
		});

		// 微信第三方信息绑定
		wxBindText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String wxText = wxBindText.getText().toString();
				if ("解绑".equals(wxText)) {
					// 解除第三方确认框
					showUnbindListDialog(thirdUserList, "YQWX2");
					LogUtil2.log(this, "list_dto" + thirdUserList.toString());

				} else if ("绑定".equals(wxText)) {
					// 拉取微信登录
					wxLoginPending = true;
					// The flag set just above and the receiver must be in place before the WeChat
					// login starts, because its result arrives as a broadcast rather than a
					// callback.
					registerLoginReceiver();
					thirdLoginHelper.loginWeChat();
				}

			}
		});

		// 微博第三方绑定
		wbBindText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String wbText = wbBindText.getText().toString();

				if ("解绑".equals(wbText)) {
					// 微博
					// 解除第三方确认框
					String thirdUserId = null;
					String thirdUserType = "";
					// Same lookup as the QQ branch, matching entries of type YQWEIBO.
					for (int i = 0; i < thirdUserList.size(); i++) {
						if ("YQWEIBO".equals(thirdUserList.get(i).getThirdUserType())) {
							thirdUserId = thirdUserList.get(i).getThirdUserId();
							thirdUserType = thirdUserList.get(i).getThirdUserType();
							showUnbindDialog(thirdUserId, thirdUserType);
						}
					}
					LogUtil2.log(this, "list_dto" + thirdUserList.toString());
				} else if ("绑定".equals(wbText)) {
					// 绑定第三方SDK
					bindWeiboAccount();
					// Set up the Weibo callback first, then start the login; the SDK reports back
					// through onActivityResult.
					thirdLoginHelper.loginWeibo();
				}
			}
		});

		// 更改头像
		headImage.setOnClickListener(new OnClickListener() {

			// Request code 2 is handled as a gallery pick in onActivityResult.
			@Override
			public void onClick(View v) {
				// 选择图片
				CameraUtil.chooseImage(UserInfoActivity.this, 2);
			}
		});

		// 登出
		logoutText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfoActivity.this, LogOutActivity.class);
				// Request code 1 is handled in onActivityResult, where the returned login_result
				// decides whether this page closes too.
				startActivityForResult(intent, 1);
			}
		});

		// 修改手机号具体内容
		modifyText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activityController2.toNextActivity(PageCodeEnum.CHANGE_MOBILE.getName(), null, null, null);
			}
		});

		// 风险金额
		riskFundView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				activityController2.toNextActivity(PageCodeEnum.RISK_REVIEW.getName(), null, null, null);
			}
		});

		// 刷脸授权
		faceAuthView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// After face auth succeeds, showUserInfo hides authText, which turns this tap into
				// a no-op.
				if (authText.getVisibility() == View.VISIBLE) {
					activityController2.toNextActivity(PageCodeEnum.FACE_AUTH.getName(), null, null, null);
				}
			}
		});

		// 设置更改
		settingText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(UserInfoActivity.this, MoreActivity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * The Weibo SDK returns the account id as a String; it is bound under type YQWEIBO.
	 */
	private void bindWeiboAccount() {
		thirdLoginHelper.setWeiboCallback(new CallBack() {

			@Override
			public void onSuccess(Object t) {
				String s = (String) t;
				handleResult(s);
			}

			public void handleResult(String s) {
				LogUtil2.log(UserInfoActivity.this, "listenSinaLogin" + s);
				bindThirdInfo(s, "YQWEIBO");

			}

			@Override
			public void onFail(ErrorDTO errorDTO) {
				LogUtil2.log(UserInfoActivity.this, "errorDTO" + errorDTO);
			}
		});
	}

	// 注销微信登录广播
	@Override
	protected void onDestroy() {
		// Unregistering here balances registerLoginReceiver; the null check covers the case where
		// WeChat binding was never started.
		super.onDestroy();
		if (loginReceiver != null) {
			LogUtil2.log(this, "loginReceiveBroadCast" + loginReceiver);
			UserInfoActivity.this.unregisterReceiver(loginReceiver);
		}
	}

	// 注册广播
	private void registerLoginReceiver() {
		// 先注销上一次注册的广播，避免重复注册
		if (loginReceiver != null) {
			// Without this, a second tap on the WeChat bind button would leave two receivers
			// registered, and each broadcast would trigger two bind requests.
			UserInfoActivity.this.unregisterReceiver(loginReceiver);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.calvatra.yiqian.login");
		loginReceiver = new LoginReceiveBroadCast();
		// From API 33 a runtime receiver must declare whether it is exported; older versions
		// instead limit senders to holders of the app's login permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			UserInfoActivity.this.registerReceiver(loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			UserInfoActivity.this.registerReceiver(loginReceiver, filter, "com.calvatra.yiqian.permission.LOGIN", null);
		}

	}

	// 绑定QQ第三方
	private void bindQqAccount() {
		// An empty id from the QQ SDK is ignored, so no bind request is sent.
		thirdLoginHelper.setQqCallback(new CallBack() {

			@Override
			public void onSuccess(Object t) {
				String s = (String) t;
				handlerResult(s);
			}

			public void handlerResult(String s) {
				LogUtil2.log(this, "第三方QQ返回ID：" + s);
				if (!StringUtil.isEmpty(s)) {
					LogUtil2.log(this, "QQ授权id：" + s);
					bindThirdInfo(s, "YQTENCENT");
				}
			}

			@Override
			public void onFail(ErrorDTO errorDTO) {
				LogUtil2.log(this, "errorDTO：" + errorDTO.getErrorMessage());
			}
		});
	}

	// 第三方信息解除绑定
	private void unbindThirdInfo(final String thirdUserId, final String thirdUserType) {

		// Deletes one binding by id and type; on success the matching button goes back to "绑定"
		// with the red background, whatever the reply body holds.
		userController.delectThirdInfo(thirdUserId, thirdUserType, new CallBack() {

			@Override
			public void onSuccess(Object t) {
				String s = (String) t;
				handleResult(s);
			}

			public void handleResult(String s) {
				LogUtil2.log(UserInfoActivity.this, "第三方信息解绑+" + s);
				// Both "WX" and "YQWX2" map to the WeChat button, matching the mapping used when
				// loading and binding.
				if ("YQTENCENT".equals(thirdUserType)) {
					qqBindText.setText("绑定");
					qqBindText.setBackgroundResource(R.drawable.round_corner_main_selector_red);
				} else if ("WX".equals(thirdUserType) || "YQWX2".equals(thirdUserType)) {
					wxBindText.setText("绑定");
					wxBindText.setBackgroundResource(R.drawable.round_corner_main_selector_red);
				} else if ("YQWEIBO".equals(thirdUserType)) {
					wbBindText.setText("绑定");
					wbBindText.setBackgroundResource(R.drawable.round_corner_main_selector_red);
				}
				LogUtil2.log(this, "delect+" + s);
			}

			@Override
			public void onFail(ErrorDTO errorDTO) {
			}
		});

	}

	// 第三方信息解除绑定
	private void unbindThirdInfoList(List<UserThirdDTOS> list, final String thirdUserType) {

		// Sends one delete request per entry whose type matches, so two cached YQWX2 entries
		// produce two requests, and each success resets the same button.
		for (int i = 0; i < list.size(); i++) {
			if (thirdUserType.equals(list.get(i).getThirdUserType())) {
				String thirdUserId = thirdUserList.get(i).getThirdUserId();
				userController.delectThirdInfo(thirdUserId, thirdUserType, new CallBack() {

					@Override
					public void onSuccess(Object t) {
						String s = (String) t;
						handleResult(s);
					}

					public void handleResult(String s) {
						LogUtil2.log(UserInfoActivity.this, "第三方信息解绑+" + s);
						if ("YQTENCENT".equals(thirdUserType)) {
							qqBindText.setText("绑定");
							qqBindText.setBackgroundResource(R.drawable.round_corner_main_selector_red);
						} else if ("WX".equals(thirdUserType) || "YQWX2".equals(thirdUserType)) {
							wxBindText.setText("绑定");
							wxBindText.setBackgroundResource(R.drawable.round_corner_main_selector_red);
						} else if ("YQWEIBO".equals(thirdUserType)) {
							wbBindText.setText("绑定");
							wbBindText.setBackgroundResource(R.drawable.round_corner_main_selector_red);
						}
						LogUtil2.log(this, "delect+" + s);
					}

					@Override
					public void onFail(ErrorDTO errorDTO) {
						LogUtil2.log(this, "errorDTO+" + errorDTO.getErrorMessage());
						LogUtil2.log(this, "errorDTO+" + errorDTO.getErrorCode());
					}
				});
			}
		}

	}

	/**
	 * 解绑要提示框
	 */
	private void showUnbindListDialog(final List<UserThirdDTOS> list, final String thirdUserType) {
		// Not cancelable, so the back key and outside taps do not close it; only the two buttons
		// do.
		final UnboundDialog dialog = new UnboundDialog(UserInfoActivity.this);
		dialog.setCancelable(false);
		dialog.setPositiveListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 第三方解绑接口
				unbindThirdInfoList(list, thirdUserType);
				// The unbind request is asynchronous, so the dialog closes right away and the
				// button changes later in the callback.
				dialog.dismiss();
			}
		});
		dialog.setNegativeListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 解绑要提示框
	 */
	private void showUnbindDialog(final String thirdUserId, final String thirdUserType) {
		// Single-entry variant of the confirm dialog, used for QQ and Weibo with an id taken from
		// the cached list.
		final UnboundDialog dialog = new UnboundDialog(UserInfoActivity.this);
		dialog.setCancelable(false);
		dialog.setPositiveListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 第三方解绑接口
				unbindThirdInfo(thirdUserId, thirdUserType);
				dialog.dismiss();
			}
		});
		dialog.setNegativeListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// 第三方信息绑定接口
	private void bindThirdInfo(final String s, final String thirdUserType) {

		// While a bind request is pending, later calls return without sending anything, so a
		// second SDK result or a repeated broadcast cannot submit twice.
		if (!bindingInProgress) {
			bindingInProgress = true;
			LogUtil2.log(this, "第三方信息绑定开始thirdUserId=" + s+" thirdUserType="+thirdUserType);

			// The server expects thirdUserId and thirdUserType, the same pair that
			// loadThirdBindings reads back.
			JSONObject params = new JSONObject();
			try {
				params.put("thirdUserId", s);
				params.put("thirdUserType", thirdUserType);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			userController.binDingThirdInfo(params, new CallBack() {

				@Override
				public void onSuccess(Object t) {
					String s = (String) t;
					handleResult(s);
				}

				public void handleResult(String s) {
					// 重置绑定状态
					bindingInProgress = false;
					// Both flags are cleared before the reply is parsed, so a JSON error below
					// still leaves binding possible again.
					wxLoginPending = false;

					LogUtil2.log(UserInfoActivity.this, "第三方信息绑定成功s=" + s);
					LogUtil2.log(UserInfoActivity.this, "onSuccess+" + s);
					// 判断返回的result等于0绑定成功,这时改变绑定解绑的按钮
					try {
						JSONObject json = new JSONObject(s);
						// getString throws when a key is absent, so a reply lacking result or
						// resultMessage ends in the catch and its toast.
						String result = json.getString("result");
						String resultMessage = json.getString("resultMessage");
						// Only result "0" counts as bound; for example result "0" with type
						// YQWEIBO turns the Weibo button into "解绑" with the cancel background.
						if ("0".equals(result)) {
							if ("YQTENCENT".equals(thirdUserType)) {
								qqBindText.setText("解绑");
								qqBindText.setBackgroundResource(R.drawable.round_cancel_button);
							} else if ("WX".equals(thirdUserType) || "YQWX2".equals(thirdUserType)) {
								wxBindText.setText("解绑");
								wxBindText.setBackgroundResource(R.drawable.round_cancel_button);
							} else if ("YQWEIBO".equals(thirdUserType)) {
								wbBindText.setText("解绑");
								wbBindText.setBackgroundResource(R.drawable.round_cancel_button);
							}

						} else {
							// Any other result shows the server's message and puts the button back
							// to "绑定".
							Toast.makeText(UserInfoActivity.this, resultMessage, Toast.LENGTH_SHORT).show();
							if ("YQTENCENT".equals(thirdUserType)) {
								qqBindText.setText("绑定");
								qqBindText.setBackgroundResource(R.drawable.round_corner_main_selector_red);
							} else if ("WX".equals(thirdUserType) || "YQWX2".equals(thirdUserType)) {
								wxBindText.setText("绑定");
								wxBindText.setBackgroundResource(R.drawable.round_corner_main_selector_red);
							} else if ("YQWEIBO".equals(thirdUserType)) {
								wbBindText.setText("绑定");
								wbBindText.setBackgroundResource(R.drawable.round_corner_main_selector_red);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
						LogUtil2.log(UserInfoActivity.this, "第三方信息绑定异常e=" + e.toString());
						AndroidUtil.showToast(UserInfoActivity.this, "第三方信息绑定异常");
					}

				}

				@Override
				public void onFail(ErrorDTO errorDTO) {
					// 重置绑定状态
					bindingInProgress = false;
					// Request failure clears both flags too, so the user can retry.
					wxLoginPending = false;

					AndroidUtil.showToast(UserInfoActivity.this, "第三方信息绑定失败！！");

					LogUtil2.log(UserInfoActivity.this, "第三方信息绑定errorDTO=" + errorDTO.getErrorMessage());
				}
			});

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil2.log(this, "!!!!!" + requestCode + "!!!!!" + resultCode + "!!!!!" + data);
		// 反馈返回码 微博sdk登录
		thirdLoginHelper.onWeiboActivityResult(requestCode, resultCode, data);
		// 反馈返回码 QQsdk登录
		thirdLoginHelper.onQqActivityResult(requestCode, resultCode, data);

		// The SDK handlers above run before the result-code check, so they also see cancelled or
		// failed logins.
		LogUtil2.log(this, data + "--");

		// Every branch below needs RESULT_OK; for the gallery and logout cases data is read
		// without a null check.
		if (resultCode != RESULT_OK) {
			return;
		}
		LogUtil2.log(this, CameraUtil.imagePath);
		switch (requestCode) {
		case 3:
			// 拍照
			imageLoader.displayImage("file://" + CameraUtil.imagePath, headImage, displayOptions);
			break;
		// Gallery result: the content URI is resolved to a file path through the MediaStore DATA
		// column, then displayed like the camera photo.
		case 2:
			// 相册
			Uri imageUri1 = data.getData();
			ContentResolver cr2 = getContentResolver();
			Cursor cursor2 = cr2.query(imageUri1, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			cursor2.moveToFirst();
			String picPath2 = cursor2.getString(0);
			LogUtil2.log(UserInfoActivity.this, picPath2);
			imageLoader.displayImage("file://" + picPath2, headImage, displayOptions);
			break;

		// Logout page result: login_result 10 and 11 are passed on to this page's caller and close
		// it; 12 is passed on but the page stays open; other values, including the -1 default,
		// change nothing.
		case 1:
			int login_result = data.getIntExtra("login_result", -1);

			if (login_result == 11) {

				Intent intent = new Intent();
				intent.putExtra("login_result", login_result);
				setResult(RESULT_OK, intent);
				UserInfoActivity.this.finish();

			} else if (login_result == 10) {

				Intent intent = new Intent();
				intent.putExtra("login_result", login_result);
				setResult(RESULT_OK, intent);
				UserInfoActivity.this.finish();

			} else if (login_result == 12) {

				Intent intent = new Intent();
				intent.putExtra("login_result", 12);
				setResult(RESULT_OK, intent);

			}
			break;
		default:
			break;
		}

	}

	// 显示本地用户信息
	private void showUserInfo() {
		// All values come from the "hrinsurance_user" preferences, so this shows whatever was
		// saved last, whether at login or by loadUserInfo.
		nameText.setText(PrefsUtil.getString2(this, "hrinsurance_user", "user_real_name", ""));
		idText.setText(PrefsUtil.getString2(this, "hrinsurance_user", "", ""));
		mobileText.setText(PrefsUtil.getString2(this, "hrinsurance_user", "user_mobile", ""));
		String isAuth = PrefsUtil.getString2(this, "hrinsurance_user", "face_auth", "");
		// Only a stored value equal to FACE_AUTH_YES changes the display; an empty or other value
		// leaves the layout's default state.
		if (!StringUtil.isEmpty(isAuth)) {
			if (CommonEnum.FACE_AUTH.FACE_AUTH_YES.getName().equals(isAuth)) {
				authStatusText.setText(getResources().getString(R.string.face_auth_yes));
				authText.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 加载绑定第三方列表
	 */
	private void loadThirdBindings() {

		// Cleared before the request so entries from an earlier load are not kept alongside the
		// new reply.
		thirdUserList.clear();

		userController.customerThirdInfo(new CallBack() {

			@Override
			public void onSuccess(Object t) {
				String s = (String) t;
				handelResult(s);
			}

			public void handelResult(String s) {
				// 调用customerInfo接口，返回三方绑定的ID，如果有值按钮更改解绑
				LogUtil2.log(this, "第三方绑定信息+" + s);

				try {
					JSONObject jsonObject = new JSONObject(s);
					// optJSONArray returns null when the key is missing, which the next check
					// treats like an empty list.
					JSONArray customerThirdInfoList = jsonObject.optJSONArray("customerThirdInfoList");
					LogUtil2.log(this, "sss === s");
					if (customerThirdInfoList != null && customerThirdInfoList.length() > 0) {
						for (int i = 0; i < customerThirdInfoList.length(); i++) {
							// Each element is read as a string and parsed again, so both nested
							// objects and JSON text in the array are accepted.
							String s2 = customerThirdInfoList.getString(i);
							JSONObject jsonObject2 = new JSONObject(s2);
							String thirdUserId = jsonObject2.getString("thirdUserId");
							String thirdUserType = jsonObject2.getString("thirdUserType");
							// The counter value becomes this entry's id in the cached list, as in
							// the field example.
							thirdCallCount++;
							LogUtil2.log(this, "finalI+" + thirdCallCount);
							// 设置绑定的第三方按钮状态
							if ("YQTENCENT".equals(thirdUserType)) {
								qqBindText.setText("解绑");
								qqBindText.setBackgroundResource(R.drawable.round_cancel_button);
							} else if ("WX".equals(thirdUserType) || "YQWX2".equals(thirdUserType)) {
								wxBindText.setText("解绑");
								wxBindText.setBackgroundResource(R.drawable.round_cancel_button);
							} else if ("YQWEIBO".equals(thirdUserType)) {
								wbBindText.setText("解绑");
								wbBindText.setBackgroundResource(R.drawable.round_cancel_button);
							}
							// Cached so the unbind handlers can find the server's thirdUserId by
							// type later.
							thirdUserList.add(new UserThirdDTOS(thirdCallCount + "", thirdUserId, thirdUserType));
						}
					} else {
						// Counted even when nothing is bound, so the counter tracks replies as
						// well as entries.
						thirdCallCount++;
						LogUtil2.log(this, "finalI+" + thirdCallCount);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed element stops the loop here; entries parsed before it stay
					// cached and their buttons keep the "解绑" state.
					thirdCallCount++;
					LogUtil2.log(this, "finalI+" + thirdCallCount);
				}

			}

			@Override
			public void onFail(ErrorDTO errorDTO) {
				LogUtil2.log(this, "errorDTO" + errorDTO);
			}
		});

	}

	/**
	 * Builds three fixed entries in the order QQ, WeChat, Weibo, each carrying its icon, display
	 * name and type code.
	 */
	private List<UserThirdDTO> buildThirdLoginList() {
		List<UserThirdDTO> userThirdList = new ArrayList<UserThirdDTO>();
		userThirdList.add(createThirdItem(R.mipmap.third_qq, "QQ", "YQTENCENT", ""));
		userThirdList.add(createThirdItem(R.mipmap.third_wx, "微信", "WX", ""));
		userThirdList.add(createThirdItem(R.mipmap.third_wb, "微博", "YQWEIBO", ""));
		return userThirdList;
	}

	/**
	 * The type code goes into the content field; display name and icon resource go into their own
	 * fields.
	 */
	private UserThirdDTO createThirdItem(int iconResID, String typeName, String type, String loginUrl) {
		UserThirdDTO thirdItem = new UserThirdDTO();
		thirdItem.setResourceId(iconResID);
		thirdItem.setName(typeName);
		thirdItem.setContent(type);
		return thirdItem;
	}

	/**
	 * 初始化图片加载选项
	 */
	private void initImageOptions() {
		// RGB_565 uses 2 bytes per pixel instead of 4, EXACTLY_STRETCHED scales to the view size,
		// resetViewBeforeLoading clears the old head image first, and EXIF orientation is applied
		// to camera photos.
		displayOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(android.graphics.Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).handler(new Handler()).build();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, including the return from the change-mobile or face-auth pages, so
		// the token and profile shown are refreshed each time.
		refreshToken();
		loadUserInfo();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtil2.log(this, "+++++++++onRestart+++++++++");
	}

	// 刷新token
	private void refreshToken() {
		JSONObject params = new JSONObject();
		// With no stored refresh token the value is null, and org.json's put removes the key for a
		// null value, so the request carries only type and system.
		String refresh_token = PrefsUtil.getString2(this, "hrinsurance_user", "user_refresh_token", null);
		try {
			params.put("refreshToken", refresh_token);
			params.put("type", "app");
			params.put("system", "yq");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		userController.getToken(params, new CallBack() {

			@Override
			public void onSuccess(Object t) {
				String s = (String) t;
				handleResult(s);
			}

			public void handleResult(String s) {
			}

			@Override
			public void onFail(ErrorDTO errorDTO) {
				if (errorDTO != null && errorDTO.getErrorCode() == 40007) {
				}
			}
		});
	}

	private void loadUserInfo() {
		// A successful query is written to preferences first and then redisplayed through
		// showUserInfo, which reads the values back from there.
		userController.queryUserInfo(new CallBack() {

			@Override
			public void onSuccess(Object t) {
				UserDTO userDTO = (UserDTO) t;
				handleResult(userDTO);
			}

			public void handleResult(UserDTO userDTO) {
				LogUtil2.log(this, "userDTO.toString+" + userDTO.toString());
				if (userDTO != null) {
					// WebBridgeHelper writes the profile where showUserInfo reads it, so this save
					// must come before the redisplay.
					WebBridgeHelper.saveUserInfo(userDTO, UserInfoActivity.this);
					refreshUserData();

					showUserInfo();
				}
			}

			@Override
			public void onFail(ErrorDTO errorDTO) {
			}
		});
	}

	// 登录信息更新
	private void refreshUserData() {

		// Registers push tags through WebBridgeHelper after the profile has been saved; the
		// listener calls this method again whenever a callback arrives.
		WebBridgeHelper.registerPushTags(this, new Listener() {

			@Override
			public void onCallback(Object json) {
				JSONObject jsonObject = (JSONObject) json;
				handleResult(jsonObject);
			}

			public void handleResult(JSONObject json) {
				refreshUserData();
			}
		});
	}

	/**
	 * 微信登录广播通道
	 */
	public class LoginReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts are ignored unless a WeChat bind was started from this page and has not
			// yet finished.
			if (wxLoginPending) {
				if (intent != null) {
					int optionsType = intent.getIntExtra("login_wx_options", -1);
					LogUtil2.log(this, "optionsType+" + optionsType);
					// On success the WeChat unionid is bound under type "YQWX2"; cancel and refuse
					// clear the pending flag, and any other value leaves it set.
					if (optionsType == CommonEnum.WX_LOGIN_OPTIONS.WX_OK.getName()) {
						String unionId = intent.getStringExtra("wx_unionid");
						// 微信登录成功
						LogUtil2.log(this, "unionId+" + unionId);
						bindThirdInfo(unionId, "YQWX2");
					} else if (optionsType == CommonEnum.WX_LOGIN_OPTIONS.WX_CANCEL.getName()) {
						// 用户取消登录
						wxLoginPending = false;
					} else if (optionsType == CommonEnum.WX_LOGIN_OPTIONS.WX_REFUSE.getName()) {
						// 用户拒绝登录
						wxLoginPending = false;
					}
				} else {
					// A null intent ends the pending WeChat bind so later broadcasts are ignored.
					wxLoginPending = false;
				}
			}
		}
	}

}
