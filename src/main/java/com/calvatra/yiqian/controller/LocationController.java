/*
 * Reads the device's last known position as latitude;longitude text. It prefers an enabled GPS
 * provider, then the network provider. When neither is enabled it shows a toast, opens the system
 * location settings and returns null. The callback field is only stored and returned here.
 */
package com.calvatra.yiqian.controller;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.calvatra.yiqian.controller.callback.Listener;
import com.calvatra.yiqian.util.AndroidUtil;

import java.util.List;

public class LocationController{

	// 定位相关类
	private LocationManager		locationManager;

	/**
	 * 定位的provider,gps或者network
	 */
	private String 			    locationProvider;

	/**
	 * 定位相关结果的回调
	 */
	private Listener<String>	locationCallBack;

	private Context context;

	public LocationController(Context context) {
		this.context=context;
	}

	public String getLocation() {

		locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
		List<String> lists = locationManager.getProviders(true);
		if (lists.contains(LocationManager.GPS_PROVIDER)) {
			locationProvider = LocationManager.GPS_PROVIDER;
		} else if (lists.contains(LocationManager.NETWORK_PROVIDER)) {
			locationProvider = LocationManager.NETWORK_PROVIDER;
		} else {
			AndroidUtil.showToast(getContext(), "请打开GPS");
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			getContext().startActivity(intent);
			return null;
		}
		// getLastKnownLocation returns a cached fix without requesting a new one, so null means no
		// fix is cached for that provider.
		Location location = locationManager.getLastKnownLocation(locationProvider);
		if (location != null) {
			// Latitude comes first, for example 31.2 and 121.5 give "31.2;121.5".
			String data = location.getLatitude() + ";" + location.getLongitude();
            return data;
		}
        return null;
	}



	public void destory() {
		if (locationManager != null) {
		}
	}

	public Listener<String> getLocationCallBack() {
		return locationCallBack;
	}

	public void setLocationCallBack(Listener<String> locationCallBack) {
		this.locationCallBack = locationCallBack;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
