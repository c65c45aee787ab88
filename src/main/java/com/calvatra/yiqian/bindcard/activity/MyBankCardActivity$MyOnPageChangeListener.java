package com.calvatra.yiqian.bindcard.activity;

import android.support.v4.view.ViewPager;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.util.InputValidator;

/**
 * 卡页
 */
public class MyBankCardActivity$MyOnPageChangeListener implements
		ViewPager.OnPageChangeListener {
	/**
	 * Recolours the tabs and loads the newly shown page's list once per resume if it is still
	 * marked stale.
	 */
	final MyBankCardActivity activity;

public MyBankCardActivity$MyOnPageChangeListener(MyBankCardActivity activity){
	this.activity = activity;
	 
}
	@Override
	public void onPageSelected(int arg0) {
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
			// Page 0 checks needRefreshActivating yet loads the bound list, and page 1 pairs the
			// opposite way, so each flag gates the other page's list.
			if (activity.needRefreshActivating && InputValidator.checkNetwork(activity, false)) {
				activity.requestAppConfig();
				// Cleared only after a request is sent, so with no network the next selection
				// tries again.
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
				activity.showConfirmDialog();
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
