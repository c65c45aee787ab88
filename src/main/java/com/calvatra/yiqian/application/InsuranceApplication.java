/*
 * Sets up the process-wide services once when the app starts: the shared image loader, the X5 web
 * engine and the push SDK. It also holds a list of activities and an initialized flag, which other
 * code reads and writes.
 */
package com.calvatra.yiqian.application;

import android.app.Activity;
import android.app.Application;
import android.os.StrictMode;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;

public class InsuranceApplication extends Application {
	/**
	 * Created empty in onCreate and public, so other code adds and removes the activities.
	 */
	public ArrayList<Activity> activities;

	/**
	 * Set to true in onCreate and again by WebBridgeHelper.logout; getInitialized exposes it.
	 */
	private boolean initialized;
	private ImageLoaderConfiguration imageLoaderConfig;

	@Override
	public void onCreate() {
		super.onCreate();
		activities = new ArrayList<>();
		initImageLoader();
		// initImageLoader must run first, because it builds the configuration passed here.
		ImageLoader.getInstance().init(imageLoaderConfig);
		initX5Environment();
		setInitialized(true);
		initPush();

		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		builder.detectFileUriExposure();

	}

	private void initImageLoader() {
		// Uses ten loader threads. Images kept in memory are capped at 720 by 1280 and held by
		// weak references, with only one size of each image cached.
		imageLoaderConfig = new ImageLoaderConfiguration.Builder(this).threadPoolSize(10)

				.memoryCacheExtraOptions(720, 1280).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.build();
	}

	private void initX5Environment() {
		QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
			@Override
			public void onCoreInitFinished() {

			}

			@Override
			public void onViewInitFinished(boolean b) {
			}
		});
	}

	private void initPush() {
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
	}

	public boolean getInitialized() {
		return initialized;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}
}
