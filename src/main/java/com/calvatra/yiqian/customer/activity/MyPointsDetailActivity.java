/*
 * Shows the customer's points history as a paged list. onCreate reads the customer id, sets up the
 * list and its adapter, and binds the XListView. When online it requests page currentPage, ten
 * records per page, and attaches the adapter; otherwise it shows the no-data icon.
 * GetPointsHistoryRequestListener handles each response. setListListener installs
 * PointsHistoryListListener for pull-to-refresh and load-more.
 */
package com.calvatra.yiqian.customer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.assets.view.XListView;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.customer.adapter.PointsDetailAdapter;
import com.calvatra.yiqian.customer.dto.PointsInfoDTO;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyPointsDetailActivity extends BaseActivity implements
		View.OnClickListener {

	public Button backButton;
	public TextView titleView;
	ImageView noDataView;
	XListView pointsListView;

	ArrayList<PointsInfoDTO> pointsList;
	PointsDetailAdapter adapter;

	/**
	 * One-based page number sent with each request; nothing in this class advances it.
	 */
	int currentPage = 1;

	private PreferenceHelper sessionStore;
	private long customerId;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "积分明细", "", "");
		setContentView(R.layout.my_points_detail);

		// share preferences for the user Key-value
		sessionStore = PreferenceHelper.getInstance(this, "user");
		// The missing-id default is 0 here, whereas MyPointsActivity uses -1.
		customerId = sessionStore.getLong("id", (long) (0));

		// datasource for the listview
		pointsList = new ArrayList<PointsInfoDTO>();

		// The adapter is given pointsList, the list the history screen displays.
		adapter = new PointsDetailAdapter(
				pointsList, getLayoutInflater(), this);// 积分数据适配器

		// perform initialization of UI
		bindViews();

		if (InputValidator.isNetworkAvailable(this, false)) {

			loadPointsHistory(); // 积分明细
			// The adapter is attached only on the online path; offline, the list has no adapter
			// and only the icon shows.
			pointsListView.setAdapter(adapter); // 积分交易明细(listview)

		} else {
			noDataView.setVisibility(View.VISIBLE); // no data
		}

	}

	// initial view
	private void bindViews() {

		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("示例币明细");

		noDataView = (ImageView) findViewById(R.id.my_points_no_data); // icon
		pointsListView = (XListView) findViewById(R.id.my_points_list);
		// Load-more is enabled, but the footer is hidden just below until later code shows it.
		pointsListView.setPullLoadEnable(true);

		// clear header content and hide footer
		pointsListView.headerContent.removeAllViews();
		pointsListView.footer.hide();
	}

	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取积分明细
	 */
	final void loadPointsHistory() {

		try {
			JSONObject requestData = new JSONObject();
			JSONObject pageQueryData = new JSONObject();

			requestData.put("customerId", customerId); // 用户id
			// org.json keeps a reference to pageQueryData, so the page fields put into it
			// afterwards still reach the request. Before signing, a first request looks like
			// {"customerId":42,"pageQueryDTO":{"currentPage":1,"pageSize":10}}.
			requestData.put("pageQueryDTO", pageQueryData); // pageData

			pageQueryData.put("currentPage", currentPage);
			pageQueryData.put("pageSize", 10); // 每页记录数
			JSONObject requestJson = SignUtil.signRequest(requestData,
					this);

			// 创建异步请求
			LiteHttpClient httpClient = LiteHttpClient
					.getInstance(this);

			Request request = new Request(ApiUrls.POINTS_HISTORY)
					.setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", requestJson.toString());

			HttpAsyncExcutor httpAsyncExcutor = new HttpAsyncExcutor();
			httpAsyncExcutor.execute(httpClient, request,
					new GetPointsHistoryRequestListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Until this runs, pulling the list triggers no refresh or load-more handler.
	 */
	protected void setListListener() {

		// 刷新与加载更多
		pointsListView.setXListViewListener(new PointsHistoryListListener(this));
	}

}
