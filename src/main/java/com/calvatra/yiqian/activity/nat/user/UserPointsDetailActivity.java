/*
 * Shows the user's points detail as a paged list that only grows downward through load-more, with
 * no pull-to-refresh. Each request sends currentPage and a page size of 10 through UserController.
 * A non-empty page is either set as the adapter's data or appended to it, and then advances
 * currentPage. A failure, or an empty first page, hides the list instead. A load starts from
 * onResume and from the list footer's load-more callback.
 */
package com.calvatra.yiqian.activity.nat.user;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;
import com.calvatra.yiqian.adapter.PointsDetailAdapter;
import com.calvatra.yiqian.controller.UserController;
import com.calvatra.yiqian.controller.callback.CallBack;
import com.calvatra.yiqian.dto.ErrorDTO;
import com.calvatra.yiqian.dto.UserPointsDTO;
import com.calvatra.yiqian.b.WebBridgeHelper;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.StringUtil;
import com.calvatra.yiqian.widget.listview.PullListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPointsDetailActivity extends BaseFragmentActivity{

	private PullListView listView;
	private RelativeLayout noDataLayout;
	
	private PointsDetailAdapter adapter;
	
	private UserController controller;
	
	/**
	 * 当前待读取的页码数
	 */
	private int currentPage ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//绑定视图
		setContentView(R.layout.user_points_detail_activity);
		
		//绑定异常处理
		handleError(null);
		
		//绑定TITLE
		setTitleText(getResources().getString(R.string.self_points_exchange_detail_title));
		bindGoBack();
		
		
	}

	/**
	 * 初始化视图
	 */
	@Override
	public void initViews() {
		this.listView=  (PullListView) findViewById(R.id.self_point_detail_listview);
		//缺省背景
		this.noDataLayout = (RelativeLayout) findViewById(R.id.points_detail_rl_nodata);
		
		//设置下拉加载更多
		listView.setPullLoadEnable(true);
		//不需要下拉刷新，所以将头去了
		listView.mHeaderView.removeAllViews();
		// The footer starts in its loading state, so the load started from onResume shows progress
		// straight away.
		listView.mFooterView.loading();
		listView.mXViewPager.hide();
		
		adapter = new PointsDetailAdapter(this);
		listView.setAdapter(adapter);
		
		controller = new UserController(this);
	}

	
	@Override
	public void bindListeners() {
		//从第一页开始加载
		currentPage = 1;
		// onRefresh is left empty because the header was removed. onLoadMore shows the footer's
		// loading state and requests the page that currentPage points at.
		listView.setXListViewListener(new PullListView.IXListViewListener() {
			//只做下拉加载更多
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				listView.mFooterView.loading();
				loadPointsDetail();
			}
		});
	}
	
	private void loadPointsDetail(){
		JSONObject json = new JSONObject();
		try {
			// currentPage is 1-based and only showPointsDetail advances it, after a non-empty
			// page, so a failed or empty request asks for the same page again next time.
			json.put("currentPage", currentPage);
			// The page size of 10 must match the size() < 10 checks in showPointsDetail, which
			// treat a short page as the last one.
			json.put("pageSize", 10);
		} catch (JSONException e) {
			// If put throws, the request is still sent with whatever keys were already added.
			e.printStackTrace();
		}
		
		controller.getPointsDetail(json, new CallBack() {

			@Override
			public void onSuccess(Object result) {
				// The controller's result is cast unchecked; anything other than a List of
				// UserPointsDTO fails when the adapter reads its elements.
				showPointsDetail((List<UserPointsDTO>) result);
			}

			@Override
			public void onFail(ErrorDTO error) {
				
				listView.mFooterView.normal();
				/**
				 * 刷新并停止更多
				 */
				listView.stopLoadMore();
				
				//第一页失败时隐藏列表
				if(currentPage == 1){
					listView.setVisibility(View.GONE);
				}
				
				if(error != null)
				{
					// Error code 40007 sends the user to the login flow, and any other error is
					// shown as a toast. A null error only resets the footer and hides the list on
					// page 1.
					if(error.getErrorCode() == 40007)
					{
						WebBridgeHelper.redirectToLogin(UserPointsDetailActivity.this);
					}
					else
					{
						AndroidUtil.showToast(UserPointsDetailActivity.this, error.getErrorMessage());
					}
				}
			}
			
		});
	}
	
	private void showPointsDetail(List<UserPointsDTO> list){
		/**
		 * 刷新并停止更多
		 */
		listView.mFooterView.normal();
		
		if(StringUtil.isEmptyList(list)){
			/**
			 * 第一页无数据时显示缺省背景
			 */
			if(currentPage == 1){
				listView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			} else {
				// An empty later page means the previous page held exactly 10 rows and the data
				// has run out. For example, with 20 records page 3 comes back empty, and the
				// footer is removed while the rows already shown stay visible.
				listView.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
				//去掉加载更多
				listView.mFooterView.removeAllViews();
				//去掉加载效果
				listView.stopLoadMore();
			}
		} else {
			listView.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
			/**
			 * 第一次加载
			 */
			if(StringUtil.isEmptyList(adapter.getData())){
				// On the first load the adapter takes the returned list itself, so later pages are
				// appended into this same list object.
				adapter.setData(list);
				adapter.notifyDataSetChanged();
				//恢复加载更多
				listView.restartLoadMore();
				/**
				 * 不足一页时停止加载更多
				 */
				if(list.size() < 10){
					//去掉加载更多
					listView.mFooterView.removeAllViews();
					//去掉加载效果
					listView.stopLoadMore();
				}
			} else {
				/**
				 * 加载更多
				 * 1.判断是否加载完毕
				 * 2.合并数据
				 */
				if(list.size() < 10){
					//去掉加载更多
					listView.mFooterView.removeAllViews();
					//去掉加载效果
					listView.stopLoadMore();
				} else {
					//恢复加载更多
					listView.restartLoadMore();
				}
				//合并数据
				adapter.getData().addAll(list);
				adapter.notifyDataSetChanged();
			}
			// Worked example with 23 records: page 1 returns 10 rows and currentPage becomes 2,
			// page 2 returns 10 and it becomes 3, and page 3 returns 3, which is under 10, so the
			// footer is removed and currentPage becomes 4.
			currentPage++;
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Each resume loads the page that currentPage points at, so after the first load a later
		// resume requests the next page and appends it.
		loadPointsDetail();
	}
}
