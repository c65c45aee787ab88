/*
 * Shows a product's detail page that is gated by a single purchase flag. Product keys from the
 * intent extras are posted, signed, to the detail endpoint, and this activity is handed to
 * VirtualDetailCallback. showProductDetail then fills the title, the buy button and the WebView
 * page from productDto, which must already be set. A buy tap reads the stored login status again
 * and opens BuyVirtualActivity with the product keys, or LoginActivity when the status is not 1.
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

public class ProductVirtualActivity extends BaseActivity implements View.OnClickListener {
    
    public Button backButton;
    public TextView titleView;
    private Button buyButton;
    
    WebView detailWebView;
    
    private String productCode;
    private String productType;
    private String productName;
    private String itemCode;
    /**
     * Package access lets the callback in this package store the parsed detail. showProductDetail
     * reads it directly, so it must be non-null first.
     */
    ProductDTO productDto;
    private PreferenceHelper userStore;
    
    private int loginStatus;

    private String userAgent;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        TrackUtil.trackView(this, "\u7279\u6743\u4ea7\u54c1\u8be6\u60c5","","");
        setContentView(R.layout.product_detail);
        
        // The starting intent must carry an extras bundle. productName only sets the title and is
        // not forwarded on purchase.
        Bundle extras = getIntent().getExtras();
        this.productType = extras.getString("productType");
        this.productCode = extras.getString("productCode");
        this.itemCode = extras.getString("itemCode");
        this.productName = extras.getString("productName");

        
        bindViews();
        
        // Without a network the screen closes at once rather than staying empty.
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
        // Replacing the entire default string leaves the user agent set to exactly yqapp_android.
        detailWebView.getSettings().setUserAgentString(userAgent.replace(userAgent, "yqapp_android"));
        // The client is attached before showProductDetail calls loadUrl, so the first page load
        // already goes through it.
        detailWebView.setWebViewClient(new ProductCreditWebClient());
        detailWebView.getSettings().setJavaScriptEnabled(true);
        this.buyButton = (Button)findViewById(R.id.product_detail_button);
        // The buy button stays inert until showProductDetail has checked the purchase flag. No
        // click listener is attached here.
        this.buyButton.setClickable(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.product_detail_button:
            userStore = PreferenceHelper.getInstance(this, "user");
            // The status is read again on each tap, so a change made while this screen was open
            // takes effect on the next tap. Only 1 means logged in, and a missing value reads as
            // 0.
            loginStatus = userStore.getInt("status", 0);
            if (loginStatus == 1) {
                Intent intent = new Intent(this, BuyVirtualActivity.class);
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
            // Back undoes navigation inside the WebView one page at a time before it closes the
            // screen.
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
        // Example: purchaseFlag false shows the server's btnText on grey and leaves the button
        // inert. purchaseFlag true gives a green, clickable buy button wired to onClick.
        if(!this.productDto.isPurchaseFlag()){
            this.buyButton.setText(this.productDto.getBtnText());
            this.buyButton.setBackgroundResource(R.drawable.grey_button);
        } 
        else{
           this.buyButton.setText("\u7acb\u5373\u8d2d\u4e70");
           this.buyButton.setOnClickListener(this);
           this.buyButton.setClickable(true);
           this.buyButton.setBackgroundResource(R.drawable.green_button);
        }        
        
        // The page link is passed through ImageUrlBuilder.buildPageUrl with this context, then
        // loaded. The key listener is attached right after, bound to the same WebView.
        this.detailWebView.loadUrl(ImageUrlBuilder.buildPageUrl(this.productDto.getProductInfoLink(),this));
        this.detailWebView.setOnKeyListener(new ProductCreditKeyListener(detailWebView));
    }

    
    private void requestProductDetail() {
        
        try {
            JSONObject content = new JSONObject();
            content.put("productCode", this.productCode);
            content.put("itemCode", this.itemCode);
            content.put("productType", this.productType);
            // Only the signed object produced by SignUtil.signRequest is sent, never the raw three
            // keys.
            JSONObject requestJson = SignUtil.signRequest(content, this);
            
            LiteHttpClient client = LiteHttpClient.getInstance(this);
            Request request = new Request(ApiUrls.PRODUCT_DETAIL).setMethod(HttpMethod.Post);
            request.addHeader("Content-Type", "application/json");
            // The signed JSON goes as one parameter with an empty name on a POST that declares a
            // JSON content type.
            request.addParam("", requestJson.toString());
            HttpAsyncExcutor executor = new HttpAsyncExcutor();
            // The request runs asynchronously. The response reaches VirtualDetailCallback, which
            // holds this activity.
            executor.execute(client, request,new VirtualDetailCallback(this));
            
        } catch (Exception e) {
            
            // A failure while building the request is only printed, so no callback runs and the
            // buy button stays inert.
            e.printStackTrace();
        }
        
    }
    
}
