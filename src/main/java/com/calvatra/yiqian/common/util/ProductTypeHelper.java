/*
 * Maps a product type code to its template name by reading the saved productTemplate JSON on every
 * call.
 */
package com.calvatra.yiqian.common.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 产品类型: the template name ("ins", "cre", "vir", "tou", "pen") of a product type code, from the
 * "productTemplate" map {code: name} that the start saves from the quary config; "" when unknown.
 */
public class ProductTypeHelper {

	public static String getTypeCode(Context context, String productType) {
		String template = PreferenceHelper.open(context, "quary").getString("productTemplate", null);
		try {
			JSONObject map = JSON.parseObject(template);
			// A missing map, a null code or an unknown code all give null here, which becomes ""
			// below; for example, map {"1":"ins"} with code "1" gives "ins", and code "9" gives
			// "".
			String name = map == null || productType == null ? null : map.getString(productType);
			return name == null ? "" : name;
		} catch (RuntimeException e) {
			return "";
		}
	}
}
