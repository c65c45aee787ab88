/*
 * Holds app-wide configuration strings as static fields, which init loads from the "version"
 * preference file, with a missing key read as an empty string. The getters return null until init
 * runs. The initialized flag starts true and changes only through setInitialized, and BaseActivity
 * reads it to decide whether to fetch the remote config.
 */
package com.calvatra.yiqian.common.application;

import android.app.Application;
import android.content.Context;

import com.calvatra.yiqian.common.util.PreferenceHelper;

/**
 * 
 * 
 * @ClassName: BaseApplication
 * 
 * @Description: 全局变量存储及初始化 包括版本信息、产品列表、H5常量 以及加载标志。
 */
public class BaseApplication extends Application {

	private static String mainConfig;
	private static String productList;
	private static String webviewConfig;
	private static String constantConfig;
	private static PreferenceHelper prefs;
	private static boolean initialized = true;
	
	public static void init(Context context){
		// Each call re-reads all four values, so calling init again picks up any preference
		// changes made since.
		prefs = PreferenceHelper.getInstance(context, "version");
		mainConfig = prefs.getString("main", "");
		productList = prefs.getString("productList", "");
		webviewConfig = prefs.getString("webviewConfig", "");
		constantConfig = prefs.getString("constantConfig", "");
	}
	
	public static String getMainConfig() {
		return mainConfig;
	}
	
	public static String getProductList() {
		return productList;
	}

	public static String getWebviewConfig() {
		return webviewConfig;
	}

	public static String getConstantConfig() {
		return constantConfig;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static void setInitialized(boolean initialized) {
		BaseApplication.initialized = initialized;
	}
}
