/*
 * Collects the bank verification code for a purchase order and posts it, together with order, card
 * and customer details from the launching Intent, to the backend. onCreate copies the extras into
 * fields, and bindViews fills the views and schedules countdownTask one second later on the
 * main-thread Handler. A confirm tap does one of two things. If the button already reads "重新购买",
 * it closes the screen. Otherwise it validates the code and the network, disables the button and
 * sends a signed JSON request whose reply goes to BuyXingYeVerifyCallback, which, like the
 * countdown task, is given this activity.
 */
package com.calvatra.yiqian.product.activity;

import android.os.Bundle;
import android.os.Handler;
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
import com.calvatra.yiqian.product.dto.BuyInfoDTO;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import org.json.JSONObject;

/**
 * 兴业银行，发送验证码输入界面
 * 
 *
 */
public class BuyXingYeActivity extends BaseActivity implements View.OnClickListener {
	public Button backButton;
	public TextView titleView;
	private EditText codeInput;
	private TextView mobileView;
	
	
	String orderNo;								//订单号
	String productCode;							//产品系列号
	long customerId;
	private String verificationCode;
	
	TextView timeView;
	TextView tipView;
	
	Button confirmButton;
	
	BuyInfoDTO buyInfo;
	
	/**
	 * maxTime is the number of seconds shown both in the input hint and in the time label; flag
	 * equal to 1 means the extras also carry a productCode.
	 */
	int maxTime,flag;
	Handler handler = new Handler();
	/**
	 * Built with this activity so the runnable can reach its fields; bindViews posts it for the
	 * first time.
	 */
	Runnable countdownTask = new CountdownRunnable(BuyXingYeActivity.this);
	
	private String thirdOtherNo,mobileStar,cardCode,bankCode,productType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TrackUtil.trackView(this, "兴业购买", "", "");
		setContentView(R.layout.buy_xingye);
		// Bundle getters return null for missing string keys and 0 for missing int or long keys,
		// so absent extras leave those defaults in the fields.
		Bundle b=getIntent().getExtras();
		thirdOtherNo=b.getString("thirdOtherNo");
		mobileStar=b.getString("mobileStar");
		orderNo=b.getString("orderNo");
		cardCode=b.getString("cardCode");
		bankCode=b.getString("bankCode");
		productType=b.getString("productType");
		customerId=b.getLong("id");
		maxTime=b.getInt("maxTime");
		flag=b.getInt("flag");
		// productCode is read only when flag is 1; for any other flag it stays null.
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
		codeInput = (EditText) findViewById(R.id.xingye_input_code);
		codeInput.setHint("请在"+maxTime+"秒内输入验证码");
		mobileView = (TextView) findViewById(R.id.tv_xingye_mobile);
		timeView = (TextView) findViewById(R.id.xingye_time);
		tipView = (TextView) findViewById(R.id.xingye_text);
		confirmButton = (Button) findViewById(R.id.xingye_button);
		confirmButton.setOnClickListener(this);
		
		mobileView.setText(mobileStar);
		timeView.setText(maxTime+"秒");
		// The label starts at the full time, e.g. "60秒" for maxTime 60, and the first tick runs
		// one second after the views are bound.
		handler.postDelayed(countdownTask, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.xingye_button:
				// Read on every tap so the value sent is what is typed now; trim drops surrounding
				// spaces before validation.
				verificationCode=codeInput.getText().toString().trim();
				if(confirmButton.getText().equals("重新购买")){
					finish();
				}else{
					if (InputValidator.checkVerifyCode(this, verificationCode)&&
							InputValidator.checkNetwork(this, false)) {
						// Disabled before sending, so further taps do nothing while this request
						// is out.
						confirmButton.setClickable(false);
						submitVerifyCode();
					}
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
	private void submitVerifyCode() {
			try {
				JSONObject o = new JSONObject();
				o.put("customerId", customerId);
				o.put("orderNo", orderNo);
				o.put("cardCode", cardCode);
				o.put("bankCode", bankCode);
				// payThirdOtherNo is the thirdOtherNo extra received in onCreate, and
				// payVerificationCode is the trimmed code that passed checkVerifyCode.
				o.put("payThirdOtherNo", thirdOtherNo);
				o.put("payVerificationCode", verificationCode);
				o.put("productType", productType);
				// The signed object, not o, becomes the body, sent as a single unnamed parameter
				// with a JSON content type.
				JSONObject customerSignObj = SignUtil.signRequest(o,
						BuyXingYeActivity.this);
				LiteHttpClient liteHttpClient = LiteHttpClient
						.getInstance(BuyXingYeActivity.this);
				Request request = null;
				request = new Request(ApiUrls.xingYeUrl)
						.setMethod(HttpMethod.Post);
				request.addHeader("Content-Type", "application/json");
				request.addParam("", customerSignObj.toString());
				HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
				// Runs asynchronously, so this method returns at once; the outcome reaches the
				// activity only through BuyXingYeVerifyCallback.
				asyncExcutor.execute(liteHttpClient, request,
						new BuyXingYeVerifyCallback(BuyXingYeActivity.this));
			} catch (Exception e) {
				// Any failure while building or signing the request is only printed, and then no
				// request is sent.
				e.printStackTrace();
			}
			
	}
}
