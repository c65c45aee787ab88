/*
 * Shows a credit product's detail page and routes a buy tap either to login or to the credit
 * purchase screen. onCreate reads the product identifiers from the extras and binds the views. It
 * then requests the detail if the network check passes, and closes the screen if it does not. The
 * reply goes to ProductCreditDetailCallback. showProductDetail reads the product field, so product
 * must be assigned before it runs. That method sets the title and the buy button's state and loads
 * the info page into the WebView.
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
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.common.config.ImageUrlBuilder;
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

/**
 * 债权产品详情
 * 
 *
 */
public class ProductCreditActivity extends BaseActivity implements View.OnClickListener {
	public Button backButton;
	public TextView titleView;
	/**
	 * All four come from the Intent extras; productCode, itemCode and productType are sent in the
	 * detail request and passed on to BuyCreditActivity.
	 */
	private String productName,productCode,itemCode,productType;
	
	private Button buyButton;
	private int userStatus;
	
	WebView detailWebView;
	/**
	 * Dereferenced by showProductDetail, so it must be non-null before that method is called.
	 */
	ProductDTO product;
	
	private PreferenceHelper prefs5;
	private String userAgent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TrackUtil.trackView(this, "债权产品详情", "", "");
		setContentView(R.layout.product_detail);
		
		Bundle b=getIntent().getExtras();
		productType=b.getString("productType");     
		productCode=b.getString("productCode");
		itemCode=b.getString("itemCode");
		productName=b.getString("productName");
		
		bindViews();
		// The detail is requested only when the check passes; otherwise the activity finishes at
		// once and nothing is loaded.
		if (InputValidator.checkNetwork(this, true)) {
			requestProductDetail();
		} else {
			finish();
		}
	}

	/**
	 * 初始化界面
	 */
	private void bindViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		detailWebView = (WebView) findViewById(R.id.product_detail_web);
		userAgent = detailWebView.getSettings().getUserAgentString();
		// Replacing the whole string with "yqapp_android" makes that exact value the user agent,
		// rather than adding it to the default one.
		detailWebView.getSettings().setUserAgentString(userAgent.replace(userAgent, "yqapp_android"));
		detailWebView.setWebViewClient(new ProductCreditWebClient());
		detailWebView.getSettings().setJavaScriptEnabled(true); // enable javascript
		
		buyButton = (Button) findViewById(R.id.product_detail_button);
		// The buy button stays inert until showProductDetail has confirmed the product is on sale
		// and purchasable.
		buyButton.setClickable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.product_detail_button:
				// Preferences are read at tap time, so a login completed after this page opened is
				// taken into account.
				prefs5 = PreferenceHelper.getPreferences(ProductCreditActivity.this, "user");
				userStatus = prefs5.getInt("status", 0);
				// Only status 1 opens the purchase screen; a missing value defaults to 0 and leads
				// to LoginActivity.
				if(userStatus==1){
					Intent intent=new Intent(this, BuyCreditActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("productType", productType);
					bundle.putString("productCode", productCode);
					bundle.putString("itemCode", itemCode);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					Intent intent2=new Intent(this, LoginActivity.class);
					startActivity(intent2);
				}
				break;
			case R.id.back:
				// Back first walks the WebView's own page history, and the activity ends only when
				// there is no earlier page.
				if(detailWebView.canGoBack()){
					detailWebView.goBack();
				}else{
					finish();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * View init
	 */
	protected void showProductDetail() {
		// The checks run in order. Not on sale shows the server's btnText on grey. On sale but not
		// buyable shows insuranceBtnText on grey. Only when both flags are true does the button
		// get a listener and become clickable, e.g. purchaseFlag true with insuranceBuyFlag false
		// gives a grey, inert button.
		titleView.setText(productName);
//		是否在售
		if(!product.isPurchaseFlag()){
			buyButton.setText(product.getBtnText());
			buyButton.setBackgroundResource(R.drawable.grey_button);
		}else
//			是否可购
			if(!product.isInsuranceBuyFlag()){
				buyButton.setText(product.getInsuranceBtnText());
				buyButton.setBackgroundResource(R.drawable.grey_button);
			}else {
				buyButton.setText("立即购买");
				buyButton.setOnClickListener(this);
				buyButton.setClickable(true);
				buyButton.setBackgroundResource(R.drawable.green_button);
			}
		// The page address is built from the product's productInfoLink by
		// ImageUrlBuilder.buildPageUrl before loading.
		detailWebView.loadUrl(ImageUrlBuilder.buildPageUrl(
				product.getProductInfoLink(), this));
		detailWebView.setOnKeyListener(new ProductCreditKeyListener(detailWebView));
	}

	/**
	 * Signs productCode, itemCode and productType and posts them as the single unnamed JSON body;
	 * the call returns at once, and the reply goes to ProductCreditDetailCallback with this
	 * activity.
	 */
	private void requestProductDetail() {
		try {
			JSONObject o=new JSONObject();
			o.put("productCode", productCode);
			o.put("itemCode", itemCode);
			o.put("productType", productType);
			JSONObject customerSignObj = SignUtil.signRequest(o, this);
			LiteHttpClient liteHttpClient = LiteHttpClient.getInstance(this);
			Request request = new Request(ApiUrls.productDetailUrl)
					.setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", customerSignObj.toString());
			HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
			asyncExcutor.execute(liteHttpClient, request,
					new ProductCreditDetailCallback(ProductCreditActivity.this));
		} catch (Exception e) {
			// Any failure is printed only: no request goes out, so the buy button stays inert.
			e.printStackTrace();
		}
	}
}
