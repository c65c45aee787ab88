/*
 * Runs a five-tab bottom bar. Tapping a tab's icon or its surrounding layout resets every tab to
 * the unselected look, highlights the chosen tab and reports its index to a registered
 * TabSelectListener. Icons and captions come from JSON strings stored in preferences under five
 * fixed keys. When every key holds a value and each one parses, icons load from URLs through the
 * shared ImageLoader; otherwise bundled mipmap resources are used. initViews builds the views and
 * arrays that resetTabs and setTabState index, so those methods depend on it having run. selectTab
 * changes only the look and does not notify the listener.
 */
package com.calvatra.yiqian.fragment;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.util.PrefsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面底部的标签栏
 */
public class MainBottomFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * These values double as column indexes into imageUrls, selectedIcons, tabTexts and tabKeys,
	 * so their order must match those arrays: TAB_MONEY, 2, picks the "YQ_LOAN" key and findText.
	 */
	public static final int TAB_MAIN = 0;
	public static final int TAB_PRODUCT = 1;
	public static final int TAB_MONEY = 2;
	public static final int TAB_CHOOSE = 3;
	public static final int TAB_SELF = 4;

	private View bottomBarLayout;

	private ImageView mainButton;
	private ImageView findButton;
	private ImageView outCallButton;
	private ImageView productButton;
	private ImageView chooseButton;

	private View mainLayout;
	private View productLayout;
	private View selfLayout;
	private View moneyLayout;
	private View chooseLayout;

	private TextView mainText;
	private TextView productText;
	private TextView chooseText;
	private TextView findText;
	private TextView outCallText;

	private TabSelectListener tabListener;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	/**
	 * Preference keys, one per tab, in TAB_ index order.
	 */
	private String[] tabKeys;
	// 第0行为未选中状态的图片地址，第1行为选中状态的图片地址
	private String[][] imageUrls;
	/**
	 * Fallback selected-state icons, indexed by TAB_ constant and used only while configLoaded is
	 * false.
	 */
	private int[] selectedIcons;
	private TextView[] tabTexts;

	/**
	 * This is true only when every tab key had a nonempty value that parsed as JSON. It decides
	 * between remote URLs and bundled mipmaps in both resetTabs and setTabState.
	 */
	private Boolean configLoaded;

	private List<String> pageKeys;

	@Override
	public void initViews(View view) {
		// 缓存一些常用的
		bottomBarLayout = view.findViewById(R.id.bottom_bar_layout);
		mainButton = (ImageView) view.findViewById(R.id.bottom_main_btn);// ImageView
																			// 主页；
		findButton = (ImageView) view.findViewById(R.id.bottom_find_btn);// ImageView
																			// 理财；
		outCallButton = (ImageView) view.findViewById(R.id.bottom_out_call_btn);// ImageView
																				// 会员；
		productButton = (ImageView) view.findViewById(R.id.bottom_product_btn);// ImageView
																				// 产品；
		chooseButton = (ImageView) view.findViewById(R.id.bottom_choose_btn);// ImageView
																				// 精选；

		mainLayout = view.findViewById(R.id.bottom_main_layout);// 整体布局主界面；
		productLayout = view.findViewById(R.id.bottom_product_layout);// 整体布局产品；
		selfLayout = view.findViewById(R.id.bottom_self_layout);// 整体布局会员；
		moneyLayout = view.findViewById(R.id.bottom_money_layout);// 整体布局；
		chooseLayout = view.findViewById(R.id.bottom_choose_layout);// 整体布局精选

		mainText = (TextView) view.findViewById(R.id.bottom_main_btn_tx);
		findText = (TextView) view.findViewById(R.id.bottom_find_btn_tx);
		outCallText = (TextView) view.findViewById(R.id.bottom_out_call_btn_tx);
		productText = (TextView) view.findViewById(R.id.bottom_product_btn_tx);
		chooseText = (TextView) view.findViewById(R.id.bottom_choose_btn_tx);

		// configLoaded is set to true before loadTabConfig runs, so that method only has to clear
		// it when it hits a failure.
		imageLoader = ImageLoader.getInstance();
		initImageOptions();
		configLoaded = true;
		loadTabConfig();
	}

	@Override
	public void initListeners() {
		mainButton.setOnClickListener(this);
		findButton.setOnClickListener(this);
		outCallButton.setOnClickListener(this);
		productButton.setOnClickListener(this);
		chooseButton.setOnClickListener(this);

		mainLayout.setOnClickListener(this);
		selfLayout.setOnClickListener(this);
		moneyLayout.setOnClickListener(this);
		productLayout.setOnClickListener(this);
		chooseLayout.setOnClickListener(this);

	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup root) {
		// With attachToRoot set to true, inflate returns root itself, so setupView receives the
		// container rather than the bar layout.
		return setupView(inflater.inflate(R.layout.main_bottom_fragment, root, true));
	}

	@Override
	public void onClick(View view) {
		// Resetting first leaves only the tab set below highlighted. The layout case and the icon
		// case for a tab behave the same, so a tap anywhere in the tab area selects it.
		resetTabs();
		// 同一时刻只能选中一个按钮
		switch (view.getId()) {
		case R.id.bottom_main_layout:
			setTabState(TAB_MAIN, mainButton);
			dispatchTabSelected(0);
			break;
		case R.id.bottom_main_btn: // 主页按钮;
			setTabState(TAB_MAIN, mainButton);
			dispatchTabSelected(0);
			break;
		case R.id.bottom_product_layout:
			setTabState(TAB_PRODUCT, productButton);
			dispatchTabSelected(1);
			break;
		case R.id.bottom_product_btn: // 产品界面按钮;
			setTabState(TAB_PRODUCT, productButton);
			dispatchTabSelected(1);
			break;
		case R.id.bottom_money_layout:
			setTabState(TAB_MONEY, findButton);
			dispatchTabSelected(2);
			break;
		case R.id.bottom_find_btn: // 理财按钮;
			setTabState(TAB_MONEY, findButton);
			dispatchTabSelected(2);
			break;
		case R.id.bottom_choose_layout:
			setTabState(TAB_CHOOSE, chooseButton);
			dispatchTabSelected(3);
			break;
		case R.id.bottom_choose_btn: // 精选按钮;
			setTabState(TAB_CHOOSE, chooseButton);
			dispatchTabSelected(3);
			break;
		case R.id.bottom_self_layout:
			setTabState(TAB_SELF, outCallButton);
			dispatchTabSelected(4);
			break;
		case R.id.bottom_out_call_btn: // 会员按钮;
			setTabState(TAB_SELF, outCallButton);
			dispatchTabSelected(4);
			break;
		}
	}

	/**
	 * For each key, reads a JSON string from the "hrinsurance_activity" preferences. "bImgUrl"
	 * fills row 0 (unselected), "aImgUrl" fills row 1 (selected), and "pageDesc" becomes the
	 * caption. An empty value stops the loop at once, so later tabs keep their layout captions. A
	 * parse error clears configLoaded but moves on to the next key. optString returns "" for a
	 * missing field, so an object without a field still counts as loaded.
	 */
	private void loadTabConfig() {
		// 控制图片
		imageUrls = new String[2][5];
		selectedIcons = new int[] { R.mipmap.tab_home_selected, R.mipmap.tab_product_selected,
				R.mipmap.tab_money_selected, R.mipmap.tab_choose_selected, R.mipmap.tab_account_selected };
		tabTexts = new TextView[] { mainText, productText, findText, chooseText, outCallText }; // 与对应的Text绑定
		tabKeys = new String[] { "HOME_PAGE", "ITEM_LIST", "YQ_LOAN", "OPTIONAL_PAGE", "MY_PAGE" };
		String value = "";
		// 首先尝试从本地取出数据，如果有直接取出
		for (int i = 0; i < tabKeys.length; i++) {
			value = PrefsUtil.getString2(getContext(), "hrinsurance_activity", tabKeys[i], "");
			if (value.equals("")) {
				configLoaded = false;
				break;
			}
			
			try {
				JSONObject obj = new JSONObject(value);
				LogUtil2.debug(this,"value====="+value);
				imageUrls[0][i] = obj.optString("bImgUrl");
				imageUrls[1][i] = obj.optString("aImgUrl");
				tabTexts[i].setText(obj.optString("pageDesc"));
			} catch (JSONException e) {
				configLoaded = false;
				e.printStackTrace();
			}
		}
	}

	/**
	 * state selects both the image column and the caption, and button must be the ImageView for
	 * that same tab because the caller passes it separately.
	 */
	private void setTabState(int state, ImageView button) {
		// imageview加载图片
		if (configLoaded) {
			// 用来加载图片
			imageLoader.displayImage(imageUrls[1][state], button, displayOptions);
		} else {
			button.setImageResource(selectedIcons[state]);
		}

		tabTexts[state].setTextColor(AndroidUtil.getCompatColor(getActivity(), R.color.text_choose));
	}

	/**
	 * Uses the same tab-to-button pairing as onClick but never calls the listener. A value outside
	 * 0 to 4 leaves every tab in its reset state.
	 */
	public void selectTab(int state) {
		resetTabs();
		switch (state) {
		case TAB_MAIN:
			setTabState(TAB_MAIN, mainButton);
			break;
		case TAB_PRODUCT:
			setTabState(TAB_PRODUCT, productButton);
			break;
		case TAB_MONEY:
			setTabState(TAB_MONEY, findButton);
			break;
		case TAB_CHOOSE:
			setTabState(TAB_CHOOSE, chooseButton);
			break;
		case TAB_SELF:
			setTabState(TAB_SELF, outCallButton);
			break;
		}
	}

	/**
	 * When no listener is set, the tap only changes the look.
	 */
	public void dispatchTabSelected(int index) {
		if (getTabListener() != null) {
			getTabListener().onTabSelected(index);
		}
	}

	/**
	 * 重置按钮状态
	 */
	public void resetTabs() {
		if (configLoaded) {
			// 首先加载未选前状态的图片
			imageLoader.displayImage(imageUrls[0][0], mainButton, displayOptions);
			imageLoader.displayImage(imageUrls[0][1], productButton, displayOptions);
			imageLoader.displayImage(imageUrls[0][3], chooseButton, displayOptions);
			imageLoader.displayImage(imageUrls[0][2], findButton, displayOptions);
			imageLoader.displayImage(imageUrls[0][4], outCallButton, displayOptions);
		} else {
			// 加载原有的图片
			mainButton.setImageResource(R.mipmap.tab_home_unselected);
			productButton.setImageResource(R.mipmap.tab_product_unselected);
			chooseButton.setImageResource(R.mipmap.tab_choose_unselected);
			findButton.setImageResource(R.mipmap.tab_money_unselected);
			outCallButton.setImageResource(R.mipmap.tab_account_unselected);
		}

		// 将文字恢复原来的颜色
		mainText.setTextColor(AndroidUtil.getCompatColor(getActivity(), R.color.dialog_gray));
		productText.setTextColor(AndroidUtil.getCompatColor(getActivity(), R.color.dialog_gray));
		chooseText.setTextColor(AndroidUtil.getCompatColor(getActivity(), R.color.dialog_gray));
		findText.setTextColor(AndroidUtil.getCompatColor(getActivity(), R.color.dialog_gray));
		outCallText.setTextColor(AndroidUtil.getCompatColor(getActivity(), R.color.dialog_gray));
	}

	public TabSelectListener getTabListener() {
		return tabListener;
	}

	public void setTabListener(TabSelectListener tabListener) {
		this.tabListener = tabListener;
	}

	public void hideWithAnimation() {
		// Slides the bar 500 pixels down over 500 ms. Without fill-after, the view returns to its
		// place when the animation ends, so onAnimationEnd makes it INVISIBLE, which still keeps
		// its space in the layout.
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 500);
		animation.setDuration(500);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bottomBarLayout.setVisibility(View.INVISIBLE);
			}
		});
		bottomBarLayout.startAnimation(animation);
	}

	private void initImageOptions() {
		// EXACTLY_STRETCHED scales each bitmap to its ImageView. Memory and disk caching avoid
		// fetching the same URLs again, since every tap redisplays all five icons. The new Handler
		// binds to the looper of the thread that calls initViews.
		displayOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer()).handler(new Handler()).build();
	}

	/**
	 * Receives the TAB_ index of the tab the user tapped.
	 */
	public interface TabSelectListener {
		void onTabSelected(int index);
	}
}
