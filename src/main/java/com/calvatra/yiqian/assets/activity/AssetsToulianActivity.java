/*
 * Shows one investment-linked holding: the title and totals come from the intent, while the
 * entries and purchase flag come from a signed paged request handled by
 * ToulianProductListCallback. onCreate also reads an int "flag" extra. bindData shows the buy
 * button only when the purchase flag is not "0" and that extra is not 1. onClick then routes "1",
 * "2" and "3" to the buy screen, the main tabs or the product page. requestOrderDetail posts a
 * separate lookup for orderNo.
 */
package com.calvatra.yiqian.assets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.assets.adapter.ToulianAssetsAdapter;
import com.calvatra.yiqian.assets.dto.OrderDTO;
import com.calvatra.yiqian.assets.dto.ProductIncomeDTO;
import com.calvatra.yiqian.assets.dto.ProductIncomeListDTO;
import com.calvatra.yiqian.assets.view.XListView;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.application.FragmentApplication;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.mainpage.activity.MainTabActivity;
import com.calvatra.yiqian.product.activity.BuyToulianActivity;
import com.calvatra.yiqian.product.activity.ProductToulianActivity;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 投连资产详情
 */
public class AssetsToulianActivity extends BaseActivity implements View.OnClickListener {
    
    public Button backButton, rightButton;
    public TextView titleView;
    
    XListView assetsList;
    /**
     * Page index sent as currentPage. It starts at 1 and is read afresh on each loadAssetList
     * call.
     */
    int pageNo = 1;
    ArrayList<ProductIncomeListDTO> incomeList;
    ToulianAssetsAdapter adapter;
    
    /**
     * Stored user id, or -1 when the "user" preferences hold none. The value is sent as
     * customerId.
     */
    long userId;
    /**
     * Filled from the intent extras. Missing keys leave null, and the totals are displayed as
     * passed.
     */
    private String totalAsset, totalIncome, productType, productCode, productName;
    /**
     * Set from product in bindData. Besides "0", only "1", "2" and "3" have an effect in onClick.
     */
    private String purchaseFlag;// 购买标识
    private int sourceFlag;// 来源标识，为1时不显示购买按钮
    
    private TextView totalAssetView, totalIncomeView;
    
    /**
     * bindData and onClick both read product, so it must be assigned before bindData runs.
     */
    OrderDTO order;
    ProductIncomeDTO product;
    
    private PreferenceHelper userPrefs;
    
    /**
     * Order number that requestOrderDetail sends. It needs a value before that call.
     */
    String orderNo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackUtil.trackView(this, "投连资产详情", "", "");
        setContentView(R.layout.product_assets);
        userPrefs = PreferenceHelper.getInstance(this, "user");
        userId = userPrefs.getLong("id", -1L);
        // getExtras returns null when nothing was passed, so the launching code must always supply
        // extras.
        Bundle b = getIntent().getExtras();
        productType = b.getString("productType");
        productCode = b.getString("productCode");
        productName = b.getString("productName");
        totalAsset = b.getString("totalAsset");
        totalIncome = b.getString("totalIncome");
        // Bundle.getInt returns 0 for a missing "flag", so omitting it lets the buy button appear.
        sourceFlag = b.getInt("flag");
        incomeList = new ArrayList<ProductIncomeListDTO>();
        adapter = new ToulianAssetsAdapter(incomeList, getLayoutInflater(), this);
        
        bindViews();
        
