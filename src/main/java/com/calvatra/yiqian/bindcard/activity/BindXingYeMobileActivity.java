/*
 * Collects the reserved mobile number for a card being bound, and also the holder's name and ID
 * number when these did not arrive with the launching intent, then posts a signed bind request.
 * onCreate copies the intent extras into fields and sets prefilled. initViews uses that flag to
 * choose between showing the name/ID text views and the name/ID inputs. The next-button handler
 * validates the input and calls bindXingYeCard, which hands the request and a BindMobileCallback
 * holding this activity to an async executor. saveUserInfo writes the holder details from bankInfo
 * into the user preferences.
 */
package com.calvatra.yiqian.bindcard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.dto.BankCardDTO;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.activity.WebviewActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.common.config.ImageUrlBuilder;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.product.dto.BuyXingYeDTO;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import org.json.JSONObject;

/**
 * 输入兴业绑定银行卡预留手机号
 */
public class BindXingYeMobileActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Widget and form fields below are filled in initViews, which onCreate calls after
	 * setContentView; click handlers depend on that order.
	 */
	public Button backButton;
	public TextView titleView;
	private TextView nameView;
	private TextView cardNumberView;
	private TextView idView;
	private EditText mobileInput;
	private EditText nameInput;
	private EditText idInput;
	private ImageView bankIconView;
	private Button bankRangeButton;
	Button nextButton;
	private String bankName;
	String cardNumber;
	String mobile;
	String cardHolder;
	String certificateCode;
	private String idnoStar;
	private String bankCode;
	long customerId;
	/**
	 * Starts true and is cleared in onCreate when either the name or the masked ID extra is
	 * missing. It then decides which widgets initViews shows, and whether the name and ID are
	 * read, checked and sent.
	 */
	boolean prefilled = true;
	BankCardDTO bankInfo;
	BuyXingYeDTO buyInfo;
	/**
	 * Set from MyBankCardActivity's bindFlag before the add-card flow starts.
	 */
	public static int bindMode;
	private PreferenceHelper userStore;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "兴业绑卡验证码", "", "");
		setContentView(R.layout.bind_xingye_mobile);
		// The launching intent must carry extras. Bundle.getLong gives 0 when the id extra is
		// absent.
		Bundle extras = getIntent().getExtras();
		cardHolder = extras.getString("name");
		idnoStar = extras.getString("idnoStar");
		cardNumber = extras.getString("cardNumber");
		bankName = extras.getString("bank");
		bankCode = extras.getString("bankCode");
		customerId = extras.getLong("id");
		// 未传入姓名或身份证号时，需用户手动填写
		if (cardHolder == null || idnoStar == null) {
			prefilled = false;
		}
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.back:
			finish();
			break;
		// 下一步
		case R.id.xingye_mobile_next:
			// The fields are refreshed from the inputs on every tap, so bindXingYeCard sends what
			// is on screen now.
			mobile = mobileInput.getText().toString().trim();
			if (!prefilled) {
				cardHolder = nameInput.getText().toString().trim();
				certificateCode = idInput.getText().toString().trim();
			}
			// Checks run in order and stop at the first failure, so the network is checked only
			// after the typed values pass. With prefilled data, only the mobile number is
			// validated.
			if (InputValidator.checkMobile(this, mobile)) {
				if (!prefilled) {
					if (InputValidator.checkName(this, cardHolder, 20)
							&& InputValidator.checkIdNo(this, certificateCode)
							&& InputValidator.checkNetwork(this, false)) {
						// The button is disabled before sending so repeated taps cannot fire a
						// second bind request while one is pending.
						nextButton.setClickable(false);
						bindXingYeCard();
					}
				} else {
					if (InputValidator.checkNetwork(this, false)) {
						nextButton.setClickable(false);
						bindXingYeCard();
					}
				}
			}
			break;
		// 银行支持范围
		case R.id.xingye_mobile_bank_range:
			// Set before startActivity, so the value is already in place when WebviewActivity
			// starts.
			WebviewActivity.type = 9;
			startActivity(new Intent(this, WebviewActivity.class));
			break;
		}
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("添加银行卡");
		// 输入姓名，身份证号码，手机号码
		nameView = (TextView) findViewById(R.id.tv_xingye_name);
		idView = (TextView) findViewById(R.id.tv_xingye_ID);
		cardNumberView = (TextView) findViewById(R.id.xingye_card_number);
		nameInput = (EditText) findViewById(R.id.et_xingye_name);
		idInput = (EditText) findViewById(R.id.et_xingye_ID);
		mobileInput = (EditText) findViewById(R.id.xingye_input_mobile);
		bankIconView = (ImageView) findViewById(R.id.xingye_card_icon);
		nextButton = (Button) findViewById(R.id.xingye_mobile_next);
		bankRangeButton = (Button) findViewById(R.id.xingye_mobile_bank_range);
		nextButton.setOnClickListener(this);
		bankRangeButton.setOnClickListener(this);
		// When not prefilled, nothing is changed here, so the layout's own visibility applies to
		// the name and ID views and inputs.
		if (prefilled) {
			nameView.setVisibility(View.VISIBLE);
			idView.setVisibility(View.VISIBLE);
			nameInput.setVisibility(View.GONE);
			idInput.setVisibility(View.GONE);
			nameView.setText(cardHolder);
			idView.setText(idnoStar);
		}
		// The bank icon URL is built from bankCode plus .png, and Glide caches it on disk in all
		// forms.
		com.bumptech.glide.Glide.with(this)
				.load(ImageUrlBuilder.buildUrl(bankCode + ".png", this))
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(bankIconView);
		cardNumberView.setText(bankName);
	}

	private void bindXingYeCard() {
		try {
			JSONObject params = new JSONObject();
			params.put("customerId", customerId);
			params.put("bankCode", cardNumber);
			// Name and ID number are added only when the user typed them; in the prefilled case
			// the request carries just the other fields.
			if (!prefilled) {
				params.put("cardHolder", cardHolder);
				params.put("certificateCode", certificateCode);
			}
			params.put("mobile", mobile);
			params.put("xingyeFlag", "01");
			// SignUtil signs the params. The signed object's JSON text becomes the POST parameter,
			// sent with an application/json header.
			JSONObject dataMap = SignUtil
					.signRequest(params, this);
			LiteHttpClient liteHttpClient = LiteHttpClient
					.getInstance(this);
			Request request = new Request(ApiUrls.bindXingYeCard)
					.setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", dataMap.toString());
			HttpAsyncExcutor httpExcutor = new HttpAsyncExcutor();
			BindMobileCallback callBack = new BindMobileCallback(
					BindXingYeMobileActivity.this);
			// Returns at once, and BindMobileCallback handles the reply.
			httpExcutor.execute(liteHttpClient, request, callBack);

		} catch (Exception e) {
			// A failure while building the request is only printed, so nothing is sent and this
			// method does not make the next button clickable again.
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 with RESULT_OK passes success back to the caller and closes this screen.
		// Result code 2 closes it without setting a result, and any other result keeps it open.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		} else if (requestCode == 1 && resultCode == 2) {
			finish();
		}
	}

	/**
	 * bankInfo must be set before this runs, or the first getter call throws. It stores the full
	 * and masked holder name and the masked ID in the user preference store.
	 */
	final void saveUserInfo() {
		userStore = PreferenceHelper.getInstance(this, "user");
		userStore.putString("realName", bankInfo.getCardHolder());
		userStore.putString("realNameStar", bankInfo.getCardHolderStar());
		userStore.putString("idnoStar", bankInfo.getCertificateCodeStar());
	}
}
