/*
 * Shows a customer's asset totals for one category, named by the cateCode extra. onCreate reads
 * the category code, category name and customer id, binds views, and then either shows noDataImage
 * when the network check fails or hides it and posts a signed request. That request sends
 * customerId and cateCode as JSON to ASSET_LIST_URL, and AssetsCallback handles the reply.
 * showAssets formats three totals from the current financing asset in assetData with
 * MoneyFormatter and only then attaches the list's item click listener. The back button finishes
 * the activity.
 */
package com.calvatra.yiqian.assets.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.assets.adapter.FinanceListAdapter;
import com.calvatra.yiqian.assets.dto.ProductAssetDTO;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.common.util.MoneyFormatter;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import org.json.JSONObject;

/** 产品资产列表
 * 
 *
 */
public class ProductFlexibleAssetsActivity extends BaseActivity implements View.OnClickListener {
	public Button backButton;
	public TextView titleView;
	
	private TextView dayIncomeText;
	private TextView currentIncomeText;
	private TextView totalAssetsText;
	private TextView totalTitleText;
	private TextView dayTitleText;
	/**
	 * Its visibility is set only by onCreate's network check, and only once.
	 */
	ImageView noDataImage;
    /**
     * Its item click listener is attached only in showAssets, so rows do not react to
     * clicks before the asset data is shown.
     */
    ListView financeList;
    
	/**
	 * Package-visible; sent as the request's cateCode along with customerId.
	 */
	String cateCode;//大类编号
	private String cateName;//大类名称
	
	String spareValueOne;
	String spareValueTwo;
	String spareValueThree;
	String spareValueFour;
	String spareValueFive;
	
	/**
	 * Read from the "id" extra; getLong gives 0 when the key is missing, and that 0 would then be
	 * sent as customerId.
	 */
	private long customerId;// 用户ID
    FinanceListAdapter financeAdapter;
    
    /**
     * showAssets dereferences this without checks. It must be set, with a current financing
     * asset, before that call.
     */
    ProductAssetDTO assetData;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records a view event with a fixed page title and two empty extra values.
		TrackUtil.trackView(ProductFlexibleAssetsActivity.this, "灵活理财资产集合" , "", "");
		// bindViews must follow setContentView and come before the network check, which
		// toggles noDataImage assigned there.
		setContentView(R.layout.my_assets_finance);

		//获取参数信息
		Bundle extras = getIntent().getExtras();
		// Preconditions: the Intent must carry extras, because getExtras returns null otherwise
		// and these calls would throw.
		cateCode = extras.getString("cateCode");
		cateName = extras.getString("cateName");
		customerId = extras.getLong("id");
		
		// 初始化控件
		bindViews();

		// 检查网络
		if (InputValidator.checkNetwork(ProductFlexibleAssetsActivity.this, false)) {
			//不显示图片
			noDataImage.setVisibility(View.GONE);
			//获取资产列表
			loadAssets();
		} else {
			// With no network no request is sent, so showAssets does not run and the list keeps no
			// click listener.
			noDataImage.setVisibility(View.VISIBLE);
		}
	}

	/** 获取控件对象 */
	private void bindViews() {
		backButton = (Button) ProductFlexibleAssetsActivity.this.findViewById(R.id.back);
		backButton.setOnClickListener(this);
		// 标题
		titleView = (TextView) ProductFlexibleAssetsActivity.this.findViewById(R.id.title);
		// The title comes straight from the cateName extra.
		titleView.setText(cateName);
		//无数据
		noDataImage = (ImageView) findViewById(R.id.my_finance_no_data);
		// 日收益
		totalAssetsText = (TextView) findViewById(R.id.my_total_assets);
		// 总收益
		currentIncomeText = (TextView) findViewById(R.id.my_current_income);
		// 持有资产
		dayIncomeText = (TextView) findViewById(R.id.my_day_income);
		//总收益标题
		totalTitleText = (TextView) findViewById(R.id.my_total_title);
		//日收益标题
		dayTitleText = (TextView) findViewById(R.id.my_day_title);
		
		// Both row titles are set in code from string resources, in place of whatever the layout
		// defines.
		totalTitleText.setText(R.string.day_income_yuan);
		dayTitleText.setText(R.string.holding_assets_yuan);
		
		financeList = (ListView) findViewById(R.id.my_finance_list);


	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled.
		switch (v.getId()) {
		case R.id.back:
			ProductFlexibleAssetsActivity.this.finish();
			break;
		default:
			break;
		}
	}
	/** 填充资产信息 */
	final void showAssets() {

		// 日收益
		totalAssetsText.setText(MoneyFormatter.format(assetData.getCurrentFinancingAsset().getCateRecentIncome()));
		// 持有资产
		dayIncomeText.setText(MoneyFormatter.format(assetData.getCurrentFinancingAsset().getCateTotalAsset()));
		// 总收益
		currentIncomeText.setText(MoneyFormatter.format(assetData.getCurrentFinancingAsset().getCateTotalIncome()));

		//设置单击事件
		financeList.setOnItemClickListener(new FinanceItemClickListener(ProductFlexibleAssetsActivity.this));
	}

    /**
     * 发送灵活理财资产请求
     */
    private void loadAssets() {

        // Any exception while building or sending the request is printed and dropped, so the
        // totals stay unfilled and noDataImage stays hidden.
        try {
            // json对象
            JSONObject jsonObject = new JSONObject();
            // The request body has two keys, customerId and cateCode, before SignUtil.signRequest
            // produces the object that is posted.
            jsonObject.put("customerId", customerId);
            jsonObject.put("cateCode", cateCode);
            // The signed object is sent as one unnamed parameter with a JSON content type, the
            // same pattern the order screens use.
            JSONObject sign = SignUtil.signRequest(jsonObject, ProductFlexibleAssetsActivity.this);
            // 创建LiteHttpClient对象
            LiteHttpClient client = LiteHttpClient.getInstance(ProductFlexibleAssetsActivity.this);
            // 创建Request对象 构建提交参数
            Request request = new Request(ApiUrls.ASSET_LIST_URL).setMethod(HttpMethod.Post);
            // 设置类型
            request.addHeader("Content-Type", "application/json");
            // 提交json数据
            request.addParam("", sign.toString());
            // 发送请求
            HttpAsyncExcutor httpAsyncExcutor = new HttpAsyncExcutor();
            // 调用接口 绑定回调
            httpAsyncExcutor.execute(client, request, new AssetsCallback(ProductFlexibleAssetsActivity.this));

        } catch (Exception e) {
            // 输出异常信息
            e.printStackTrace();
        }
    }
 
}