        // A failed check skips the request and the adapter, leaving the list empty.
        if (InputValidator.check(this, false)) {
            loadAssetList();
            assetsList.setAdapter(adapter);
        }
    }
    
    /**
     * Looks up the title-bar and summary views and wires back. The list gets pull-to-load on, its
     * header emptied and its footer hidden.
     */
    private void bindViews() {
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        rightButton = (Button) findViewById(R.id.right_button);
        titleView = (TextView) findViewById(R.id.title);
        totalAssetView = (TextView) findViewById(R.id.product_assets);
        totalIncomeView = (TextView) findViewById(R.id.product_income);
        assetsList = (XListView) findViewById(R.id.product_assets_list);
        assetsList.setPullLoadEnable(true);
        assetsList.header.removeAllViews();
        assetsList.footer.hide();
    }
    
    @Override
    public void onClick(View v) {
        Bundle bundle;
        Intent intent;
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right_button:
                // Flag "1" opens the buy screen with the code, type and the item code from
                // product.
                if (purchaseFlag.equals("1")) {
                    intent = new Intent(AssetsToulianActivity.this, BuyToulianActivity.class);
                    bundle = new Bundle();
                    bundle.putString("productCode", productCode);
                    bundle.putString("productType", productType);
                    bundle.putString("itemCode", product.getItemCode());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (purchaseFlag.equals("2")) {
                    // Flag "2" resets the shared counter to 1, sets the badge from getMainJump()
                    // (for example "1" gives 1) and opens the main tabs. A non-numeric value
                    // throws NumberFormatException.
                    FragmentApplication.resetCount();
                    FragmentApplication.getInstance().setCount(1);
                    FragmentApplication.getInstance().setBadgeCount(Integer.parseInt(product.getMainJump()));
                    startActivity(new Intent(AssetsToulianActivity.this, MainTabActivity.class));
                } else if (purchaseFlag.equals("3")) {
                    // Flag "3" opens the product page with the same extras as flag "1" plus the
                    // name.
                    intent = new Intent(AssetsToulianActivity.this, ProductToulianActivity.class);
                    bundle = new Bundle();
                    bundle.putString("productCode", productCode);
                    bundle.putString("productType", productType);
                    bundle.putString("productName", productName);
                    bundle.putString("itemCode", product.getItemCode());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            
            default:
                break;
        }
        
    }
    
    /**
     * Posts the signed JSON {customerId, productCode, productType,
     * pageQueryDTO:{currentPage:pageNo, pageSize:6}} under an empty parameter name, so pageNo 2
     * requests the second page of six.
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
            
            JSONObject secureRequest = SignUtil.signRequest(jsonRequestObject, AssetsToulianActivity.this);
            LiteHttpClient liteHttpClient = LiteHttpClient.getInstance(this);
            Request httpRequest = new Request(ApiUrls.PRODUCT_INCOME_LIST).setMethod(HttpMethod.Post);
            httpRequest.addHeader("Content-Type", "application/json");
            httpRequest.addParam("", secureRequest.toString());
            HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
            asyncExcutor.execute(liteHttpClient, httpRequest, new ToulianProductListCallback(this));
            
        } catch (Exception e) {
            // Build or dispatch errors are only printed, and the screen is left unchanged.
            e.printStackTrace();
        }
        
    }
    
    final void bindData() {
        titleView.setText(productName);
        totalAssetView.setText(totalAsset);
        totalIncomeView.setText(totalIncome);
        
        purchaseFlag = product.getPurchaseFlag();
        // Static assignment shared by every ToulianAssetsAdapter.
        ToulianAssetsAdapter.purchaseFlag = purchaseFlag;
        // Both conditions must hold. For example, purchase flag "1" with sourceFlag 1 keeps the
        // button hidden and unwired. A null purchase flag throws here.
        if (!purchaseFlag.equals("0") && sourceFlag != 1) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText("购买");
            rightButton.setOnClickListener(this);
        }
        
        // Each bindData call installs new item-click and pull listeners bound to this activity.
        assetsList.setOnItemClickListener(new ToulianItemClickListener(this));
        assetsList.setXListViewListener(new ToulianPullRefreshListener(this));
    }
    
    /**
     * 按订单号查询
     */
    protected void requestOrderDetail() {
        try {
            JSONObject jsonRequestObject = new JSONObject();
            jsonRequestObject.put("customerId", userId);
            // A null orderNo makes JSONObject.put drop the key, so only customerId is sent.
            jsonRequestObject.put("orderNo", orderNo);
            JSONObject secureRequest = SignUtil.signRequest(jsonRequestObject, AssetsToulianActivity.this);
            LiteHttpClient liteHttpClient = LiteHttpClient.getInstance(this);
            Request httpRequest = new Request(ApiUrls.ORDER_DETAIL).setMethod(HttpMethod.Post);
            httpRequest.addHeader("Content-Type", "application/json");
            httpRequest.addParam("", secureRequest.toString());
            HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
            // ToulianOrderDetailCallback receives this activity and handles the reply. Earlier
            // failures are only printed.
            asyncExcutor.execute(liteHttpClient, httpRequest, new ToulianOrderDetailCallback(this));
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
