package com.calvatra.yiqian.bindcard.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Serves the two fixed page views of MyBankCardActivity; views are kept and never recreated.
 */
public class MyBankCardActivity$MyPagerAdapter extends PagerAdapter {
	final MyBankCardActivity activity;
	public List<View> pageViews;

	public MyBankCardActivity$MyPagerAdapter(MyBankCardActivity activity, List<View> pageViews) {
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

	@Override
	public Parcelable saveState() {
		// No state is saved, so the pages are rebuilt from the list after recreation.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}

}
