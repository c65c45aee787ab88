/*
 * Shows one pension holding: the title and totals come from the intent, while the entries come
 * from a signed paged request answered by PensionProductListCallback. The second summary label is
 * replaced with R.string.already_receive. There is no buy button, so onClick reacts only to back.
 * bindData reads product and passes its purchase flag to PensionAssetsAdapter, and
 * requestOrderDetail looks up orderNo through PensionOrderDetailCallback.
 */
package com.calvatra.yiqian.assets.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.assets.adapter.PensionAssetsAdapter;
import com.calvatra.yiqian.assets.dto.OrderDTO;
import com.calvatra.yiqian.assets.dto.ProductIncomeDTO;
import com.calvatra.yiqian.assets.dto.ProductIncomeListDTO;
import com.calvatra.yiqian.assets.view.XListView;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 养老金资产详情
 */
public class AssetsPensionActivity extends BaseActivity implements View.OnClickListener {
    
    public Button backButton;
    public TextView titleView;
    
    XListView assetsList;
    /**
     * Page index sent as currentPage. It starts at 1 and is read on each loadAssetList call.
     */
    int pageNo = 1;
    ArrayList<ProductIncomeListDTO> incomeList;
    PensionAssetsAdapter adapter;
    
    /**
     * Stored user id, or -1 when the "user" preferences hold none. The value is sent as
     * customerId.
     */
    private long userId;
    /**
     * Taken from the intent extras. Missing keys give null, and the totals are displayed
     * unchanged.
     */
    private String totalAsset, totalIncome, productType, productCode, productName;
    /**
     * Copied from product in bindData and used only to feed the adapter's shared flag, since this
     * screen has no buy button.
     */
    private String purchaseFlag;// 购买标识
    
    private TextView totalAssetView, totalIncomeView;
    private TextView incomeLabelView;
    
    /**
     * bindData dereferences product, so product must be assigned before bindData runs.
     */
    OrderDTO order;
    ProductIncomeDTO product;
    String pendingText;
    
    private PreferenceHelper userPrefs;
    
    /**
     * Must be set before requestOrderDetail, which sends it as the order to look up.
     */
    String orderNo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackUtil.trackView(this, "养老金资产详情", "", "");
        setContentView(R.layout.product_assets);
        userPrefs = PreferenceHelper.getInstance(this, "user");
        userId = userPrefs.getLong("id", -1L);
        // The intent must carry extras, because getExtras returns null otherwise.
        Bundle b = getIntent().getExtras();
        productType = b.getString("productType");
        productCode = b.getString("productCode");
        productName = b.getString("productName");
        totalAsset = b.getString("totalAsset");
        totalIncome = b.getString("totalIncome");
        incomeList = new ArrayList<ProductIncomeListDTO>();
        adapter = new PensionAssetsAdapter(incomeList, getLayoutInflater(), this);
        
        bindViews();
        
        // If the check fails, no request is sent and no adapter is attached.
        if (InputValidator.check(this, false)) {
            loadAssetList();
            assetsList.setAdapter(adapter);
        }
    }
    
    private void bindViews() {
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        // The shared layout's income label is relabelled with the R.string.already_receive text.
        incomeLabelView = (TextView) findViewById(R.id.product_income_text);
        incomeLabelView.setText(R.string.already_receive);
        totalAssetView = (TextView) findViewById(R.id.product_assets);
        totalIncomeView = (TextView) findViewById(R.id.product_income);
        assetsList = (XListView) findViewById(R.id.product_assets_list);
        // Pull-to-load is enabled, the header's children are removed and the footer starts hidden.
        assetsList.setPullLoadEnable(true);
        assetsList.header.removeAllViews();
        assetsList.footer.hide();
    }
    
    @Override
    public void onClick(View v) {
        // Only back is handled. Every other id falls through without effect.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            
            default:
                break;
        }
        
    }
    
    /**
     * Builds {customerId, productCode, productType, pageQueryDTO:{currentPage:pageNo,
     * pageSize:6}}, signs it and posts it under an empty parameter name. Page 1 asks for the first
     * six entries.
     */
    final void loadAssetList() {
        try {
            JSONObject jsonRequestObject = new JSONObject();
            JSONObject pageObject = new JSONObject();
            jsonRequestObject.put("customerId", userId);
            jsonRequestObject.put("productCode", productCode);
            jsonRequestObject.put("productType", productType);
            jsonRequestObject.put("pageQueryDTO", pageObject);
            pageObject.put("currentPage", pageNo);
            pageObject.put("pageSize", 6);
            
            JSONObject secureRequest = SignUtil.signRequest(jsonRequestObject, AssetsPensionActivity.this);
            LiteHttpClient liteHttpClient = LiteHttpClient.getInstance(this);
            Request httpRequest = new Request(ApiUrls.PRODUCT_INCOME_LIST).setMethod(HttpMethod.Post);
            httpRequest.addHeader("Content-Type", "application/json");
            httpRequest.addParam("", secureRequest.toString());
            HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
            asyncExcutor.execute(liteHttpClient, httpRequest, new PensionProductListCallback(this));
            
        } catch (Exception e) {
            // Failures are only printed, and the list keeps its contents.
            e.printStackTrace();
        }
        
    }
    
    final void bindData() {
        // The header shows the intent values captured in onCreate, not server data.
        titleView.setText(productName);
        totalAssetView.setText(totalAsset);
        totalIncomeView.setText(totalIncome);
        
        purchaseFlag = product.getPurchaseFlag();
        // The static field is shared by every PensionAssetsAdapter. A null flag is stored as is,
        // because no equals call is made here.
        PensionAssetsAdapter.purchaseFlag = purchaseFlag;
        
        // Each call installs new listeners bound to this activity.
        assetsList.setOnItemClickListener(new PensionItemClickListener(this));
        assetsList.setXListViewListener(new PensionPullRefreshListener(this));
    }
    
    /**
     * 按订单号查询
     */
    protected void requestOrderDetail() {
        try {
            JSONObject jsonRequestObject = new JSONObject();
            jsonRequestObject.put("customerId", userId);
            // A null orderNo makes JSONObject.put omit the key, leaving only customerId.
            jsonRequestObject.put("orderNo", orderNo);
            JSONObject secureRequest = SignUtil.signRequest(jsonRequestObject, AssetsPensionActivity.this);
            LiteHttpClient liteHttpClient = LiteHttpClient.getInstance(this);
            Request httpRequest = new Request(ApiUrls.ORDER_DETAIL).setMethod(HttpMethod.Post);
            httpRequest.addHeader("Content-Type", "application/json");
            httpRequest.addParam("", secureRequest.toString());
            HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
            asyncExcutor.execute(liteHttpClient, httpRequest, new PensionOrderDetailCallback(this));
            
        } catch (Exception e) {
            // Errors before dispatch are printed and nothing else happens.
            e.printStackTrace();
        }
    }
}
