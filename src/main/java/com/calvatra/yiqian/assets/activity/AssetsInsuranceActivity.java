/*
 * Shows one insurance holding: the title and both totals are taken from the launching intent, and
 * the income entries and purchase flag come from the server. onCreate reads the extras and the
 * stored user id, binds the views and, when InputValidator.check passes, sends a signed paged
 * request handled by InsuranceProductListCallback. bindData reads product, so product must be set
 * before it runs. bindData decides from the purchase flag whether the right button appears and
 * where it leads. requestOrderDetail looks up orderNo through its own signed request and callback.
 */
package com.calvatra.yiqian.assets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.assets.adapter.InsuranceAssetsAdapter;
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
import com.calvatra.yiqian.product.activity.BuyInsuranceActivity;
import com.calvatra.yiqian.product.activity.ProductInsuranceActivity;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 保险资产详情
 */
public class AssetsInsuranceActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Both buttons come from the shared title bar. rightButton gets a listener only in bindData,
     * and only when the flag is not "0".
     */
    public Button backButton, rightButton;
    public TextView titleView;
    
    XListView assetsList;
    /**
     * Page index sent as currentPage. It starts at 1 and is read each time loadAssetList runs.
     */
    int pageNo = 1;
    /**
     * Entry list the adapter is built over, created empty in onCreate.
     */
    ArrayList<ProductIncomeListDTO> incomeList;
    InsuranceAssetsAdapter adapter;
    
    /**
     * Stored user id, or -1 when the "user" preferences hold no "id". Either value is sent as
     * customerId.
     */
    long userId;
    /**
     * Filled from the intent extras. A missing key leaves the field null, and the totals are
     * displayed as passed.
     */
    private String totalAsset, totalIncome, productType, productCode, productName;
    /**
     * Set from product in bindData. onClick branches on "1", "2" and "3", while "0" keeps the
     * button hidden.
     */
    private String purchaseFlag;// 购买标识
    
    private TextView totalAssetView, totalIncomeView;
    
    /**
     * bindData dereferences product, and onClick reads its item code and main-jump value. Nothing
     * in this class assigns either field.
     */
    OrderDTO order;
    ProductIncomeDTO product;
    
    private PreferenceHelper userPrefs;
    
    /**
     * Order number sent by requestOrderDetail. It must be assigned before that call.
     */
    String orderNo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackUtil.trackView(this, "保险资产详情", "", "");
        setContentView(R.layout.product_assets);
        userPrefs = PreferenceHelper.getInstance(this, "user");
        userId = userPrefs.getLong("id", -1L);
        // getExtras is null when the intent has no extras, so the launching code must always pass
        // them.
        Bundle b = getIntent().getExtras();
        productType = b.getString("productType");
        productCode = b.getString("productCode");
        productName = b.getString("productName");
        totalAsset = b.getString("totalAsset");
        totalIncome = b.getString("totalIncome");
        incomeList = new ArrayList<ProductIncomeListDTO>();
        adapter = new InsuranceAssetsAdapter(incomeList, getLayoutInflater(), this);
        
        bindViews();
        
        // A failed check skips both the request and the adapter, leaving an empty list.
        if (InputValidator.check(this, false)) {
            loadAssetList();
            assetsList.setAdapter(adapter);
        }
    }
    
    /**
     * Looks up the title-bar and summary views and wires the back button. It prepares the list
     * with pull-to-load on, the header emptied and the footer hidden.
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
                // Flag "1" opens the insurance buy screen with the code, type and item code. Flag
                // "3" opens the product page with those values plus the name.
                if (purchaseFlag.equals("1")) {
                    intent = new Intent(AssetsInsuranceActivity.this, BuyInsuranceActivity.class);
                    bundle = new Bundle();
                    bundle.putString("productCode", productCode);
                    bundle.putString("productType", productType);
                    bundle.putString("itemCode", product.getItemCode());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (purchaseFlag.equals("2")) {
                    // Flag "2" resets the shared counter to 1 and sets the badge from
                    // getMainJump(), so "3" yields 3. A non-numeric value throws
                    // NumberFormatException before the main tabs open.
                    FragmentApplication.resetCount();
                    FragmentApplication.getInstance().setCount(1);
                    FragmentApplication.getInstance().setBadgeCount(Integer.parseInt(product.getMainJump()));
                    startActivity(new Intent(AssetsInsuranceActivity.this, MainTabActivity.class));
                } else if (purchaseFlag.equals("3")) {
                    intent = new Intent(AssetsInsuranceActivity.this, ProductInsuranceActivity.class);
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
     * pageQueryDTO:{currentPage:pageNo, pageSize:6}} under an empty parameter name.
     * InsuranceProductListCallback receives the response.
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
            
            JSONObject secureRequest = SignUtil.signRequest(jsonRequestObject, AssetsInsuranceActivity.this);
            LiteHttpClient liteHttpClient = LiteHttpClient.getInstance(this);
            Request httpRequest = new Request(ApiUrls.PRODUCT_INCOME_LIST).setMethod(HttpMethod.Post);
            httpRequest.addHeader("Content-Type", "application/json");
            httpRequest.addParam("", secureRequest.toString());
            HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
            asyncExcutor.execute(liteHttpClient, httpRequest, new InsuranceProductListCallback(this));
            
        } catch (Exception e) {
            // Errors are printed and otherwise ignored, so the screen keeps what it already shows.
            e.printStackTrace();
        }
        
    }
    
    final void bindData() {
        // The header texts come from the extras, not from the server response.
        titleView.setText(productName);
        totalAssetView.setText(totalAsset);
        totalIncomeView.setText(totalIncome);
        
        purchaseFlag = product.getPurchaseFlag();
        // Static assignment, so every InsuranceAssetsAdapter sees this flag.
        InsuranceAssetsAdapter.purchaseFlag = purchaseFlag;
        // A null flag throws here, and "0" means no buy button.
        if (!purchaseFlag.equals("0")) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText("购买");
            rightButton.setOnClickListener(this);
        }
        
        // Replaces the item-click and pull listeners with new ones bound to this activity.
        assetsList.setOnItemClickListener(new InsuranceItemClickListener(this));
        assetsList.setXListViewListener(new InsurancePullRefreshListener(this));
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
            JSONObject secureRequest = SignUtil.signRequest(jsonRequestObject, AssetsInsuranceActivity.this);
            LiteHttpClient liteHttpClient = LiteHttpClient.getInstance(this);
            Request httpRequest = new Request(ApiUrls.ORDER_DETAIL).setMethod(HttpMethod.Post);
            httpRequest.addHeader("Content-Type", "application/json");
            httpRequest.addParam("", secureRequest.toString());
            HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
            // The result is delivered to InsuranceOrderDetailCallback, and build or dispatch
            // errors are only printed.
            asyncExcutor.execute(liteHttpClient, httpRequest, new InsuranceOrderDetailCallback(this));
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
