/*
 * Shows the customer's bound cards and the cards still being activated on two ViewPager pages with
 * matching tabs, and starts the add-card flow. initTabs wires the tab headers, and initPager
 * inflates the same list layout twice, one page per list. onResume loads the list for selectedTab
 * over the network and moves the pager to that page. MyOnPageChangeListener recolors the tabs on
 * each page change and, guided by the two refresh flags, loads the other list at most once after
 * each resume. Each loader signs a request with the customer id and hands the reply to a callback
 * that receives this activity.
 */
package com.calvatra.yiqian.bindcard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.bindcard.adapter.BankCardAdapter;
import com.calvatra.yiqian.dto.BankCardDTO;
import com.calvatra.yiqian.bindcard.dto.BankListDTO;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的银行卡
 */
public class MyBankCardActivity extends BaseActivity implements View.OnClickListener {

	public Button backButton;
	public TextView titleView;
	private LinearLayout bindingTab;
	private LinearLayout activatingTab;
	TextView bindingTabText;
	TextView activatingTabText;
	ImageView bindingTabLine;
	ImageView activatingTabLine;
	LinearLayout boundLine;
	LinearLayout activatingLine;
	LinearLayout boundEmptyView;
	LinearLayout activatingEmptyView;
	private LinearLayout boundAddCard;
	private LinearLayout activatingAddCard;
	ListView boundList;
	ListView activatingList;
	ArrayList<BankCardDTO> boundCards;
	ArrayList<BankCardDTO> activatingCards;
	/**
	 * Static, so the last chosen tab carries into the next onResume. 0 means the bound page; any
	 * other value means the activating page.
	 */
	public static int selectedTab;
	/**
	 * Copied into the static mode fields of the binding screens when a card is added. 0 starts the
	 * flow plainly, and other values start it for a result.
	 */
	public static int bindFlag;
	ViewPager cardPager;
	private List<View> pageViews;
	private View firstPageView;
	private View secondPageView;
	BankCardAdapter cardAdapter;
	private long customerId;
	BankListDTO bankList;
	private PreferenceHelper userStore;
	/**
	 * Both flags are set true on every resume. onResume clears one for the tab it loads, and the
	 * page listener clears the other after its first load.
	 */
	boolean needRefreshBound;
	boolean needRefreshActivating;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "我的银行卡", "", "");
		setContentView(R.layout.my_card);
		userStore = PreferenceHelper.getInstance(this, "user");
		customerId = userStore.getLong("id", -1L);
		initTabs();
		initPager();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;
		case R.id.add_card:
			// These static fields on the binding screens are written before the first screen
			// starts, so each step of the flow sees the same mode.
			// BindMoneyStateActivity.pendingState is reset to 0.
			BindBankMessageActivity.bindStatus = bindFlag;
			BindMoneyStateActivity.pendingState = 0;
			BindMoneyConfirmActivity.confirmStatus = bindFlag;
			BindXingYeActivity.statusCode = bindFlag;
			BindXingYeMobileActivity.bindMode = bindFlag;
			Intent intent = new Intent(this, InputBankNumberActivity.class);
			// With a non-zero bindFlag, the flow starts with request code 1, and a RESULT_OK
			// coming back closes this screen in onActivityResult.
			if (bindFlag == 0) {
				startActivity(intent);
			} else {
				startActivityForResult(intent, 1);
			}
			break;

		}
	}

	private void initTabs() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("银行卡");
		bindingTab = (LinearLayout) findViewById(R.id.binding);
		activatingTab = (LinearLayout) findViewById(R.id.activating);
		bindingTabText = (TextView) findViewById(R.id.binding_tv);
		activatingTabText = (TextView) findViewById(R.id.activating_tv);
		bindingTabLine = (ImageView) findViewById(R.id.binding_img);
		activatingTabLine = (ImageView) findViewById(R.id.activating_img);
		// 设置监听
		bindingTab.setOnClickListener(new TabClickListener(this, 0));
		activatingTab.setOnClickListener(new TabClickListener(this, 1));
	}

	private void initPager() {
		cardPager = (ViewPager) findViewById(R.id.vpList_my_card);

		pageViews = new ArrayList<View>();

		LayoutInflater inflater = getLayoutInflater();
		// Both pages inflate the same layout, so their views share ids. Each lookup below is done
		// on its own page view, not on the activity, to get the right copy.
		firstPageView = inflater.inflate(R.layout.my_card_list, null);
		secondPageView = inflater.inflate(R.layout.my_card_list, null);
		// 将两个tab页放入到数组中
		pageViews.add(firstPageView);
		pageViews.add(secondPageView);

		// The adapter hands out these two fixed views in this order, so page 0 is the bound list
		// and page 1 the activating list.
		PagerAdapter pagerAdapter = new MyPagerAdapter(this, pageViews);
		cardPager.setAdapter(pagerAdapter);
		cardPager.setOnPageChangeListener(new MyOnPageChangeListener(this));
		// 第一个pager
		boundList = (ListView) firstPageView.findViewById(R.id.my_card_list);
		// 第二个pager
		activatingList = (ListView) secondPageView
				.findViewById(R.id.my_card_list);
		boundLine = (LinearLayout) firstPageView.findViewById(R.id.my_card_line);
		activatingLine = (LinearLayout) secondPageView
				.findViewById(R.id.my_card_line);
		boundEmptyView = (LinearLayout) firstPageView.findViewById(R.id.no_card);
		activatingEmptyView = (LinearLayout) secondPageView
				.findViewById(R.id.no_card);
		boundAddCard = (LinearLayout) firstPageView.findViewById(R.id.add_card);
		activatingAddCard = (LinearLayout) secondPageView
				.findViewById(R.id.add_card);
		boundAddCard.setOnClickListener(this);
		activatingAddCard.setOnClickListener(this);
	}

	/**
	 * Posts the signed customer id to the bound-card list endpoint, and BankCardListCallback
	 * handles the reply. Errors while building the request are only printed.
	 */
	public void loadBoundCards() {
		try {
			JSONObject loadMap = new JSONObject();
			loadMap.put("customerId", customerId);
			JSONObject dataMap = SignUtil
					.signRequest(loadMap, this);
			LiteHttpClient liteHttpClient = LiteHttpClient
					.getInstance(this);
			Request request = new Request(ApiUrls.boundCardList)
					.setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", dataMap.toString());
			HttpAsyncExcutor httpExcutor = new HttpAsyncExcutor();
			BankCardListCallback callBack = new BankCardListCallback(this);
			httpExcutor.execute(liteHttpClient, request, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same request shape as loadBoundCards, but sent to the activating-card list endpoint and
	 * answered by UnboundCardCallback.
	 */
	public void loadActivatingCards() {
		try {
			JSONObject params = new JSONObject();
			params.put("customerId", customerId);
			JSONObject dataMap = SignUtil
					.signRequest(params, this);
			LiteHttpClient liteHttpClient = LiteHttpClient
					.getInstance(this);
			Request request = new Request(ApiUrls.activatingCardList)
					.setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", dataMap.toString());
			HttpAsyncExcutor httpExcutor = new HttpAsyncExcutor();
			UnboundCardCallback callBack = new UnboundCardCallback(this);
			httpExcutor.execute(liteHttpClient, request, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		// 更新界面
		super.onResume();
		// Example with selectedTab 0: needRefreshActivating is cleared and the bound list loads.
		// needRefreshBound stays true, so the first switch to page 1 loads the activating list and
		// clears it, and later switches load nothing until the next resume. With no network both
		// flags stay true, and each page tries a load on its first selection.
		needRefreshBound = true;
		needRefreshActivating = true;
		if (InputValidator.checkNetwork(this, false)) {
			if (selectedTab == 0) {
				needRefreshActivating = false;
				loadBoundCards();
				
			} else {
				needRefreshBound = false;
				loadActivatingCards();
			}
		}
		// setCurrentItem fires onPageSelected only when the page actually changes. onResume has
		// already cleared the flag that page checks, so this does not load the same list a second
		// time.
		if (selectedTab == 0) {
			cardPager.setCurrentItem(0);
		} else {
			cardPager.setCurrentItem(1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When an add-card flow started for a result finishes, this card list closes as well.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			finish();
		}
	}

	/**
	 * Only shows the bound page's empty placeholder; the list and other views are left as they
	 * are.
	 */
	public void showBoundEmptyView() {
		boundEmptyView.setVisibility(View.VISIBLE);
	}

	/**
	 * Serves the two pre-inflated page views in a fixed order. The view itself is the page key, so
	 * isViewFromObject is an identity test.
	 */
	static class MyPagerAdapter extends PagerAdapter {
		final MyBankCardActivity activity;
		public List<View> pageViews;

		public MyPagerAdapter(MyBankCardActivity activity, List<View> pageViews) {
			this.activity = activity;
			this.pageViews = pageViews;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1), 0);
			return pageViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * No state is saved, so restoreState has nothing to restore, and the pages come back from
		 * the activity's own fields.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

	/**
	 * 卡页
	 */
	static class MyOnPageChangeListener implements
			ViewPager.OnPageChangeListener {
		final MyBankCardActivity activity;

	public MyOnPageChangeListener(MyBankCardActivity activity){
		this.activity = activity;
	 
	}
		@Override
		public void onPageSelected(int arg0) {
			// Page 0 highlights the bound tab and greys the other; page 1 does the reverse. Each
			// case loads a list only while its flag is still set from onResume and the network
			// check passes, then clears the flag so later swipes do not reload.
			switch (arg0) {
			case 0:
				activity.bindingTabText.setTextColor(activity.getResources().getColor(
						R.color.light_blue_account));
				activity.activatingTabText.setTextColor(activity.getResources().getColor(
						R.color.text_grey));
				activity.bindingTabLine.setBackgroundColor(activity.getResources().getColor(
						R.color.light_blue_account));
				activity.activatingTabLine.setBackgroundColor(activity.getResources().getColor(
						R.color.line_grey));
				if (activity.needRefreshActivating && InputValidator.checkNetwork(activity, false)) {
					activity.loadBoundCards();
					activity.needRefreshActivating = false;
				}
				break;
			case 1:
				activity.bindingTabText.setTextColor(activity.getResources().getColor(R.color.text_grey));
				activity.activatingTabText.setTextColor(activity.getResources().getColor(
						R.color.light_blue_account));
				activity.activatingTabLine.setBackgroundColor(activity.getResources().getColor(
						R.color.light_blue_account));
				activity.bindingTabLine.setBackgroundColor(activity.getResources().getColor(
						R.color.line_grey));
				if (activity.needRefreshBound && InputValidator.checkNetwork(activity, false)) {
					activity.loadActivatingCards();
					activity.needRefreshBound = false;
				}
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
	}
}
