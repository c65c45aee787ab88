/*
 * Shows the regular-finance assets for one category. onCreate reads the category code, name and an
 * id from the intent and binds the views with their title labels. If the network check passes, it
 * hides the no-data image and posts a signed asset request; otherwise it shows that image.
 * RegularAssetsResponseHandler receives the response. showAssets writes three formatted amounts
 * from productAsset into the summary views and attaches RegularAssetItemClickListener to the list.
 * The back button is the only control onClick handles.
 */
package com.calvatra.yiqian.assets.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.assets.adapter.ProductAssetAdapter;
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

public class ProductRegularAssetsActivity extends BaseActivity implements View.OnClickListener {
    public Button backButton;
    public TextView titleView;
    ImageView noDataView;
    private TextView dayIncomeView;
    private TextView currentIncomeView;
    private TextView totalAssetsView;
    private TextView totalTitleView;
    private TextView dayTitleView;

    /**
     * Read by showAssets, which expects this object and its current financing asset to be set
     * already.
     */
    ProductAssetDTO productAsset;
    ProductAssetAdapter adapter;

    ListView listView;
    String cateCode;
    private String cateName;
    /**
     * Holds the "id" extra (0 if absent), which loadAssets sends as customerId.
     */
    private long productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackUtil.trackView(this, "定期理财资产集合", "", "");
        setContentView(R.layout.my_assets_finance);

        Bundle b = getIntent().getExtras();
        cateCode = b.getString("cateCode");
        cateName = b.getString("cateName");
        productId = b.getLong("id");

        // Runs after the extras are read because bindViews sets the title from cateName.
        bindViews();

        if (InputValidator.checkNetwork(this, false)) {
            // The no-data image is hidden before the request starts, so it stays hidden whatever
            // the response turns out to be.
            noDataView.setVisibility(View.GONE);
            loadAssets();
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    private void bindViews() {
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(cateName);

        noDataView = (ImageView) findViewById(R.id.my_finance_no_data);
        totalAssetsView = (TextView) findViewById(R.id.my_total_assets);
        currentIncomeView = (TextView) findViewById(R.id.my_current_income);
        dayIncomeView = (TextView) findViewById(R.id.my_day_income);
        totalTitleView = (TextView) findViewById(R.id.my_total_title);
        dayTitleView = (TextView) findViewById(R.id.my_day_title);
        // The titles are fixed string resources. The amounts beside them are filled later in
        // showAssets.
        totalTitleView.setText(R.string.day_income_yuan);
        dayTitleView.setText(R.string.holding_assets_yuan);

        listView = (ListView) findViewById(R.id.my_finance_list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    final void showAssets() {
        // Each view receives the value its getter names, not its own field name. Recent income
        // goes to totalAssetsView, total asset to dayIncomeView and total income to
        // currentIncomeView, each through MoneyFormatter.
        totalAssetsView.setText(MoneyFormatter.format(productAsset.getCurrentFinancingAsset().getCateRecentIncome()));
        dayIncomeView.setText(MoneyFormatter.format(productAsset.getCurrentFinancingAsset().getCateTotalAsset()));
        currentIncomeView.setText(MoneyFormatter.format(productAsset.getCurrentFinancingAsset().getCateTotalIncome()));

        // List item clicks are wired only once the data has been shown, so taps on the list before
        // then do nothing.
        listView.setOnItemClickListener(new RegularAssetItemClickListener(this));
    }

    /**
     * 资产详细列表
     */
    private void loadAssets() {
        try {
            JSONObject jsonObject = new JSONObject();
            // productId, read from the "id" extra, fills the request's customerId field.
            jsonObject.put("customerId", productId);
            jsonObject.put("cateCode", cateCode);

            JSONObject signedObject = SignUtil.signRequest(jsonObject, this);

            LiteHttpClient client = LiteHttpClient.getInstance(this);
            Request request = new Request(ApiUrls.PRODUCT_ASSET_URL).setMethod(HttpMethod.Post);
            request.addHeader("Content-Type", "application/json");
            request.addParam("", signedObject.toString());
            // Asynchronous. The handler receives this activity, and the result arrives after
            // onCreate has returned.
            new HttpAsyncExcutor().execute(client, request, new RegularAssetsResponseHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
