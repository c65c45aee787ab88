/*
 * Loads the product list from the server, fills a ListView with the product names, and opens the
 * matching product page when a row is tapped. When the device is offline or the request fails, the
 * list comes from HomeCache instead. The static needReload flag is cleared when a request starts
 * and set again on failure, so the next time the tab is shown it retries. Replies arrive
 * asynchronously, so showProducts checks isAdded before it touches any views.
 */
package com.calvatra.yiqian.product.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.common.util.HomeCache;
import com.calvatra.yiqian.common.util.ProductTypeHelper;
import com.calvatra.yiqian.product.activity.ProductCreditActivity;
import com.calvatra.yiqian.product.activity.ProductInsuranceActivity;
import com.calvatra.yiqian.product.activity.ProductPensionActivity;
import com.calvatra.yiqian.product.activity.ProductToulianActivity;
import com.calvatra.yiqian.product.activity.ProductVirtualActivity;
import com.calvatra.yiqian.product.dto.ProductListDTO;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 理财 tab (MainTabActivity tab 1): the products of the product list, each opening the page of its
 * kind (the quary config's productTemplate of its type). It loads when first shown and again when
 * shown after needReload was set (the tab's button sets it).
 */
public class FragmentProduct extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Public and static so code outside the fragment can ask for a reload. It starts true, each
	 * request clears it, and a failure sets it again.
	 */
	public static boolean needReload = true;
	private ListView listView;
	/**
	 * Kept in the same order as the adapter's names, so row i of the list is products.get(i),
	 * which onItemClick relies on.
	 */
	private List<ProductListDTO> products = new ArrayList<ProductListDTO>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.product_list, container, false);
		((TextView) root.findViewById(R.id.title)).setText(R.string.b_tab_product);
		root.findViewById(R.id.back).setVisibility(View.GONE);
		listView = (ListView) root.findViewById(R.id.product_list);
		// The empty view appears whenever showProducts sets an adapter with no names, for example
		// when offline with nothing cached.
		listView.setEmptyView(root.findViewById(R.id.product_list_empty));
		listView.setOnItemClickListener(this);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		TrackUtil.trackView(getActivity(), "理财", "", "");
		// The first load happens here, once getActivity is available for the network check and
		// request signing.
		requestProductList();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A reload happens only when the fragment becomes visible with needReload set. Shown again
		// with the flag false, it keeps its current list.
		if (!hidden && needReload) {
			requestProductList();
		}
	}

	private void requestProductList() {
		// Offline, no request is sent and needReload is left unchanged. Passing quiet as false
		// makes checkNetwork show a toast, and the list comes from the cache.
		if (!InputValidator.checkNetwork(getActivity(), false)) {
			showProducts(null);
			return;
		}
		// Cleared before sending, so showing the tab again while this request is in flight does
		// not start a second one.
		needReload = false;
		try {
			Request request = new Request(ApiUrls.PRODUCT_LIST_URL).setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", SignUtil.signRequest(new JSONObject(), getActivity()).toString());
			new HttpAsyncExcutor().execute(LiteHttpClient.getInstance(getActivity()), request,
					new HttpModelHandler<String>() {
						@Override
						protected void onSuccess(String json, Response res) {
							showProducts(json);
						}

						@Override
						protected void onFailure(HttpException e, Response res) {
							// Set back so the next show of the tab retries, while the cache fills
							// the list for now.
							needReload = true;
							showProducts(null);
						}
					});
		} catch (Exception e) {
			// An error while building or signing the request is only logged. No list is shown, and
			// needReload stays false.
			e.printStackTrace();
		}
	}

	/** The products of a list reply; without one (null), the home cache's. */
	private void showProducts(String json) {
		// The reply can arrive after the fragment is detached, when getActivity no longer gives a
		// usable context, so the method returns before touching views or the cache.
		if (!isAdded()) {
			return;
		}
		String list = HomeCache.read(json, getActivity());
		// A null result from HomeCache.read becomes an empty list, which brings up the empty view.
		products = list == null ? new ArrayList<ProductListDTO>() : JSON.parseArray(list, ProductListDTO.class);
		List<String> names = new ArrayList<String>();
		for (ProductListDTO product : products) {
			names.add(product.getProductName());
		}
		// Each call sets a new adapter that replaces all earlier rows. The names are built in the
		// order of products, so positions stay aligned.
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.product_list_item, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		openProduct(getActivity(), products.get(position));
	}

	/** Opens the page of the product's kind (ins, cre, vir, tou, pen) with its codes and name. */
	public static void openProduct(Activity activity, ProductListDTO product) {
		// The kind code chooses the page below. For example, "vir" opens ProductVirtualActivity,
		// and any kind outside the five leaves page null so the tap does nothing.
		String kind = ProductTypeHelper.getTypeCode(activity, product.getProductType());
		Class<?> page = kind.equals("ins") ? ProductInsuranceActivity.class
				: kind.equals("cre") ? ProductCreditActivity.class
				: kind.equals("vir") ? ProductVirtualActivity.class
				: kind.equals("tou") ? ProductToulianActivity.class
				: kind.equals("pen") ? ProductPensionActivity.class : null;
		if (page == null) {
			return;
		}
		Intent intent = new Intent(activity, page);
		// Each extra key matches the name of the DTO field it copies.
		intent.putExtra("productType", product.getProductType());
		intent.putExtra("productCode", product.getProductCode());
		intent.putExtra("productName", product.getProductName());
		intent.putExtra("itemCode", product.getItemCode());
		activity.startActivity(intent);
	}
}
