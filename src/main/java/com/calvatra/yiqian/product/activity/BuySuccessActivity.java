/*
 * Shows the result of a purchase from intent extras. The flag value picks the insurance layout (1)
 * or one of three credit layout variants (2 to 4). For an insurance order whose revisitFlag is
 * "1", a revisit-info request is sent; showConfirmDialog renders htmlContent in a WebView dialog,
 * and submitRevisit posts the order's revisit confirmation. Leaving by the confirm button or by
 * back sets the assets refresh flag, finishes activities and opens the main tab screen on tab 2.
 */
package com.calvatra.yiqian.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.assets.fragment.FragmentMyAssets;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.application.FragmentApplication;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.common.config.ImageUrlBuilder;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.mainpage.activity.MainTabActivity;
import com.calvatra.yiqian.product.dialog.ConfirmDialog;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import org.json.JSONObject;

public class BuySuccessActivity extends BaseActivity implements View.OnClickListener {

    public Button backButton;
    public TextView titleView;
    private LinearLayout insuranceLayout, creditLayout;
    private TextView insuranceDateView, insuranceIncomeDateView, creditDateView,
            creditIncomeDateView, creditSurrenderDateView, creditIncomeTextView,
            creditSurrenderTextView;

    private Button confirmButton;
    private String successDate, startDate, closeDate, revisitFlag, orderNo, productCode;
    /**
     * flag comes from the extras and selects both which extras are read and which layout is shown.
     */
    private int flag;
    /**
     * Used as the customerId when the revisit is submitted.
     */
    private long id;

    ConfirmDialog webDialog;
    private WebView webView;
    String htmlContent;
    private String userAgent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackUtil.trackView(BuySuccessActivity.this, "购买成功", "", "");
        setContentView(R.layout.buy_success);

        Bundle extras = getIntent().getExtras();
        flag = extras.getInt("flag");

        successDate = extras.getString("successDate");
        startDate = extras.getString("startDate");

        // closeDate is read only for non-insurance results. The revisit extras are read only for
        // flag 1.
        if (flag != 1) {
            closeDate = extras.getString("closeDate");
        } else {
            revisitFlag = extras.getString("revisitFlag");
            orderNo = extras.getString("orderNo");
            productCode = extras.getString("productCode");
            id = extras.getLong("id");

            // The revisit info is requested only when the flag is exactly "1" and the network is
            // available. Otherwise no dialog-related request is made.
            if (revisitFlag.equals("1")) {
                if (InputValidator.isNetworkAvailable(this, false)) {
                    requestRevisitInfo();
                }
            }
        }

