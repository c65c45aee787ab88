/*
 * Runs a guide of three fragments in a ViewPager, each of which can lead to MainActivity.
 * initViews builds the pager and captures navigation extras from the launching intent.
 * setListeners then wires both exits, and jumpToMain forwards those extras unchanged. The guide is
 * left either through a fragment's callback or by dragging past the last page.
 */
package com.calvatra.yiqian.activity.nat.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.adapter.FragmentListPagerAdapter;
import com.calvatra.yiqian.controller.callback.Listener;
import com.calvatra.yiqian.fragment.guide.GuideFragment1;
import com.calvatra.yiqian.fragment.guide.GuideFragment2;
import com.calvatra.yiqian.fragment.guide.GuideFragment3;
import com.calvatra.yiqian.fragment.guide.GuideFragment4;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页面
 */
public class GuidePageActivity extends FragmentActivity {
	
	private FragmentListPagerAdapter pagerAdapter;
	private ViewPager viewPager;

	private List<Fragment> fragments;

	private GuideFragment1 fragmentOne;
	private GuideFragment2 fragmentTwo;
	private GuideFragment3 fragmentThree;
	private GuideFragment4 fragmentFour;
	
	/**
	 * Last scroll state seen by the pager listener; it starts at 0, the value of
	 * SCROLL_STATE_IDLE.
	 */
	private int pageScrollState = 0;
	
    private int mainIndex;
    private String intentValue;//跳转首页传的值
    private String pageCode;//跳转首页的pageCode值
    private String businessData;//跳转首页的jump_businessData值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_activity);
		
		initViews();
		setListeners();
	}

	
	/**
	 * 获取界面对象实例
	 */
	public void initViews(){
		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		// The fragments must be created here before setListeners runs, because it calls
		// setCallback on them.
		setupFragments();
		Intent intent = getIntent();
		 if(intent!=null){
        	 // Defaults to index 0 when the extra is absent; the string extras stay null.
        	 mainIndex = intent.getIntExtra("main_index", 0);
        	 intentValue = intent.getStringExtra("intent_value");
        	 pageCode = intent.getStringExtra("page_code");
        	 businessData =intent.getStringExtra("jump_businessData");
         }
	}
	
	/**
	 * 设置监听器
	 */
	public void setListeners(){
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageSelected(int arg0) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				// Fires only when a drag on the last page goes straight back to IDLE, i.e. the
				// user pulled beyond the end. Dragging from page 2 to page 3 goes DRAGGING,
				// SETTLING, IDLE, so the previous state is SETTLING and this does not fire.
				if(viewPager.getCurrentItem() == pagerAdapter.getFragments().size() - 1 && 
						pageScrollState == ViewPager.SCROLL_STATE_DRAGGING && 
						state == ViewPager.SCROLL_STATE_IDLE){
					jumpToMain();
				}
				// Stored after the check so the condition above compares against the previous
				// state.
				pageScrollState = state;
			}
		});
		
		// Each guide fragment reports a tap through its callback, and all three lead to the same
		// exit.
		fragmentOne.setCallback(new Listener(){
			@Override
			public void onCallback(Object o) {
				View v = (View)o;
				jumpToMain();
			}
		});
		
		fragmentTwo.setCallback(new Listener(){
			@Override
			public void onCallback(Object o) {
				View v = (View)o;
				jumpToMain();
			}
		});
		
		fragmentThree.setCallback(new Listener(){
			@Override
			public void onCallback(Object o) {
				View v = (View)o;
				jumpToMain();
			}
		});
	}
	
	 private void jumpToMain(){
		 Intent i = new Intent(GuidePageActivity.this, MainActivity.class);
		 i.putExtra("main_index",mainIndex);
		 i.putExtra("intent_value", intentValue);
		 i.putExtra("page_code", pageCode);
		 i.putExtra("jump_businessData",businessData);
		 startActivity(i);
		 // Finishing removes the guide from the back stack, so back from MainActivity does not
		 // return here.
		 finish();
	 }
	
	/**
	 * 引导页面适配器
	 */
	private void setupFragments() {
		fragments = new ArrayList<Fragment>();

		fragmentOne = new GuideFragment1();
		fragmentTwo = new GuideFragment2();
		fragmentThree = new GuideFragment3();

		fragments.add(fragmentOne);
		fragments.add(fragmentTwo);
		fragments.add(fragmentThree);
		
		pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager());
		pagerAdapter.setFragments(fragments);
		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is not passed to super.onKeyDown, so the default back handling does not run; the
		// guide can only be left through jumpToMain.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
