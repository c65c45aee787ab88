/*
 * Collects the phone number tied to the bank card for an order and posts it to the same backend
 * address used by the verification-code screen. onCreate copies the order, card and customer
 * extras into fields and binds the views. A submit tap checks the number and the network, disables
 * the button and sends a signed JSON body, with the reply handled by BuyXingYeMobileCallback.
 * Compared with the code screen, it sends cardMobile in place of the third-party number and
 * verification code, and it omits productType.
 */
package com.calvatra.yiqian.product.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.product.dto.BuyXingYeDTO;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import org.json.JSONObject;

/**
 * 兴业银行，手机号输入界面
 * 
 *
 */
public class BuyXingYeMobileActivity extends BaseActivity implements View.OnClickListener {
	public Button backButton;
	public TextView titleView;
	private EditText mobileInput;
	
	
	private String orderNo;						//订单号
	String productCode;							//产品系列号
	long customerId;
	
	Button submitButton;
	
	BuyXingYeDTO buyInfo;
	
	int flag;
	
	String productType;
	private String cardCode,bankCode,cardMobile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TrackUtil.trackView(this, "兴业购买验证码", "", "");
		setContentView(R.layout.buy_xingye_mobile);
		Bundle b=getIntent().getExtras();
		orderNo=b.getString("orderNo");
		cardCode=b.getString("cardCode");
		bankCode=b.getString("bankCode");
		productType=b.getString("productType");
		// Bundle getters yield 0 for a missing id or flag and null for missing strings, so absent
		// extras leave those defaults.
		customerId=b.getLong("id");
		flag=b.getInt("flag");
		// productCode is read only when flag is 1; otherwise it stays null.
		if(flag==1){
			productCode=b.getString("productCode");
		}
		
		bindViews();
	}

	/**
	 * 初始化界面
	 */
	private void bindViews() {
		//返回
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("购买");
		mobileInput = (EditText) findViewById(R.id.xingye_input_mobile);
		submitButton = (Button) findViewById(R.id.xingye_mobile_button);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.xingye_mobile_button:
				// Trimmed before checkMobile, so spaces typed around the number neither fail
				// validation nor reach the request.
				cardMobile=mobileInput.getText().toString().trim();
				if (InputValidator.checkMobile(this, cardMobile)&&
						InputValidator.checkNetwork(this, false)) {
					// Disabled before sending so repeat taps cannot start a second request for the
					// same order.
					submitButton.setClickable(false);
					submitCardMobile();
				}
				break;
			case R.id.back:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 发送信息到后台
	 */
	private void submitCardMobile() {
			try {
				JSONObject o = new JSONObject();
				o.put("customerId", customerId);
				o.put("orderNo", orderNo);
				o.put("cardCode", cardCode);
				o.put("bankCode", bankCode);
				// cardMobile is the trimmed input that just passed InputValidator.checkMobile.
				o.put("cardMobile", cardMobile);
				// The signed object, not o, is what gets posted, as a single unnamed parameter
				// with a JSON content type.
				JSONObject customerSignObj = SignUtil.signRequest(o,
						BuyXingYeMobileActivity.this);
				LiteHttpClient liteHttpClient = LiteHttpClient
						.getInstance(BuyXingYeMobileActivity.this);
				Request request = null;
				request = new Request(ApiUrls.xingYeUrl)
						.setMethod(HttpMethod.Post);
				request.addHeader("Content-Type", "application/json");
				request.addParam("", customerSignObj.toString());
				HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
				// Asynchronous: the method returns immediately, and the reply is delivered to
				// BuyXingYeMobileCallback, which holds this activity.
				asyncExcutor.execute(liteHttpClient, request,
						new BuyXingYeMobileCallback(BuyXingYeMobileActivity.this));
			} catch (Exception e) {
				// Errors while building or signing are printed only, and then no request is sent.
				e.printStackTrace();
			}
			
	}
}