        initViews();
    }

    private void requestRevisitInfo() {

        try {
            JSONObject tempParams = new JSONObject();

            tempParams.put("productCode", productCode);
            tempParams.put("orderNo", orderNo);

            JSONObject params = SignUtil.signRequest(tempParams, BuySuccessActivity.this);
            LiteHttpClient liteHttpClient = LiteHttpClient.getInstance(BuySuccessActivity.this);
            Request request = new Request(ApiUrls.REVISIT_INFO).setMethod(HttpMethod.Post);
            request.addHeader("Content-Type", "application/json");
            request.addParam("", params.toString());

            HttpAsyncExcutor httpAsyncExcutor = new HttpAsyncExcutor();
            httpAsyncExcutor.execute(liteHttpClient, request, new RevisitInfoHandler(this));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses htmlContent as it stands at call time. The dialog cannot be cancelled with back, so
     * only its confirm and cancel listeners close it.
     */
    final void showConfirmDialog() {
        webDialog = new ConfirmDialog(this);
        webDialog.setCancelable(false);
        webView = webDialog.getWebView();

        userAgent = webView.getSettings().getUserAgentString();
        // Because the whole agent string is replaced with itself, the result is exactly
        // "yqapp_android" with nothing of the default agent kept.
        webView.getSettings().setUserAgentString(userAgent.replace(userAgent, "yqapp_android"));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ProductCreditWebClient());
        // The HTML loads with the image base URL as its base, so relative links and resources in
        // htmlContent resolve against that host.
        webView.loadDataWithBaseURL(ImageUrlBuilder.getBaseUrl(), htmlContent,
                "text/html", "utf-8", null);

        webDialog.setConfirmListener(new RevisitConfirmListener(this));
        webDialog.setCancelListener(new RevisitCancelListener(this));
        webDialog.show();
    }

    /**
     * Submits the revisit confirmation for the order, with id sent as customerId.
     */
    final void submitRevisit() {
        try {
            JSONObject tempParams = new JSONObject();

            tempParams.put("customerId", id);
            tempParams.put("orderNo", orderNo);

            JSONObject params = SignUtil.signRequest(tempParams, BuySuccessActivity.this);
            LiteHttpClient liteHttpClient = LiteHttpClient.getInstance(BuySuccessActivity.this);
            Request request = new Request(ApiUrls.REVISIT_SUBMIT).setMethod(HttpMethod.Post);
            request.addHeader("Content-Type", "application/json");
            request.addParam("", params.toString());

            HttpAsyncExcutor httpAsyncExcutor = new HttpAsyncExcutor();
            httpAsyncExcutor.execute(liteHttpClient, request, new RevisitSubmitHandler(this));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initViews() {
        backButton = (Button) findViewById(R.id.back);
        // The back arrow is hidden, so the confirm button and the system back key are the only
        // ways out.
        backButton.setVisibility(View.GONE);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("交易结果");
        insuranceLayout = (LinearLayout) findViewById(R.id.insurance_success);
        creditLayout = (LinearLayout) findViewById(R.id.credit_success);

        insuranceDateView = (TextView) findViewById(R.id.buy_insurance_date);
        insuranceIncomeDateView = (TextView) findViewById(R.id.buy_insurance_income_date);
        creditDateView = (TextView) findViewById(R.id.buy_credit_date);
        creditIncomeDateView = (TextView) findViewById(R.id.buy_credit_income_date);
        creditSurrenderDateView = (TextView) findViewById(R.id.buy_credit_surrender_date);
        creditIncomeTextView = (TextView) findViewById(R.id.buy_credit_income_text);
        creditSurrenderTextView = (TextView) findViewById(R.id.buy_credit_surrender_text);

        // Flags 2 to 4 share the credit layout and fill the same three dates. Flag 3 changes the
        // surrender label, and flag 4 changes both the income and surrender labels. Any other flag
        // value leaves both layouts at their XML visibility.
        if (flag == 1) {
            insuranceLayout.setVisibility(View.VISIBLE);
            insuranceDateView.setText(successDate);
            insuranceIncomeDateView.setText(startDate);
        } else if (flag == 2) {
            creditLayout.setVisibility(View.VISIBLE);
            creditDateView.setText(successDate);
            creditIncomeDateView.setText(startDate);
            creditSurrenderDateView.setText(closeDate);
        } else if (flag == 3) {
            creditLayout.setVisibility(View.VISIBLE);
            creditDateView.setText(successDate);
            creditIncomeDateView.setText(startDate);
            creditSurrenderDateView.setText(closeDate);
            creditSurrenderTextView.setText(R.string.order_text27);
        } else if (flag == 4) {
            creditLayout.setVisibility(View.VISIBLE);
            creditDateView.setText(successDate);
            creditIncomeDateView.setText(startDate);
            creditSurrenderDateView.setText(closeDate);
            creditIncomeTextView.setText(R.string.order_text31);
            creditSurrenderTextView.setText(R.string.order_text32);
        }

        confirmButton = (Button) findViewById(R.id.buy_success_button);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buy_success_button:
                // Sets the assets screen to refresh before the other activities are finished and
                // tab 2 is chosen, then starts the main tab screen.
                FragmentMyAssets.refreshNeeded = true;
                FragmentApplication.finishActivities();
                FragmentApplication.getInstance().setCurrentTab(2);
                Intent mainIntent = new Intent(BuySuccessActivity.this, MainTabActivity.class);
                startActivity(mainIntent);
                break;
        }
    }

    /**
     * Does not call super. Instead, back follows the same route as the confirm button, so the user
     * cannot return to the purchase screens this way.
     */
    @Override
    public void onBackPressed() {
        FragmentMyAssets.refreshNeeded = true;
        FragmentApplication.finishActivities();
        FragmentApplication.getInstance().setCurrentTab(2);
        Intent mainIntent = new Intent(BuySuccessActivity.this, MainTabActivity.class);
        startActivity(mainIntent);
    }
}
