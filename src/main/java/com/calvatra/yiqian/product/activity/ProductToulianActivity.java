/*
 * Shows one product's detail page. The product keys arrive as intent extras, and
 * requestProductDetail posts them, signed, to the detail endpoint, handing this activity to
 * ToulianDetailCallback. showProductDetail needs productDto to be set before it runs. It sets the
 * title, picks the buy button's state from two flags and loads the product page into the WebView.
 * A buy tap checks the stored login status, then opens either BuyToulianActivity with the product
 * keys or LoginActivity.
 */
package com.calvatra.yiqian.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.config.ImageUrlBuilder;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.customer.activity.LoginActivity;
import com.calvatra.yiqian.product.dto.ProductDTO;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import org.json.JSONObject;

public class ProductToulianActivity extends BaseActivity implements View.OnClickListener {
    
    public Button backButton;
    public TextView titleView;
    private Button buyButton;
    
    WebView detailWebView;
    
    private String productCode;
    private String productType;
    private String productName;
    private String itemCode;
    /**
     * Package access lets callbacks in this package store the parsed detail here. It must be
     * non-null when showProductDetail runs.
     */
    ProductDTO productDto;
    private int loginStatus;
    private PreferenceHelper userStore;

    private String userAgent;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        TrackUtil.trackView(this, "\u6295\u8fde\u4ea7\u54c1\u8be6\u60c5","","");
        setContentView(R.layout.product_detail);
        
        // The starting intent must carry an extras bundle. productName is used only as the screen
        // title and is not passed on by a buy tap.
        Bundle extras = getIntent().getExtras();
        this.productType = extras.getString("productType");
        this.productCode = extras.getString("productCode");
        this.itemCode = extras.getString("itemCode");
        this.productName = extras.getString("productName");
        
        bindViews();
        
        // With no network the activity closes at once instead of showing an empty detail page.
        if (InputValidator.isNetworkAvailable(this, true)) {
            this.requestProductDetail();
            
        } else {
            this.finish();
        }
        
    }
    
    private void bindViews() {
        this.backButton = (Button)findViewById(R.id.back);
        this.backButton.setOnClickListener(this);
        this.titleView = (TextView)findViewById(R.id.title);
        this.detailWebView = (WebView)findViewById(R.id.product_detail_web);
        userAgent = detailWebView.getSettings().getUserAgentString();
        // Replacing the whole default string with the literal sets the user agent to exactly
        // yqapp_android, so pages loaded here see only that value.
        detailWebView.getSettings().setUserAgentString(userAgent.replace(userAgent, "yqapp_android"));
        // The client is attached before loadUrl runs in showProductDetail, so the first page load
        // already goes through it.
        detailWebView.setWebViewClient(new ProductCreditWebClient());
        detailWebView.getSettings().setJavaScriptEnabled(true);
        this.buyButton = (Button)findViewById(R.id.product_detail_button);
        // The buy button stays inert until showProductDetail decides from the product flags whether
        // buying is allowed. No click listener is attached here.
        this.buyButton.setClickable(false);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is wired up at first. The buy button reaches this handler only
        // after showProductDetail enables it.
        switch (view.getId()) {
        case R.id.product_detail_button:
            // The login status is read again from the user preferences on every tap, so a change
            // made while this screen was open is seen on the next tap. Only 1 counts as logged in,
            // and a missing value reads as 0.
            userStore = PreferenceHelper.getInstance(this, "user");
            loginStatus = userStore.getInt("status", 0);
            if (loginStatus == 1) {
                Intent intent = new Intent(this, BuyToulianActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("productType", this.productType);
                bundle.putString("productCode", this.productCode);
                bundle.putString("itemCode", this.itemCode);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                this.startActivity(new Intent(this, LoginActivity.class));
            }
            break;
        case R.id.back:
            
            // Back first walks the WebView's own history, so links followed inside the product
            // page are undone one at a time before the screen closes.
            if (detailWebView.canGoBack()) {
                detailWebView.goBack();
            } else {
                this.finish();
            }
            
            break;
        }
    }
    
    protected void showProductDetail() {
        this.titleView.setText(this.productName);
        // Example: purchaseFlag false shows the server's btnText on grey, and purchaseFlag true
        // with insuranceBuyFlag false shows insuranceBtnText on grey. Only when both are true does
        // the button turn green and clickable. The grey branches keep the inert state from
        // bindViews.
        if(!this.productDto.isPurchaseFlag()){
            this.buyButton.setText(this.productDto.getBtnText());
            this.buyButton.setBackgroundResource(R.drawable.grey_button);
        } else if (!this.productDto.isInsuranceBuyFlag()){
            this.buyButton.setText(this.productDto.getInsuranceBtnText());
            this.buyButton.setBackgroundResource(R.drawable.grey_button);
        } else {
           this.buyButton.setText("\u7acb\u5373\u8d2d\u4e70");
           this.buyButton.setOnClickListener(this);
           this.buyButton.setClickable(true);
           this.buyButton.setBackgroundResource(R.drawable.green_button);
        }
        
        // The DTO's page link is passed through ImageUrlBuilder.buildPageUrl with this context
        // before the WebView loads it.
        this.detailWebView.loadUrl(ImageUrlBuilder.buildPageUrl(this.productDto.getProductInfoLink(),this));
        // The key listener is attached only after a page load has started and is bound to the same
        // WebView.
        this.detailWebView.setOnKeyListener(new ProductCreditKeyListener(detailWebView));
    }

    
    private void requestProductDetail() {
        
        try {
            JSONObject content = new JSONObject();
            content.put("productCode", this.productCode);
            content.put("itemCode", this.itemCode);
            content.put("productType", this.productType);
            // SignUtil.signRequest wraps the three product keys, and the signed object, not the
            // raw one, is what gets sent.
            JSONObject requestJson = SignUtil.signRequest(content, this);
            
            LiteHttpClient client = LiteHttpClient.getInstance(this);
            Request request = new Request(ApiUrls.PRODUCT_DETAIL).setMethod(HttpMethod.Post);
            request.addHeader("Content-Type", "application/json");
            // The signed JSON travels as a single parameter with an empty name on a POST that
            // declares a JSON content type.
            request.addParam("", requestJson.toString());
            HttpAsyncExcutor executor = new HttpAsyncExcutor();
            // The call returns at once. The response goes to the callback, which holds this
            // activity.
            executor.execute(client, request,new ToulianDetailCallback(this));
            
        } catch (Exception e) {
            
            // A failure while building the request is only printed, so no callback runs and the
            // buy button stays inert.
            e.printStackTrace();
        }
        
    }
    
}
