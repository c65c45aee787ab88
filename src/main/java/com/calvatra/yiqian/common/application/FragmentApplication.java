/*
 * Keeps two shared integers on a lazily created singleton: count, which also serves as the tab
 * index, and badgeCount, which also serves as a page number. The static reset methods set them to
 * zero on that singleton. finishActivities hands off to SysApplication to close the screens it
 * tracks.
 */
package com.calvatra.yiqian.common.application;

import android.app.Application;

public class FragmentApplication extends Application{
	private static FragmentApplication instance = null;
	 private int count = 0;
	
	 private int badgeCount = 0;//角标数
	  /**
	   * The instance is made with new on the first call and reused afterwards, so every static and
	   * instance accessor works on the same counters.
	   */
	  public static FragmentApplication getInstance(){
	    if(instance == null){
	      instance = new FragmentApplication();
	    }
	    return instance;
	  }

	  public static void resetCount(){
	    FragmentApplication.getInstance().count = 0;
	  }
	  public int getCount(){
	    return this.count;
	  }
	  public void setCount(int count){
	    this.count=count;
	  }
	  
	  public static void resetBadgeCount(){
		  FragmentApplication.getInstance().badgeCount = 0;
	   }
	  public int getBadgeCount(){
		    return this.badgeCount;
		  }
	  public void setBadgeCount(int count){
		  this.badgeCount=count;
	  }
	
	  /** the tab that MainTabActivity shows when it resumes; the same as setCount */
	  public void setCurrentTab(int tab){
	    setCount(tab);
	  }
	  public void setTabIndex(int tab){
	    setCount(tab);
	  }
	  /** the page that the product tab opens on; the same as setBadgeCount */
	  public void setTargetPage(int page){
	    setBadgeCount(page);
	  }
	  /** closes the activities opened so far, leaving the app running */
	  public static void finishActivities(){
	    SysApplication.getInstance().finishActivities();
	  }
	  public static void finishAllActivities(){
	    // Same as finishActivities; unlike SysApplication.finishAll it never calls System.exit.
	    finishActivities();
	  }
}
