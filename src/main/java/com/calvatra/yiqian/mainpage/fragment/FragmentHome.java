/*
 * Builds the home tab: after attach and a passing login check it fills an optional notice area
 * from values stored in the "quary" preferences, then posts a signed request for the product list.
 * handleProductList turns a response string into gallery pages, sizes the page indicator, and
 * starts two ImageTask downloads per product into imageCache and backgroundCache, maps it shares
 * with the HomeAdapter. initViews must run before handleProductList, because it binds gallery,
 * pageIndicator and backgroundImage, which the handler uses. When the hidden fragment is shown
 * again, the same init-and-request pair reruns while shouldReload is true and the login check
 * passes.
 */
package com.calvatra.yiqian.mainpage.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.config.ImageUrlBuilder;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.common.dto.VersionDTO;
import com.calvatra.yiqian.common.util.HomeCache;
import com.calvatra.yiqian.common.util.ImageTask;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.mainpage.adapter.HomeAdapter;
import com.calvatra.yiqian.mainpage.activity.MainTabActivity;
import com.calvatra.yiqian.mainpage.view.GalleryFlow;
import com.calvatra.yiqian.mainpage.view.PageIndicatorView;
import com.calvatra.yiqian.product.dto.ProductListDTO;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FragmentHome extends Fragment {

	public Button actionButton;
	public TextView titleView;
	/**
	 * Set in onAttach by casting the host, so hosting this fragment in any activity other than
	 * MainTabActivity throws ClassCastException.
	 */
	MainTabActivity activity;
	private View rootView;
	private GalleryFlow gallery;
	PageIndicatorView pageIndicator;
	private LinearLayout protectLayout;
	private TextView mainText;
	private ImageView mainImage;
	private ImageView backgroundImage;

	ArrayList<ProductListDTO> products;
	HomeAdapter adapter;

	/**
	 * Both caches are created here and handed to the adapter and to each ImageTask built in
	 * handleProductList, so all of them share the same two maps.
	 */
	public HashMap<String, Bitmap> imageCache = new HashMap<String, Bitmap>(); // 产品图片
	public HashMap<String, Bitmap> backgroundCache = new HashMap<String, Bitmap>(); // 产品背景

	private PreferenceHelper homeImgCache;
	PreferenceHelper userPrefs;
	private PreferenceHelper queryPrefs;

	int itemCount;
	String extraText;
	String spareText;
	String spareUrl;

	/**
	 * 保护类型时图片文字获取
	 */
	private String homeText;
	private String homeUrl;
	PreferenceHelper sessionPrefs;
	VersionDTO versionInfo;

	private String pendingText;
	private String pendingUrl;

	private int screenWidth;
	/**
	 * Static, so one flag is shared by all instances; onHiddenChanged reloads only while it is
	 * true, and nothing in this class clears it.
	 */
	public static boolean shouldReload = true;

	@Override
	public void onAttach(Activity activity) {
		this.activity = (MainTabActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_page, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		TrackUtil.trackView(activity, "首页", "", "");
		// Views are bound and the list requested only for a logged-in user; otherwise gallery and
		// the other view fields stay null.
		if (InputValidator.checkLogin(activity, false)) {
			initViews();
			requestProductList();
		}
	}

	private void requestHomeConfig() {
		try {
			JSONObject jsonParam = new JSONObject();
			jsonParam = SignUtil.signRequest(jsonParam, activity);
			LiteHttpClient client = LiteHttpClient.getInstance(activity);
			Request request = new Request(ApiUrls.HOME_CONFIG_URL).setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			// The signed JSON is sent as the whole body through one parameter with an empty name;
			// exceptions while building or sending are only printed.
			request.addParam("", jsonParam.toString());
			new HttpAsyncExcutor().execute(client, request,
					new HomeConfigCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		queryPrefs = PreferenceHelper.get(activity, "quary");
		// "-1" is the default for a key never stored, and the checks below treat it as absent.
		homeText = queryPrefs.getString("homeText", "-1");
		homeUrl = queryPrefs.getString("homeUrl", "-1");

		gallery = (GalleryFlow) rootView.findViewById(R.id.main_gallery);
		pageIndicator = (PageIndicatorView) rootView
				.findViewById(R.id.main_pageIndicator);
		backgroundImage = (ImageView) rootView
				.findViewById(R.id.main_backgroung);

		protectLayout = (LinearLayout) rootView.findViewById(R.id.main_protect);

		mainText = (TextView) rootView.findViewById(R.id.main_text);
		mainImage = (ImageView) rootView.findViewById(R.id.main_img);
		mainImage.setMaxWidth(AndroidUtil.getScreenHeight(activity));
		mainImage.setMaxHeight(AndroidUtil.getScreenWidth(activity));

		// The non-short-circuit | shows the notice area if either value was stored; e.g. homeText
		// "-1" and homeUrl "a.png" show the area with the text hidden and only the image loaded.
		boolean flag = !homeText.equals("-1") | !homeUrl.equals("-1");
		if (flag) {
			protectLayout.setVisibility(View.VISIBLE);
			// 通过标志位来判断文字信息
			boolean textFlag = homeText != null & !homeText.equals("") & !homeText.equals("-1");
			if (textFlag) {
				mainText.setText(homeText);
			} else {
				mainText.setVisibility(View.GONE);
			}
			// An empty or never stored ("-1") url is not loaded.
			boolean imageFlag = homeUrl != null & !homeUrl.equals("") & !homeUrl.equals("-1");
			if (imageFlag) {
				String url = ImageUrlBuilder.build(homeUrl, activity);
				Glide.with(this).load(url).into((mainImage));
			} else {
				mainImage.setVisibility(View.GONE);
			}
		}
	}

	private void setListeners() {
		gallery.setOnItemSelectedListener(new GalleryItemSelectedListener(this));
		gallery.setOnItemClickListener(new GalleryItemClickListener(this));
	}

	private void requestProductList() {
		try {
			JSONObject jsonParam = new JSONObject();
			jsonParam = SignUtil.signRequest(jsonParam, activity);
			LiteHttpClient client = LiteHttpClient.getInstance(activity);
			Request request = new Request(ApiUrls.PRODUCT_LIST_URL).setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", jsonParam.toString());
			new HttpAsyncExcutor().execute(client, request,
					new ProductListCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void handleProductList(String json) {
		// A null result ends here without touching the gallery or setting listeners.
		String result = HomeCache.read(json, activity);
		if (result != null) {
			products = (ArrayList<ProductListDTO>) JSON.parseArray(result,
					ProductListDTO.class);
			if (products != null) {
				pageIndicator.setTotalPage(products.size());
				// The adapter is built only for the first non-null list; later calls reuse it and
				// only reset the indicator and restart the downloads.
				if (adapter == null) {
					screenWidth = AndroidUtil.getScreenWidth(activity);
					adapter = new HomeAdapter(products, activity, imageCache,
							backgroundCache, screenWidth, backgroundImage);
					gallery.setAdapter(adapter);
					// The start position is a multiple of the product count far from zero, e.g. 4
					// products give 40000, whose remainder by 4 is 0.
					gallery.setSelection(products.size() * 10000 + 0);
					// Spacing scales 12 px at 1080 px width, so a 720 px screen gets 720*12/1080 =
					// 8 px.
					gallery.setSpacing(screenWidth * 12 / 1080);
				}
				for (int i = 0; i < products.size(); i++) {
					// Each product gets two tasks, one per cache, so 3 products start 6 downloads
					// on every call.
					ImageTask task = new ImageTask(adapter, imageCache);
					ImageTask backTask = new ImageTask(adapter,
							backgroundCache);
					task.execute(ImageUrlBuilder.build(
							products.get(i).getImgHref(), activity));
					backTask.execute(ImageUrlBuilder.build(products.get(i)
							.getBackgroundImgHref(), activity));
				}
			}
			// Listeners are attached on each non-null result, even when parsing yields no list.
			setListeners();
		}
	}

	protected void saveHomeJson(String json) {
		homeImgCache = PreferenceHelper.get(activity, "homeImg");
		homeImgCache.putString("json", json);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (hidden) {
			// Hiding calls the fragment's own onPause directly.
			onPause();
		} else {
			if (FragmentHome.shouldReload && InputValidator.checkLogin(activity, true)) {
				initViews();
				requestProductList();
			}
		}
		super.onHiddenChanged(hidden);
	}
}
