/*
 * Keeps a process-wide list of open activities behind a lazily created singleton, so they can be
 * closed together. addActivity prunes finished entries before appending. finishAll finishes every
 * entry and then ends the process, while finishActivities finishes them and empties the list.
 */
package com.calvatra.yiqian.common.application;

import android.app.Activity;
import android.app.Application;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SysApplication extends Application {

	private static SysApplication instance;
	private List<Activity> activities = new LinkedList<Activity>();

	private SysApplication() {

	}

	/***
	 * 
	 * @Title: getInstance
	 * 
	 * @Description: 单例模式获取唯一实例
	 * 
	 * @return
	 */
	public static SysApplication getInstance() {
		if (null == instance) {
			instance = new SysApplication();
		}
		return instance;
	}

	/***
	 * 
	 * @Title: addActivity
	 * 
	 * @Description: 添加到队列
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		// Drops null and finishing entries on each add, so the list does not keep closed screens;
		// no duplicate check is made, so the same activity added twice is stored twice.
		for (Iterator<Activity> it = activities.iterator(); it.hasNext();) {
			Activity a = it.next();
			if (null == a || a.isFinishing()) {
				it.remove();
			}
		}
		activities.add(activity);
	}

	/***
	 * 
	 * @Title: finishAll
	 * 
	 * @Description: 结束所有Activity 退出程序
	 */
	public void finishAll() {
		try {

			for (Activity activity : activities) {
				if (null != activity) {
					activity.finish();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Placed in finally, so the process exits even when finishing an activity throws.
			System.exit(0);
		}

	}

	/***
	 * 
	 * @Title: onLowMemory
	 * 
	 * @Description: 内存回收
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	/** 结束所有Activity without leaving the program */
	public void finishActivities() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// Cleared after finishing, so a later addActivity starts from an empty list.
		activities.clear();
	}
}
