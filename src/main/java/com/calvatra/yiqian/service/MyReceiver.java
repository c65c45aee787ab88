/*
 * Keeps a static network flag current: every broadcast received replaces flag with
 * AndroidUtil.isNetworkAvailable for the given context.
 */
package com.calvatra.yiqian.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvatra.yiqian.util.AndroidUtil;

/**
 * 网络状态: flag tells whether the network was up when last heard (BaseActivity sets it when a
 * screen stops).
 */
public class MyReceiver extends BroadcastReceiver {

	public static boolean flag = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		flag = AndroidUtil.isNetworkAvailable(context);
	}
}
