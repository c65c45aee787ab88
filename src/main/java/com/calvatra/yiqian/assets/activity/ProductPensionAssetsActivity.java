/*
 * Shows one customer's pension-product assets for a category. onCreate reads the category code,
 * name and customer id from the launching intent, binds the views, and, if the network check
 * passes, posts a signed asset request handled by PensionAssetsResponseHandler. showAssets fills
 * the views from pensionAsset, records the product codes, and only then attaches the click
 * listener to the detail and buy buttons. onClick opens either the detail list or the purchase
 * screen with those codes, so showAssets must have run before either button acts.
 */
package com.calvatra.yiqian.assets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.assets.dto.PensionAssetDTO;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.common.util.MoneyFormatter;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.product.activity.BuyPensionActivity;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import org.json.JSONObject;

public class ProductPensionAssetsActivity extends BaseActivity implements View.OnClickListener {
    public Button backButton;
    public TextView titleView;
    public Button detailButton;

    /**
     * Package-private with no setter here. showAssets and the detail branch of onClick read it, so
     * it must be assigned before showAssets is called.
     */
    PensionAssetDTO pensionAsset;
    private TextView incomeView;
    private TextView timeView;
    private TextView nextTimeView;
    private TextView getView;
    private TextView buyView;
    private TextView nextBuyView;
    private Button buyButton;

    private long customerId;
    private String cateCode, cateName;

    private String productCode;
    private String productType;
    private String itemCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackUtil.trackView(this, "养老金资产集合", "", "");
        setContentView(R.layout.my_assets_pension);

        // Extras are read before bindViews because bindViews sets the title from cateName. getLong
        // returns 0 when the "id" extra is absent.
        Bundle b = getIntent().getExtras();
        cateCode = b.getString("cateCode");
        cateName = b.getString("cateName");
        customerId = b.getLong("id");

        // This call binds the views and the back button. It must run before loadAssets,
        // because the response path writes into these views.
        bindViews();

        // When the check fails nothing is requested. The detail and buy listeners are attached
        // only in showAssets, so those buttons stay inert.
        if (InputValidator.checkNetwork(this, false)) {
            loadAssets();
        }
    }

    private void bindViews() {
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        detailButton = (Button) findViewById(R.id.right_button);
        // The detail button becomes visible here but gets its listener only in showAssets, so taps
        // before the data is shown do nothing.
        detailButton.setVisibility(View.VISIBLE);
        detailButton.setText("明细");
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(cateName);

        incomeView = (TextView) findViewById(R.id.my_pension_income);
        timeView = (TextView) findViewById(R.id.my_pension_time);
        getView = (TextView) findViewById(R.id.my_pension_get);
        buyView = (TextView) findViewById(R.id.my_pension_buy);
        nextBuyView = (TextView) findViewById(R.id.my_pension_next_buy);
        nextTimeView = (TextView) findViewById(R.id.my_pension_next_time);
        buyButton = (Button) findViewById(R.id.my_pension_button);
    }

    /**
     * The detail and buy cases can only fire after showAssets has attached this listener.
     * By then pensionAsset and the product codes are set, so they are never read as null here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right_button:
                Intent intent = new Intent(this, AssetsPensionActivity.class);
                Bundle b = new Bundle();
                b.putString("productCode", productCode);
                b.putString("productType", productType);
                b.putString("productName", pensionAsset.getDetailProduct().getProductName());
                // The total invested amount goes through MoneyFormatter, while totalIncome is
                // passed as the DTO returns it.
                b.putString("totalAsset", MoneyFormatter.format(pensionAsset.getAnnuityProductAsset().getTotalInvestAmount()));
                b.putString("totalIncome", pensionAsset.getAnnuityProductAsset().getTotalIncome());
                intent.putExtras(b);
                startActivity(intent);
                break;
            case R.id.my_pension_button:
                // The purchase screen receives the three codes cached in showAssets. itemCode is
                // passed only on this path.
                Intent intent1 = new Intent(ProductPensionAssetsActivity.this, BuyPensionActivity.class);
                Bundle b1 = new Bundle();
                b1.putString("productCode", productCode);
                b1.putString("productType", productType);
                b1.putString("itemCode", itemCode);
                intent1.putExtras(b1);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Caches the product codes for onClick, attaches the two listeners, then fills the six value
     * views. It is package-private and final so other classes in this package can call it.
     */
    final void showAssets() {
        productCode = pensionAsset.getDetailProduct().getProductCode();
        productType = pensionAsset.getDetailProduct().getProductType();
        itemCode = pensionAsset.getDetailProduct().getItemCode();
        buyButton.setOnClickListener(this);
        detailButton.setOnClickListener(this);

        incomeView.setText(pensionAsset.getAnnuityProductAsset().getNextIncome());
        // The next-income date gets a fixed text suffix. The next pay date below is shown without
        // one.
        timeView.setText(pensionAsset.getFormatAnnuityNextIncome() + "领取");
        getView.setText(pensionAsset.getAnnuityProductAsset().getTotalIncome());
        // Only the invested and next-pay amounts are formatted with MoneyFormatter. Next income
        // and total income are shown as returned.
        buyView.setText(MoneyFormatter.format(pensionAsset.getAnnuityProductAsset().getTotalInvestAmount()));
        nextBuyView.setText(MoneyFormatter.format(pensionAsset.getAnnuityProductAsset().getNextPay()));
        nextTimeView.setText(pensionAsset.getFormatAnnuityNextPayDate());
    }

    /**
     * 资产详细列表
     */
    private void loadAssets() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("customerId", customerId);
            jsonObject.put("cateCode", cateCode);

            // The signed object returned by SignUtil is what gets sent. The unsigned one is not
            // used after this.
            JSONObject signedObject = SignUtil.signRequest(jsonObject, this);

            LiteHttpClient client = LiteHttpClient.getInstance(this);
            Request request = new Request(ApiUrls.PRODUCT_ASSET_URL).setMethod(HttpMethod.Post);
            request.addHeader("Content-Type", "application/json");
            // The whole signed JSON is the body, added as one parameter with an empty name
            // alongside the JSON content type.
            request.addParam("", signedObject.toString());
            // Runs asynchronously, so onCreate returns before any response. The handler is given
            // this activity to work on.
            new HttpAsyncExcutor().execute(client, request, new PensionAssetsResponseHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
