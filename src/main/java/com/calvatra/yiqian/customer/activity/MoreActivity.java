/*
 * Implements the "More" screen. It shows the installed version name and opens the history and
 * contact pages through WebviewActivity, selecting the page via its static type field. It also
 * dials the service number and checks for updates. The version lookup runs before the views are
 * bound because the version label needs it. The update check posts a signed empty request, and
 * AppUpdateVersionListener handles the reply; showDialog builds the update dialog with cancel and
 * confirm listeners bound to this activity.
 */
package com.calvatra.yiqian.customer.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.activity.WebviewActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.common.dto.QuaryDTO;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.customer.dialog.VersionUpdateDialog;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import org.json.JSONObject;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

	public Button backButton;

	public TextView titleView;

	private TextView versionView;
	private TextView contactPhoneView;

	private RelativeLayout growthHistoryLayout;
	private RelativeLayout contactUsLayout;
	private RelativeLayout newVersionLayout;

	QuaryDTO queryDto;

	private String versionName;
	/**
	 * Numeric versionCode taken from the package info together with versionName.
	 */
	int versionCode2;

	/**
	 * Replaced by a new dialog on every showDialog call.
	 */
	VersionUpdateDialog dialog2;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "更多", "", "");
		setContentView(R.layout.my_account_more);

		// Must run before bindViews; if the lookup throws, versionName stays null and the label
		// reads "示例应用 null".
		try {
			loadVersionCode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		bindViews();
	}

	private void bindViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.title);// 标题
		titleView.setText("更多");

		versionView = (TextView) findViewById(R.id.app_version);
		versionView.setText("示例应用 " +versionName);

		contactPhoneView = (TextView) findViewById(R.id.contact_phone);
		contactPhoneView.setOnClickListener(this);

		growthHistoryLayout = (RelativeLayout) findViewById(R.id.account_growth_history);
		contactUsLayout = (RelativeLayout) findViewById(R.id.account_contact_us);
		newVersionLayout = (RelativeLayout) findViewById(R.id.account_new_version);

		growthHistoryLayout.setOnClickListener(this);
		contactUsLayout.setOnClickListener(this);
		newVersionLayout.setOnClickListener(this);
	}

	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.account_growth_history:
			// WebviewActivity.type is static, so it has to be written before startActivity; this
			// row uses 10 and the contact row uses 11.
			WebviewActivity.type = 10;// 发展历程
			startActivity(new Intent(MoreActivity.this, WebviewActivity.class));
			break;
		case R.id.account_contact_us:
			WebviewActivity.type = 11;// 联系我们
			startActivity(new Intent(MoreActivity.this, WebviewActivity.class));
			break;
		case R.id.account_new_version:
			checkVersion(); 
			break;
		case R.id.contact_phone:
			// ACTION_DIAL opens the dialer with the number and needs no permission.
			Intent phoneIntent = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:400-0000-000"));
			// 启动
			startActivity(phoneIntent);
			break;
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	// 检查更新
	private void checkVersion() {

		try {
			JSONObject params = new JSONObject();
			// The request adds no fields of its own, so the body is whatever SignUtil.signRequest
			// builds from an empty object.
			JSONObject requestData = SignUtil.signRequest(params, this);

			// 创建异步请求
			LiteHttpClient httpClient = LiteHttpClient
					.getInstance(MoreActivity.this);

			Request request = new Request(ApiUrls.CHECK_VERSION)
					.setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", requestData.toString());
			HttpAsyncExcutor httpAsyncExcutor = new HttpAsyncExcutor();
			// The reply is handled asynchronously by AppUpdateVersionListener, which holds this
			// activity.
			httpAsyncExcutor.execute(httpClient, request,
					new AppUpdateVersionListener(MoreActivity.this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取版本号
	private void loadVersionCode() throws PackageManager.NameNotFoundException {
		// A flags value of 0 asks for basic package info only; NameNotFoundException propagates to
		// the try/catch in onCreate.
		PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),
				0);
		versionName = info.versionName;
		versionCode2 = info.versionCode;
	}

	// 新弹窗
	final void showDialog() {

		// Both listeners receive this activity, so the dialog's buttons can act back on this
		// screen.
		dialog2 = new VersionUpdateDialog(this);
		dialog2.setCancelListener(new UpdateDialogCancelListener(this));
		dialog2.setConfirmListener(new UpdateDialogConfirmListener(this));
		dialog2.show();
	}
}
