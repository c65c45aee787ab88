/*
 * Shows a privilege asset's holdings and total income, taken from intent extras, above a paged
 * income list fetched from the server. loadIncomeList posts a signed request for page pageIndex
 * with six rows per page. bindData then reads productIncome to set purchaseFlag, show the right
 * button and attach the list listeners. requestOrderDetail posts the current orderNo to fetch one
 * order, so orderNo must be assigned before it runs. onClick branches on purchaseFlag, which is
 * only set once bindData has run.
 */
package com.calvatra.yiqian.assets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.assets.adapter.ProductIncomeAdapter;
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
import com.calvatra.yiqian.product.activity.BuyVirtualActivity;
import com.calvatra.yiqian.product.activity.ProductVirtualActivity;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Shows a privilege asset with a paged income list. Each row can open an order detail through
 * requestOrderDetail.
 */
public class AssetsVirtualActivity extends BaseActivity implements
        View.OnClickListener {
    public Button backButton;
    public Button rightButton;
    public TextView titleView;
    XListView listView;
    /**
     * Holds the income response; bindData and onClick read purchaseFlag, itemCode and mainJump
     * from it.
     */
    ProductIncomeDTO productIncome;
    private long customerId;
    private String productType;
    private String productCode;
    private String productName;
    /**
     * The totals arrive as display strings from the launching screen and are shown unchanged; this
     * screen does not fetch them.
     */
    private String totalAsset;
    private String totalIncome;
    private TextView assetsView;
    private TextView incomeView;
    private TextView assetsLabelView;
    private String purchaseFlag;
    /**
     * Page number sent as currentPage; it starts at 1.
     */
    int pageIndex = 1;
    /**
     * The adapter is built on this same list instance, so rows added to productList show after the
     * adapter is notified.
     */
    ArrayList<ProductIncomeListDTO> productList;
    ProductIncomeAdapter adapter;
    String orderNo;
    OrderDTO order;
    private PreferenceHelper userPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackUtil.trackView(this, "特权资产详情", "", "");
        setContentView(R.layout.product_assets);
        userPrefs = PreferenceHelper.getInstance(this, "user");
        customerId = userPrefs.getLong("id", 0l);
        Bundle bundle = getIntent().getExtras();
        productType = bundle.getString("productType");
        productCode = bundle.getString("productCode");
        productName = bundle.getString("productName");
        totalAsset = bundle.getString("totalAsset");
        totalIncome = bundle.getString("totalIncome");
        // The list and adapter are created before bindViews and the request, so both exist by the
        // time any response is handled.
        productList = new ArrayList<ProductIncomeListDTO>();
        adapter = new ProductIncomeAdapter(productList, getLayoutInflater(),
                this);
        this.bindViews();
        // When validation fails, no request is sent and no adapter is attached, so the list stays
        // empty and the right button never gets a listener.
        if (InputValidator.validate(this, false)) {
            this.loadIncomeList();
            // The adapter is attached right after the request is started; the request is
            // asynchronous, so it does not wait for the response.
            listView.setAdapter(adapter);
        }
    }

    private void bindViews() {
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        rightButton = (Button) findViewById(R.id.right_button);
        titleView = (TextView) findViewById(R.id.title);
        listView = (XListView) findViewById(R.id.product_assets_list);
        // Pull-to-load is enabled, but the header is emptied and the footer hidden, so only the
        // load-more behaviour remains.
        listView.setPullLoadEnable(true);
        listView.header.removeAllViews();
        listView.footer.hide();
        assetsView = (TextView) findViewById(R.id.product_assets);
        incomeView = (TextView) findViewById(R.id.product_income);
        assetsLabelView = (TextView) findViewById(R.id.product_assets_text);
        assetsLabelView.setText("特权本金");
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right_button:
                // purchaseFlag is set by bindData from the income response, and this
                // button only gets its listener there. 1 opens buy, 2 goes to the main tab, 3
                // opens the product detail.
                if (purchaseFlag.equals("1")) {
                    // 购买
                    Intent it2 = new Intent(this, BuyVirtualActivity.class);
                    Bundle mBundle1 = new Bundle();
                    mBundle1.putString("productCode", productCode);
                    mBundle1.putString("productType", productType);
                    mBundle1.putString("itemCode", productIncome.getItemCode());
                    it2.putExtras(mBundle1);
                    startActivity(it2);
                } else if (purchaseFlag.equals("2")) {
                    // 跳转主页
                    FragmentApplication.resetCount();
                    FragmentApplication.getInstance().setCount(1);
                    FragmentApplication.getInstance()
                            .setBadgeCount(
                                    Integer.parseInt(productIncome
                                            .getMainJump()));
                    Intent it = new Intent(this, MainTabActivity.class);
                    startActivity(it);
                } else if (purchaseFlag.equals("3")) {
                    // 详情
                    Intent it2 = new Intent(this, ProductVirtualActivity.class);
                    Bundle mBundle1 = new Bundle();
                    mBundle1.putString("productCode", productCode);
                    mBundle1.putString("productType", productType);
                    mBundle1.putString("productName", productName);
                    mBundle1.putString("itemCode", productIncome.getItemCode());
                    it2.putExtras(mBundle1);
                    startActivity(it2);
                }
                break;
        }
    }

    final void loadIncomeList() {
        try {
            JSONObject jsonObject = new JSONObject();
            // jsonObject1 is nested before its fields are set. org.json stores the object itself,
            // not a copy, so the later puts still appear in the request.
            JSONObject jsonObject1 = new JSONObject();

            jsonObject.put("customerId", customerId);
            jsonObject.put("productCode", productCode);
            jsonObject.put("productType", productType);
            jsonObject.put("pageQueryDTO", jsonObject1);
            jsonObject1.put("currentPage", pageIndex);
            // Fixed page size of 6 rows per request.
            jsonObject1.put("pageSize", 6);
            // 加密请求字符串
            JSONObject subSignParams = SignUtil.signRequest(jsonObject, this);

            LiteHttpClient httpClient = LiteHttpClient
                    .getInstance(this);
            Request httpRequest = new Request(ApiUrls.VIRTUAL_INCOME_LIST);

            httpRequest.setMethod(HttpMethod.Post);
            httpRequest.addHeader("Content-Type", "application/json");
            httpRequest.addParam("", subSignParams.toString());

            // The call returns at once, and VirtualIncomeCallback built with this activity
            // receives the result. Exceptions above are only printed.
            new HttpAsyncExcutor().execute(httpClient, httpRequest,
                    new VirtualIncomeCallback(this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示资产信息并设置监听
     */
    protected void bindData() {
        titleView.setText(productName);
        // 持有资产
        assetsView.setText(totalAsset);
        // 当期收益
        incomeView.setText(totalIncome);
        // productIncome must be set before bindData runs, or this line throws.
        purchaseFlag = productIncome.getPurchaseFlag();
        // adapter的标志
        ProductIncomeAdapter.purchaseFlag = purchaseFlag;
        // Any non-"0" flag shows the button with the buy label, even for flags 2 and 3, which go
        // to the main tab or the detail.
        if (!purchaseFlag.equals("0")) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText("购买");
            rightButton.setOnClickListener(this);
        }

        // Both listeners get this activity and are attached only after the first response, so rows
        // can't be tapped or paged before data arrives.
        listView.setOnItemClickListener(new VirtualIncomeItemClickListener(this));
        // 设置上拉下拉监听
        listView.setXListViewListener(new VirtualIncomeListListener(this));
    }

    protected void requestOrderDetail() {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("customerId", customerId);
            // Sends whatever orderNo currently holds, so the caller must assign it first.
            jsonObject.put("orderNo", orderNo);

            JSONObject subSignParams = SignUtil.signRequest(jsonObject, this);

            LiteHttpClient httpClient = LiteHttpClient
                    .getInstance(this);
            Request httpRequest = new Request(ApiUrls.ORDER_DETAIL);

            httpRequest.setMethod(HttpMethod.Post);
            httpRequest.addHeader("Content-Type", "application/json");
            httpRequest.addParam("", subSignParams.toString());

            // The order response goes to VirtualOrderCallback; request-building errors are printed
            // and ignored.
            new HttpAsyncExcutor().execute(httpClient, httpRequest,
                    new VirtualOrderCallback(this));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
