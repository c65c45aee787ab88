/*
 * Static helpers shared by the asset screens' callbacks and listeners. Paging goes through
 * showPage or showIncomePage on success and pageFailed on failure, each working on the caller's
 * own row list and XListView. Taps go through orderNoAt. Screens are opened by openHolding or the
 * two openOrder overloads, which map ProductTypeHelper's type code to an activity and pass values
 * as extras.
 */
package com.calvatra.yiqian.assets.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.assets.dto.AssetListDTO;
import com.calvatra.yiqian.assets.dto.OrderDTO;
import com.calvatra.yiqian.assets.dto.ProductIncomeDTO;
import com.calvatra.yiqian.assets.dto.ProductIncomeListDTO;
import com.calvatra.yiqian.assets.view.XListView;
import com.calvatra.yiqian.common.util.MoneyFormatter;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.common.util.ProductTypeHelper;

import java.util.ArrayList;

/**
 * What the asset screens' callbacks share: a page of rows into a list, the row a tap picked, a
 * holding opened on the screen of its product type, and an order detail opened likewise.
 */
public final class HoldingListSupport {

	private HoldingListSupport() {
	}

	/**
	 * Puts one page of the reply into rows (page 1 replaces them), ends the list's loading and
	 * leaves load-more on only while a page came back full.
	 */
	static <T> ArrayList<T> showPage(ArrayList<T> rows, ArrayList<T> page, int pageNo, int pageSize,
			BaseAdapter adapter, XListView list) {
		// Page 1 means a fresh load or a pull-down, so earlier rows are dropped; later pages
		// append.
		if (pageNo == 1) {
			rows.clear();
		}
		if (page != null) {
			rows.addAll(page);
		}
		adapter.notifyDataSetChanged();
		list.stopRefresh();
		// A full page may have more behind it: with pageSize 6, a page of 6 rows keeps load-more
		// on, while a page of 4 or a null page turns it off.
		list.setPullLoadEnable(page != null && page.size() >= pageSize);
		return rows;
	}

	static ProductIncomeDTO showIncomePage(JSONObject reply, ArrayList<ProductIncomeListDTO> rows, int pageNo,
			BaseAdapter adapter, XListView list) {
		// The rows list is filled in place, and the parsed DTO is returned so the caller keeps its
		// other fields; income pages always use a page size of 6.
		ProductIncomeDTO dto = reply.toJavaObject(ProductIncomeDTO.class);
		showPage(rows, dto.getResultList(), pageNo, 6, adapter, list);
		return dto;
	}

	/** After a failed page: stops the list's loading; returns the page number to keep. */
	static int pageFailed(XListView list, int pageNo) {
		list.stopRefresh();
		list.stopLoadMore();
		// Callers raise pageNo before loading, so a failed page 3 returns 2 and the next load-more
		// asks for page 3 again; page 1 stays 1.
		return pageNo > 1 ? pageNo - 1 : 1;
	}

	/** The order number of the tapped row, or null for the list's header and footer. */
	static String orderNoAt(AdapterView<?> parent, int position) {
		Object row = parent.getItemAtPosition(position);
		// Anything that is not a ProductIncomeListDTO gives null, which callers treat as no order.
		return row instanceof ProductIncomeListDTO ? ((ProductIncomeListDTO) row).getOrderNo() : null;
	}

	/**
	 * Opens a holding on the screen of its product type: unit-linked on its chart screen, the others
	 * on their order list (credit when the type is unknown).
	 */
	public static void openHolding(Activity activity, AssetListDTO holding, String cateCode) {
		String type = ProductTypeHelper.getTypeCode(activity, holding.getProductType());
		Bundle b = new Bundle();
		b.putString("productType", holding.getProductType());
		b.putString("productCode", holding.getProductCode());
		b.putString("productName", holding.getProductName());
		// The tou type goes to the chart screen with cateCode and without totals; every other type
		// gets formatted totalAsset and totalIncome instead.
		if ("tou".equals(type)) {
			b.putString("cateCode", cateCode);
			activity.startActivity(new Intent(activity, AssetsToulianNewActivity.class).putExtras(b));
			return;
		}
		b.putString("totalAsset", MoneyFormatter.format(holding.getTotalAsset()));
		b.putString("totalIncome", MoneyFormatter.format(holding.getTotalIncome()));
		// Type codes ins, pen and vir choose their screens; any code outside these three ends on
		// AssetsCreditActivity.
		Class<?> screen = "ins".equals(type) ? AssetsInsuranceActivity.class
				: "pen".equals(type) ? AssetsPensionActivity.class
				: "vir".equals(type) ? AssetsVirtualActivity.class : AssetsCreditActivity.class;
		activity.startActivity(new Intent(activity, screen).putExtras(b));
	}

	/** Opens the order detail screen for the order's product type (credit when the type is unknown). */
	static void openOrder(Activity activity, OrderDTO order) {
		String type = ProductTypeHelper.getTypeCode(activity, order.getProductType());
		// Codes ins, tou, pen and vir each pick a screen; any other code ends on
		// OrderCreditActivity.
		Class<?> screen = "ins".equals(type) ? OrderInsuranceActivity.class
				: "tou".equals(type) ? OrderToulianActivity.class
				: "pen".equals(type) ? OrderPensionActivity.class
				: "vir".equals(type) ? OrderVirtualActivity.class : OrderCreditActivity.class;
		openOrder(activity, order, screen);
	}

	/** Opens the given order detail screen with the order's values as its extras. */
	static void openOrder(Activity activity, OrderDTO order, Class<?> screen) {
		// Money fields go through MoneyFormatter, so the screen receives display strings, while
		// the other fields are passed as stored.
		Bundle b = new Bundle();
		b.putString("orderStatus", order.getOrderStatus());
		b.putString("currentAssets", MoneyFormatter.format(order.getCurrentAssets()));
		b.putString("principal", MoneyFormatter.format(order.getPrincipal()));
		b.putString("dayIncome", MoneyFormatter.format(order.getDayIncome()));
		b.putString("totalIncome", MoneyFormatter.format(order.getTotalIncome()));
		b.putString("payMoney", MoneyFormatter.format(order.getPayMoney()));
		b.putString("bankCode", order.getBankCode());
		b.putString("orderNo", order.getOrderNo());
		b.putString("productName", order.getProductName());
		b.putString("productCode", order.getProductCode());
		b.putString("payAccount", order.getPayAccount());
		b.putString("successDate", order.getSuccessDate());
		b.putString("incomeDate", order.getIncomeDate());
		b.putString("endDate", order.getEndDate());
		b.putString("revisitFlag", order.getRevisitFlag());
		// The user id comes from the user preferences, 0 when none is stored, and goes to every
		// order screen.
		b.putLong("id", PreferenceHelper.getInstance(activity, "user").getLong("id", 0L));
		activity.startActivity(new Intent(activity, screen).putExtras(b));
	}
}
