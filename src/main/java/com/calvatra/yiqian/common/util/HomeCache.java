/*
 * Pulls the product payload out of a home-page reply, falling back to the copy saved in
 * preferences.
 */
package com.calvatra.yiqian.common.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 首页产品缓存: the payload (responseObject) of a product list reply {resultCode, resultMessage,
 * responseObject}; with no reply (null) the one saved under "homeImg"/"json" is read instead. Null
 * when there is none or the reply is not a success.
 */
public class HomeCache {

	public static String read(String json, Context context) {
		// Only null brings in the saved copy; any other text is parsed as given.
		if (json == null) {
			json = PreferenceHelper.open(context, "homeImg").getString("json", null);
		}
		try {
			JSONObject reply = JSON.parseObject(json);
			// A reply whose resultCode is missing or not "0" gives null.
			if (reply == null || !"0".equals(reply.getString("resultCode"))) {
				return null;
			}
			return reply.getString("responseObject");
		} catch (RuntimeException e) {
			return null;
		}
	}
}
