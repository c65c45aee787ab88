/*
 * Loads one investment-linked product's asset detail from the server and draws its holdings,
 * latest income and yield line chart. onCreate reads the product keys from the launching intent
 * and the customer id from the "user" preferences, binds views, and sends the signed request when
 * InputValidator.validate passes. showAssetDetail reads productAsset, so productAsset must be
 * assigned before that call. showAssetDetail also sets surrenderJump and attaches the detail, buy
 * and surrender listeners, so onClick only sees those clicks after the data is on screen.
 */
package com.calvatra.yiqian.assets.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.assets.dto.ProductAssetDTO;
import com.calvatra.yiqian.assets.zxview.ChartPoint;
import com.calvatra.yiqian.assets.zxview.ChartSeries;
import com.calvatra.yiqian.assets.zxview.GraphView;
import com.calvatra.yiqian.assets.zxview.LineGraphView;
import com.calvatra.yiqian.assets.zxview.SeriesStyle;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.util.DensityUtil;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.common.util.MoneyFormatter;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.product.activity.ProductToulianActivity;
import com.calvatra.yiqian.product.activity.SurrenderToulianActivity;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class AssetsToulianNewActivity extends BaseActivity implements
        View.OnClickListener {
    public Button backButton;
    public TextView titleView;
    /**
     * Holds the parsed detail response; onClick and showAssetDetail both read it through
     * getAssetShowDTO.
     */
    ProductAssetDTO productAsset;
    /**
     * Read from the "user" preferences key "id"; it is 0 when no id is stored, and that 0 is still
     * sent in the request.
     */
    private long customerId;
    private String productName;
    private String productCode;
    private String productType;
    private String cateCode;
    private TextView totalAssetsView;
    private TextView currentIncomeView;
    private TextView dayIncomeView;
    private TextView totalTitleView;
    private TextView dayTitleView;
    private TextView chartTitleView;
    private LinearLayout chartContainer;
    private RelativeLayout detailLayout;
    private Button surrenderButton;
    private Button buyButton;
    /**
     * The three status strings are set only in showAssetDetail and stay null until then.
     */
    private String buyStatus;
    private String surrenderStatus;
    private String surrenderJump;

    // 统计图数据
    private ChartPoint[] chartPoints;
    private PreferenceHelper userPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackUtil.trackView(this, "投连折线图资产详情", "", "");
        setContentView(R.layout.assets_toulian_new);
        userPrefs = PreferenceHelper.getInstance(this, "user");
        // Defaults to 0 when the preferences hold no "id".
        customerId = userPrefs.getLong("id", 0l);
        // The launching intent must carry extras with productType, productCode, productName and
        // cateCode; the first three are passed on by onClick and all four are sent by
        // requestAssetDetail.
        Bundle bundle = getIntent().getExtras();
        productType = bundle.getString("productType");
        productCode = bundle.getString("productCode");
        productName = bundle.getString("productName");
        cateCode = bundle.getString("cateCode");
        // bindViews runs after productName is read because it copies productName into the title.
        this.bindViews();
        // Only when validation passes is the detail fetched; otherwise the screen keeps its layout
        // defaults and no detail, buy or surrender listener is ever attached.
        if (InputValidator.validate(this, false)) {

            requestAssetDetail();

        }

    }

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.toulian_new_detail:
                // 常规详情
                Intent detailIntent = new Intent(this, ProductToulianActivity.class);
                Bundle detailBundle = new Bundle();
                detailBundle.putString("productType", productType);
                detailBundle.putString("productCode", productCode);
                detailBundle.putString("productName", productName);
                // productAsset is only set once the detail response has arrived; the detail layout
                // gets its listener in showAssetDetail, so it can't be clicked before then.
                detailBundle.putString("itemCode", productAsset.getAssetShowDTO().getItemCode());
                detailIntent.putExtras(detailBundle);
                startActivity(detailIntent);
                break;
            // The buy case opens the same screen with the same extras as the detail case; only the
            // clicked view differs.
            case R.id.toulian_new_buy:
                // 购买
                Intent buyIntent = new Intent(this, ProductToulianActivity.class);
                Bundle buyBundle = new Bundle();
                buyBundle.putString("productType", productType);
                buyBundle.putString("productCode", productCode);
                buyBundle.putString("productName", productName);
                buyBundle.putString("itemCode", productAsset.getAssetShowDTO().getItemCode());
                buyIntent.putExtras(buyBundle);
                startActivity(buyIntent);
                break;
            // Reached only when surrenderStatus was "2", because that is the only branch that
            // attaches this listener.
            case R.id.toulian_new_surrender:
                // 返回的标志1：去赎回托管查询页面 2：去普通赎回界面 3：不跳
                if (surrenderJump.equals("1")) {
                    // 去赎回托管查询页面
                    Intent surrenderIntent1 = new Intent(this, SurrenderToulianActivity.class);
                    Bundle surrenderBundle1 = new Bundle();
                    surrenderBundle1.putString("productType", productType);
                    surrenderBundle1.putString("productCode", productCode);
                    surrenderBundle1.putString("orderNo", productAsset.getAssetShowDTO().getOrderNo());
                    surrenderIntent1.putExtras(surrenderBundle1);
                    startActivity(surrenderIntent1);
                } else if (surrenderJump.equals("2")) {
                    //去普通赎回界面
                    Intent surrenderIntent2 = new Intent(this, AssetsToulianActivity.class);
                    Bundle surrenderBundle2 = new Bundle();
                    surrenderBundle2.putString("productType", productType);
                    surrenderBundle2.putString("productCode", productCode);
                    surrenderBundle2.putString("productName", productName);
                    // The amounts are passed on as preformatted strings rather than numbers, so
                    // the receiving screen gets display text.
                    surrenderBundle2.putString("totalAsset", MoneyFormatter.format(productAsset.getAssetShowDTO().getTotalAsset()));
                    surrenderBundle2.putString("totalIncome", MoneyFormatter.format(productAsset.getAssetShowDTO().getTotalIncome()));
                    // AssetsToulianActivity is opened with flag 1 here.
                    surrenderBundle2.putInt("flag", 1);
                    surrenderIntent2.putExtras(surrenderBundle2);
                    startActivity(surrenderIntent2);
                }

                break;

        }

    }

    private void bindViews() {
        backButton = (Button) findViewById(R.id.back);
        // The back button is the only view given a listener at bind time; the others wait for the
        // response.
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(productName);
        totalAssetsView = (TextView) findViewById(R.id.my_total_assets);
        currentIncomeView = (TextView) findViewById(R.id.my_current_income);
        dayIncomeView = (TextView) findViewById(R.id.my_day_income);
        // totalTitleView is labelled with the daily income title, and showAssetDetail fills
        // totalAssetsView with recent income to match it. dayTitleView gets the holdings title,
        // and dayIncomeView gets the total asset.
        totalTitleView = (TextView) findViewById(R.id.my_total_title); // 日最新收益
        dayTitleView = (TextView) findViewById(R.id.my_day_title); // 持有资产
        chartTitleView = (TextView) findViewById(R.id.toulian_new_zxtitle); // 统计图题目
        totalTitleView.setText(R.string.day_income_yuan);
        dayTitleView.setText(R.string.holding_assets_yuan);
        chartContainer = (LinearLayout) findViewById(R.id.toulian_new_zhexian);
        detailLayout = (RelativeLayout) findViewById(R.id.toulian_new_detail);
        surrenderButton = (Button) findViewById(R.id.toulian_new_surrender);
        buyButton = (Button) findViewById(R.id.toulian_new_buy);
    }


    // 请求投连资产详情
    private void requestAssetDetail() {

        // Any exception while building or sending the request is only printed, so a failure leaves
        // the screen without data and no error is shown.
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("customerId", customerId);
            jsonObject.put("cateCode", cateCode);
            jsonObject.put("productCode", productCode);
            jsonObject.put("productType", productType);

            // The four fields are signed by SignUtil.signRequest, and the signed object's string
            // becomes the body.
            JSONObject subSignParams = SignUtil.signRequest(jsonObject, this);

            LiteHttpClient httpClient = LiteHttpClient
                    .getInstance(this);
            Request httpRequest = new Request(ApiUrls.TOULIAN_ASSET_DETAIL);

            httpRequest.setMethod(HttpMethod.Post);
            httpRequest.addHeader("Content-Type", "application/json");
            // The whole signed JSON goes as a single param with an empty name, alongside the JSON
            // content type header.
            httpRequest.addParam("", subSignParams.toString());

            // The call runs asynchronously and returns at once; the result is handled by
            // ToulianAssetCallback built with this activity.
            new HttpAsyncExcutor().execute(httpClient, httpRequest,
                    new ToulianAssetCallback(this));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    final void showAssetDetail() {

        // 详情按钮
        detailLayout.setOnClickListener(this);
        // 返回的标志1：买入状态按钮隐藏 2：买入状态按钮可点击 3：买入状态按钮不可用
        buyStatus = productAsset.getAssetShowDTO().getBuyStatus();
        // 返回的标志1：赎回状态按钮隐藏 2：赎回状态按钮可点击 3：赎回状态按钮不可用
        surrenderStatus = productAsset.getAssetShowDTO().getSurrenderStatus();
        // 返回的标志1：去赎回托管查询页面 2：去普通赎回界面 3：不跳
        surrenderJump = productAsset.getAssetShowDTO().getSurrenderJump();
        // Status "3" only swaps the background and attaches no listener, so a disabled button
        // ignores clicks. A value outside "1" to "3" leaves the button visible with no listener at
        // all.
        if (buyStatus.equals("1")) {
            buyButton.setVisibility(View.GONE);
        } else if (buyStatus.equals("2")) {
            buyButton.setOnClickListener(this);
        } else if (buyStatus.equals("3")) {
            buyButton.setBackgroundResource(R.drawable.grey_button);
        }

        if (surrenderStatus.equals("1")) {
            surrenderButton.setVisibility(View.GONE);
        } else if (surrenderStatus.equals("2")) {
            surrenderButton.setOnClickListener(this);
        } else if (surrenderStatus.equals("3")) {
            // Surrender status "3" shows the in-progress label on a styled button with no click
            // listener.
            surrenderButton.setBackgroundResource(R.drawable.round_cancel_button);
            surrenderButton.setTextColor(getResources().getColor(R.color.white));
            surrenderButton.setText("赎回中");
        }

        // 日最新收益
        totalAssetsView.setText(MoneyFormatter.format(productAsset.getAssetShowDTO()
                .getRecentIncome()));
        // 持有资产
        dayIncomeView.setText(MoneyFormatter.format(productAsset.getAssetShowDTO()
                .getTotalAsset()));
        // 当期收益
        currentIncomeView.setText(MoneyFormatter.format(productAsset
                .getAssetShowDTO().getTotalIncome()));
        // 设置统计图标题
        chartTitleView.setText(productAsset.getProductText());
        // 设置统计图
        chartPoints = new ChartPoint[productAsset.getProductProfits()
                .size()];
        ArrayList<Long> timelist = new ArrayList<Long>();

        // 日期与收益率都按倒序取出，每点配对同一天的收益率
        for (int i = 0; i < productAsset.getProductProfits().size(); i++) {
            timelist.add((productAsset.getProductProfits().get(
                    productAsset.getProductProfits().size() - 1 - i))
                    .getProfitDateTime());
        }

        for (int i = 0; i < productAsset.getProductProfits().size(); i++) {
            chartPoints[i] = new ChartPoint(timelist.get(i),
                    (productAsset.getProductProfits().get(
                            productAsset.getProductProfits().size() - 1 - i)).getProfitRate(),
                    true);
        }
        // The series is drawn in a fixed orange with a thickness value of 4.
        ChartSeries lineChartSeries = new ChartSeries("", new SeriesStyle(
                Color.rgb(250, 98, 65), 4), chartPoints);

        // 创建视图
        GraphView graphView = new LineGraphView(this, "");

        ((LineGraphView) graphView).setDrawBackground(true);
        ((LineGraphView) graphView).setBackgroundColor((Color.argb(128, 254,
                232, 226)));
        ((LineGraphView) graphView).setDataPointsRadius(0f);
        // 设置网格
        int labelColor = Color.parseColor("#9B9A9B");
        graphView.getGraphViewStyle().setGridColor(Color.parseColor("#EEEEEE"));
        // 设置坐标刻度颜色
        graphView.getGraphViewStyle().setHorizontalLabelsColor(labelColor);
        graphView.getGraphViewStyle().setVerticalLabelsColor(labelColor);
        // 设置Y轴刻度数目
        graphView.getGraphViewStyle().setNumVerticalLabels(7);
        // 设置X轴刻度数目
        graphView.getGraphViewStyle().setNumHorizontalLabels(
                productAsset.getPicShowAndroidText().size());
        // 设置X轴的值
        graphView.getGraphViewStyle().setHorizontalLabelTexts(
                productAsset.getPicShowAndroidText());

        // 设置刻度文字大小
        graphView.getGraphViewStyle().setTextSize(
                (float) DensityUtil.dp2px(this, 12));
        // 设置Y轴对齐方式
        graphView.getGraphViewStyle().setVerticalLabelsAlign(Paint.Align.RIGHT);
        // 设置Y轴数据显示位置
        graphView.getGraphViewStyle().setVerticalLabelsOffset(DensityUtil.dp2px(this, 20));

        graphView.addSeries(lineChartSeries);
        // 设置日期格式
        SimpleDateFormat ft = new SimpleDateFormat("M/d", Locale.CHINESE);
        graphView.setCustomLabelFormatter(new DateLabelFormatter(this, ft));
        // A new graph is appended on each call, so calling showAssetDetail twice on the same
        // layout leaves two charts in the container.
        chartContainer.addView(graphView);

    }

}
