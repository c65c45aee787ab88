/*
 * Shows the customer's points balance. onCreate reads the customer id, binds the views and
 * requests the balance when online. The request is signed and posted, and GetPointsRequestListener
 * receives this activity. showPoints renders pointsInfo, which must already be set, and only then
 * attaches the listeners for the three entry rows. Because of that order, the rows respond only
 * after a balance has been shown, and the strings they forward are then filled. The static
 * needsRefresh flag makes onResume fetch the balance once more.
 */
package com.calvatra.yiqian.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.customer.dto.PointsInfoDTO;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * my points
 */
public class MyPointsActivity extends BaseActivity implements View.OnClickListener {

	public Button backButton;

	public TextView titleView;
	/**
	 * The total shows available plus frozen points, while the usable view shows available points
	 * only.
	 */
	public TextView totalPointsView, usablePointsView;

	private RelativeLayout mobileLayout, jifenbaoLayout, detailLayout;

	/**
	 * Filled by showPoints and forwarded as extras to the mobile and jifenbao screens.
	 */
	private String pointsText, usePointsText; // points string

	PointsInfoDTO pointsInfo;

	private long customerId;

	// 用户相关的Key-value
	private PreferenceHelper sessionStore;

	/**
	 * Static, so other screens can ask for a reload; onResume clears it only after it has
	 * re-requested while online, so it stays set while offline.
	 */
	public static boolean needsRefresh = false;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "我的积分", "", "");
		setContentView(R.layout.my_points);

		// Shared preferences initialization
		sessionStore = PreferenceHelper.getInstance(this, "user");
		// The id defaults to -1 when no id is stored.
		customerId = sessionStore.getLong("id", (long) (-1));

		// The views (the back button too) are bound offline as well; only the request needs the
		// network.
		bindViews(); // 初始化视图
		if (InputValidator.isNetworkAvailable(this, false)) {
			requestPoints(); // 获取积分余额
		}

	}

	/**
	 * 获取积分余额
	 */
	private void requestPoints() {

		try {
			JSONObject params = new JSONObject();
			params.put("id", customerId);
			JSONObject requestData = SignUtil
					.signRequest(params, this);

			// 创建异步请求
			LiteHttpClient httpClient = LiteHttpClient
					.getInstance(this);

			Request request = new Request(ApiUrls.POINTS_BALANCE)
					.setMethod(HttpMethod.Post);

			request.addHeader("Content-Type", "application/json");
			request.addParam("", requestData.toString());
			HttpAsyncExcutor httpAsyncExcutor = new HttpAsyncExcutor();
			httpAsyncExcutor.execute(httpClient, request,
					new GetPointsRequestListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void showPoints() {

		// Listeners are attached here rather than in bindViews so that taps before the data
		// arrives do nothing.
		mobileLayout.setOnClickListener(this);
		jifenbaoLayout.setOnClickListener(this);
		detailLayout.setOnClickListener(this);

		// getAvailablePoint is a BigDecimal, and String.valueOf keeps its scale; 120.50 shows as
		// "120.50".
		usePointsText = String.valueOf(pointsInfo.getAvailablePoint());

		usablePointsView.setText(usePointsText); // 可用

		// Comparing with compareTo rather than equals makes a frozen value of 0.00 count as zero.
		// For example, available 100 with frozen 20 shows a total of 120, while a null or zero
		// frozen value shows 100.
		if ((pointsInfo.getFreezePoint() != null)
				&& (pointsInfo.getFreezePoint().compareTo(new BigDecimal("0")) != 0)) {
			// 冻结积分不为空时
			pointsText = String.valueOf(pointsInfo.getAvailablePoint().add(
					pointsInfo.getFreezePoint()));
			totalPointsView.setText(pointsText);

		} else {
			pointsText = String.valueOf(pointsInfo.getAvailablePoint());
			totalPointsView.setText(pointsText);
		}
	}

	// initial view
	private void bindViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("示例币");

		// set textviews and layouts
		totalPointsView = (TextView) findViewById(R.id.my_points); // 总积分
		usablePointsView = (TextView) findViewById(R.id.my_points_use);

		mobileLayout = (RelativeLayout) findViewById(R.id.my_points_mobile);
		jifenbaoLayout = (RelativeLayout) findViewById(R.id.my_points_jifenbao);
		detailLayout = (RelativeLayout) findViewById(R.id.my_points_detail);

	}

	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.my_points_mobile:
			Intent mobile = new Intent(this, MyPointsMobileActivity.class);

			Bundle bundleMobile = new Bundle();
			// Both screens receive the same two strings under the keys "points" and "use_points".
			bundleMobile.putString("points", pointsText);
			bundleMobile.putString("use_points", usePointsText);
			mobile.putExtras(bundleMobile);
			startActivity(mobile);

			break;
		case R.id.my_points_jifenbao:
			Intent jifenbao = new Intent(this, MyPointsJifenbaoActivity.class);

			Bundle bundleJifenbao = new Bundle();
			bundleJifenbao.putString("points", pointsText);
			bundleJifenbao.putString("use_points", usePointsText);
			jifenbao.putExtras(bundleJifenbao);
			startActivity(jifenbao);
			break;

		case R.id.my_points_detail:
			Intent intent = new Intent(this, MyPointsDetailActivity.class);
			startActivity(intent);
			break;

		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	public void onResume() {
		super.onResume();

		// The flag is reset only after a request has been sent, so an offline resume leaves it set
		// for the next resume.
		if ((needsRefresh) && (InputValidator.isNetworkAvailable(this, false))) {

			requestPoints(); // 获取积分余额

			needsRefresh = false;
		}
	}

}
