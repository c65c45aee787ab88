/*
 * First-start guide screen. A ViewPager shows one full-screen picture per entry of PAGES. A
 * page-change listener shows the start button only on the last page. A tap on the button saves the
 * first-start flag, opens MainTabActivity and closes the guide.
 */
package com.calvatra.yiqian.mainpage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.TrackUtil;

/**
 * 引导页 of the first start: pages to swipe through; the button on the last one marks the guide as
 * seen (quary/isFirstIn false, which SplashActivity reads) and opens the tabs.
 */
public class GuideActivity extends Activity implements View.OnClickListener {

	/**
	 * The page count comes from this array alone; adding a drawable here adds a page and moves the
	 * start button onto the new last page.
	 */
	private static final int[] PAGES = {R.drawable.b_guide_1, R.drawable.b_guide_2, R.drawable.b_guide_3};
	private View startButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "引导页", "", "");
		setContentView(R.layout.b_guide);
		startButton = findViewById(R.id.guide_start);
		startButton.setOnClickListener(this);
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so plain identity
				// is the right match.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView page = new ImageView(GuideActivity.this);
				page.setScaleType(ImageView.ScaleType.FIT_XY);
				page.setImageResource(PAGES[position]);
				// The page must be attached to the container before it is returned, or the pager
				// has nothing to draw for it.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view instantiateItem added, so pages outside the pager's kept range
				// do not pile up in the container.
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three pages, position 2 shows the button and 0 or 1 hide it. This runs only
				// when the page changes, so before the first swipe the button keeps whatever
				// visibility the layout gives it.
				startButton.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Written before leaving, so later starts skip the guide.
		PreferenceHelper.open(this, "quary").put("isFirstIn", false);
		startActivity(new Intent(this, MainTabActivity.class));
		// Finishing means Back from the tabs leaves the app instead of coming back to the guide.
		finish();
	}
}
