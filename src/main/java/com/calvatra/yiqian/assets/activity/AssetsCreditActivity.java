/*
 * Shows one credit-type holding: the title and both totals come from the launching intent, while
 * the income list and the purchase flag come from the server. onCreate reads the extras and the
 * stored user id, binds the views and, if InputValidator.check passes, sends a signed paged
 * request whose response goes to CreditProductListCallback. bindData turns the product's purchase
 * flag into the right button's visibility and action, and installs the list's item and pull
 * listeners. requestOrderDetail sends a separate signed lookup for orderNo, answered by
 * CreditOrderDetailCallback.
 */
package com.calvatra.yiqian.assets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.assets.adapter.CreditAssetsAdapter;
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
import com.calvatra.yiqian.product.activity.BuyCreditActivity;
import com.calvatra.yiqian.product.activity.ProductCreditActivity;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 债权资产详情
 */
public class AssetsCreditActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Both buttons come from the shared title bar in product_assets. rightButton stays hidden
     * until bindData decides the product can be bought.
     */
    public Button backButton, rightButton;
    public TextView titleView;
    
    /**
     * Income list view; onCreate attaches its adapter only after the first request has been sent,
     * and only when the input check passes.
     */
    XListView assetsList;
    /**
     * Page index sent as currentPage. It starts at 1 and is read afresh on each loadAssetList
     * call, so writing it before a call selects the page that call asks for.
     */
    int pageNo = 1;
    /**
     * Backing list for the adapter, created empty in onCreate before the adapter is built on it.
     */
    ArrayList<ProductIncomeListDTO> incomeList;
    CreditAssetsAdapter adapter;
    
    /**
     * Read from the "user" preferences under "id". When nothing is stored, 0 is used, and that 0
     * is what gets sent as customerId.
     */
    private long userId;
    /**
     * All five come from the intent extras. A missing key leaves the field null, and the totals
     * are shown exactly as passed, never recomputed here.
     */
    private String totalAsset, totalIncome, productType, productCode, productName;
    /**
     * Copied from product in bindData. "0" keeps the buy button hidden, and onClick acts only on
     * "1", "2" and "3".
     */
    private String purchaseFlag;// 购买标识
    
    private TextView totalAssetView, totalIncomeView;
    
    /**
     * order and product are filled outside this class. bindData reads product, so it must
     * not run before product is set.
     */
    OrderDTO order;
    ProductIncomeDTO product;
    
    private PreferenceHelper userPrefs;
    
    /**
     * This must be set before requestOrderDetail, which sends it as the order number to look up.
     */
    String orderNo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackUtil.trackView(this, "债权资产详情", "", "");
        setContentView(R.layout.product_assets);
        userPrefs = PreferenceHelper.getInstance(this, "user");
        userId = userPrefs.getLong("id", 0L);
        // getExtras returns null when the intent carries no extras, so callers must always supply
        // them. A missing key simply reads as null.
        Bundle b = getIntent().getExtras();
        productType = b.getString("productType");
        productCode = b.getString("productCode");
        productName = b.getString("productName");
        totalAsset = b.getString("totalAsset");
        totalIncome = b.getString("totalIncome");
        incomeList = new ArrayList<ProductIncomeListDTO>();
        adapter = new CreditAssetsAdapter(incomeList, getLayoutInflater(), this);
        
        // Views must be bound before loadAssetList runs, because it leads to bindData,
        // which writes into them.
        bindViews();
        // When the check fails, nothing is requested and no adapter is attached, so the list stays
        // empty.
        if (InputValidator.check(this, false)) {
            loadAssetList();
            assetsList.setAdapter(adapter);
        }
    }
    
    /**
     * This only looks up views and wires the back button. rightButton gets its listener later, in
     * bindData.
     */
    private void bindViews() {
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        rightButton = (Button) findViewById(R.id.right_button);
        titleView = (TextView) findViewById(R.id.title);
        assetsList = (XListView) findViewById(R.id.product_assets_list);
        // Pull-to-load is switched on, the header's child views are removed and the footer starts
        // hidden.
        assetsList.setPullLoadEnable(true);
        assetsList.header.removeAllViews();
        assetsList.footer.hide();
        totalAssetView = (TextView) findViewById(R.id.product_assets);
        totalIncomeView = (TextView) findViewById(R.id.product_income);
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
                // The right button only gets this listener in bindData, after purchaseFlag
                // has been set. So purchaseFlag is not null by the time this branch runs.
                if (purchaseFlag.equals("1")) {
                    // Flag "1" opens the buy screen with the product code, the type and the item
                    // code taken from product.
                    intent = new Intent(AssetsCreditActivity.this, BuyCreditActivity.class);
                    bundle = new Bundle();
                    bundle.putString("productCode", productCode);
                    bundle.putString("productType", productType);
                    bundle.putString("itemCode", product.getItemCode());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (purchaseFlag.equals("2")) {
                    // Flag "2" resets the shared counter, sets it to 1, sets the badge count from
                    // product.getMainJump() and then opens the main tabs. A value of "2" gives a
                    // badge count of 2, while a non-numeric value makes parseInt throw
                    // NumberFormatException.
                    FragmentApplication.resetCount();
                    FragmentApplication.getInstance().setCount(1);
                    FragmentApplication.getInstance().setBadgeCount(Integer.parseInt(product.getMainJump()));
                    startActivity(new Intent(AssetsCreditActivity.this, MainTabActivity.class));
                } else if (purchaseFlag.equals("3")) {
                    // Flag "3" opens the product page with the same extras as flag "1" plus the
                    // product name. Any other flag does nothing.
                    intent = new Intent(AssetsCreditActivity.this, ProductCreditActivity.class);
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
     * Builds {customerId, productCode, productType, pageQueryDTO:{currentPage, pageSize:6}}, signs
     * it and posts the signed JSON as one parameter with an empty name. With pageNo 1, the request
     * asks for page 1 with six entries per page.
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
            
            JSONObject secureRequest = SignUtil.signRequest(jsonRequestObject, AssetsCreditActivity.this);
            LiteHttpClient liteHttpClient = LiteHttpClient.getInstance(this);
            Request httpRequest = new Request(ApiUrls.PRODUCT_INCOME_LIST).setMethod(HttpMethod.Post);
            httpRequest.addHeader("Content-Type", "application/json");
            httpRequest.addParam("", secureRequest.toString());
            HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
            asyncExcutor.execute(liteHttpClient, httpRequest, new CreditProductListCallback(this));
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * 资产详情-债权类型
     */
    protected void bindData() {
        // The title and totals come from the intent extras captured in onCreate, not from the
        // server data in product.
        titleView.setText(productName);
        totalAssetView.setText(totalAsset);
        totalIncomeView.setText(totalIncome);
        
        purchaseFlag = product.getPurchaseFlag();
        // This is a static field, so the flag is shared by every CreditAssetsAdapter, not only by
        // this activity's adapter.
        CreditAssetsAdapter.purchaseFlag = purchaseFlag;
        // equals is called on the flag, so product must carry a non-null one. With "0", the button
        // stays hidden and gets no listener.
        if (!purchaseFlag.equals("0")) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText("购买");
            rightButton.setOnClickListener(this);
        }
        
        // Each bindData call creates fresh listeners, and each listener receives this activity.
        assetsList.setOnItemClickListener(new CreditItemClickListener(this));
        assetsList.setXListViewListener(new CreditPullRefreshListener(this));
    }
    
    /**
     * 按订单号查询
     */
    protected void requestOrderDetail() {
        try {
            JSONObject jsonRequestObject = new JSONObject();
            jsonRequestObject.put("customerId", userId);
            // If orderNo is null, JSONObject.put removes the key, so the request carries only
            // customerId.
            jsonRequestObject.put("orderNo", orderNo);
            JSONObject secureRequest = SignUtil.signRequest(jsonRequestObject, AssetsCreditActivity.this);
            LiteHttpClient liteHttpClient = LiteHttpClient.getInstance(this);
            Request httpRequest = new Request(ApiUrls.ORDER_DETAIL).setMethod(HttpMethod.Post);
            httpRequest.addHeader("Content-Type", "application/json");
            httpRequest.addParam("", secureRequest.toString());
            HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
            // The response goes to CreditOrderDetailCallback, which receives this activity.
            // Failures before dispatch are only printed.
            asyncExcutor.execute(liteHttpClient, httpRequest, new CreditOrderDetailCallback(this));
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
