/*
 * A two-tab screen for bank cards and activation: a ViewPager with a FragmentListPagerAdapter, and
 * a bar image under the tabs that slides between them. initIndicator measures the bar and centres
 * it in the left half of the screen. The page listener uses those numbers to animate the bar when
 * page 0 or 1 is selected. Tapping the activate tab shows page 1, and tapping the bank tab shows
 * page 0.
 */
package com.calvatra.yiqian.activity.nat.user;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;
import com.calvatra.yiqian.adapter.FragmentListPagerAdapter;
import com.calvatra.yiqian.controller.UserController;

import java.util.ArrayList;

/**
 * 绑定银行卡，激活
 */
public class UserBankActivity extends BaseFragmentActivity {
	private LinearLayout activateLayout, bankLayout;
	private ViewPager viewPager;
	private ImageView indicatorImage;
	private UserController userController;

	/**
	 * The bar bitmap's width and its left margin inside half the screen width, both set in
	 * initIndicator.
	 */
	private int indicatorWidth = 0;
	private int indicatorOffset = 0;

	/**
	 * The page the bar currently sits under; onPageSelected compares it with the new page to
	 * choose the direction.
	 */
	private int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_bank_activity);
		userController = new UserController(this);
		handleError(null);
		setTitleText(getResources().getString(R.string.self_home_card));
		bindGoBack();
	}

	@Override
	public void initViews() {
		indicatorImage = (ImageView) findViewById(R.id.self_bank_img_bar);
		viewPager = (ViewPager) findViewById(R.id.self_bank_viewpager);
		activateLayout = (LinearLayout) findViewById(R.id.self_bank_ll_activate);
		bankLayout = (LinearLayout) findViewById(R.id.self_bank_ll_bank);

		setupPager();
		initIndicator();
	}

	@Override
	public void bindListeners() {

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			/** 左滑或右滑时，分别移动的距离 */
			int movedPixelToRight = indicatorOffset * 2 + indicatorWidth;

			@Override
			public void onPageSelected(int arg0) {
				Animation translateAnimation = null;

				switch (arg0) {
				case 0:
					if (currentPage == 1) {
						translateAnimation = new TranslateAnimation(movedPixelToRight, 0, 0, 0);
					} else if (currentPage == 2) {
					}
					break;
				case 1:
					if (currentPage == 0) {
						translateAnimation = new TranslateAnimation(indicatorOffset, movedPixelToRight, 0, 0);
					} else if (currentPage == 2) {
					}
					break;
				default:
					break;
				}

				currentPage = arg0;
				// setFillAfter keeps the bar at its end position after the 300 ms animation
				// instead of letting it jump back.
				translateAnimation.setFillAfter(true);
				translateAnimation.setDuration(300);
				indicatorImage.startAnimation(translateAnimation);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		activateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		bankLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
	}

	private void setupPager() {
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager());
		adapter.setFragments(fragments);
		viewPager.setAdapter(adapter);
	}

	private void initIndicator() {
		indicatorWidth = BitmapFactory.decodeResource(getResources(), R.mipmap.image_bar).getWidth();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// For a 1080-pixel screen and a 200-pixel bar: (540 - 200) / 2 = 170, so the bar is
		// centred in the left half.
		indicatorOffset = (displayMetrics.widthPixels / 2 - indicatorWidth) / 2;

		Matrix matrix = new Matrix();
		// The matrix shift draws the bar at that margin inside the image view before any animation
		// runs.
		matrix.postTranslate(indicatorOffset, 0);
		indicatorImage.setImageMatrix(matrix);
	}
}
