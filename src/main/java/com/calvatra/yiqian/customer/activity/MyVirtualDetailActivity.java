/*
 * Shows the signed-in customer's privileged-principal transaction list, fetched one page at a
 * time. onCreate reads the customer id from the "user" preferences, creates the list and its
 * adapter, and binds the views. If the network check passes, it starts loadRecords and attaches
 * the adapter; otherwise it shows the no-data image and sends no request. loadRecords posts a
 * signed JSON page query and passes the asynchronous response to a VirtualDetailCallback built
 * with this activity. The list, adapter and page number are kept as package-visible fields.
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
import com.calvatra.yiqian.customer.adapter.VirtualDetailAdapter;
import com.calvatra.yiqian.customer.dto.VirtualDTO;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 特权明细
 * 
 */
public class MyVirtualDetailActivity extends BaseActivity implements View.OnClickListener {
	/** 返回 */
	public Button backButton;
	/** 标题 */
	public TextView titleView;
	/** 用户信息 */
	private PreferenceHelper userPrefs;
	/** 无数据时的图标 */
	ImageView emptyView;
	/** 列表控件 */
	XListView listView;
	/** 当前页码 */
	int pageNumber = 1;
	/** 特权本金列表 */
	ArrayList<VirtualDTO> virtualList;
	/** 特权本金适配器  */
	VirtualDetailAdapter adapter;
	/** 用户ID */
	private long customerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "特权明细", "", "");
		setContentView(R.layout.my_virtual_detail);
		// 声明Prefs
		userPrefs = PreferenceHelper.getInstance(this, "user");
		// If no id has been saved under "user", the default -1 is read and sent as customerId.
		customerId = userPrefs.getLong("id", -1L);
		// 初始化列表
		virtualList = new ArrayList<VirtualDTO>();
		// The adapter is given the same virtualList instance that this activity keeps as a field,
		// not a copy made here.
		adapter = new VirtualDetailAdapter(virtualList, getLayoutInflater(), MyVirtualDetailActivity.this);
		
		bindViews();
		// Without a connection no request is made and the adapter is never attached, so the list
		// view stays empty and only the no-data image shows.
		if (InputValidator.checkNetwork(MyVirtualDetailActivity.this, false)) {

			loadRecords();
			// The adapter can be attached after the request starts because the request is handed
			// to an async executor and its response comes back later through the callback.
			listView.setAdapter(adapter);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 获取交易明细列表
	 */
	final void loadRecords() {
		try {
			JSONObject jsonRequest = new JSONObject();
			JSONObject jsonPageQuery = new JSONObject();
			jsonRequest.put("customerId", customerId);
			jsonRequest.put("pageQueryDTO", jsonPageQuery);
			// The page query is nested under pageQueryDTO; with pageNumber at its starting value 1
			// and pageSize 10, the first call asks for the first ten records.
			jsonPageQuery.put("currentPage", pageNumber);
			jsonPageQuery.put("pageSize", 10);

			// Signing runs after every field is in place, and the signed object replaces the
			// original as what gets sent.
			jsonRequest = SignUtil.signRequest(jsonRequest, MyVirtualDetailActivity.this);

			LiteHttpClient httpClient = LiteHttpClient.getInstance(MyVirtualDetailActivity.this);
			Request myFavoriteRequest = new Request(ApiUrls.VIRTUAL_DETAIL).setMethod(HttpMethod.Post);

			myFavoriteRequest.addHeader("Content-Type", "application/json");
			// The whole signed JSON text is sent as a single parameter with an empty name,
			// alongside the JSON content-type header.
			myFavoriteRequest.addParam("", jsonRequest.toString());

			VirtualDetailCallback callback = new VirtualDetailCallback(this);
			
			new HttpAsyncExcutor().execute(httpClient, myFavoriteRequest, callback);
		} catch (Exception e) {
			// Any failure while building or sending is only printed, so the screen gets no error
			// or empty state from this path.
			e.printStackTrace();
		}
	}

	private void bindViews() {
		// 标题栏
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) this.findViewById(R.id.title);
		titleView.setText("特权本金交易明细");
		
		// 无数据时的图标
		emptyView = (ImageView) findViewById(R.id.my_virtual_no_data);
		
		// 列表
		listView = (XListView) findViewById(R.id.my_virtual_list);
		/** 可加载更多 */
		listView.setPullLoadEnable(true);
		// Clears the pull-to-refresh header content and hides the footer, so the list starts
		// without either, even though load-more was just enabled.
		listView.header.removeAllViews();
		listView.footer.hide();

	}

	@Override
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
	 * 设置XlistView
	 */
	protected void setListListener() {
		listView.setXListViewListener(new ListLoadListener(this));
	}
}
