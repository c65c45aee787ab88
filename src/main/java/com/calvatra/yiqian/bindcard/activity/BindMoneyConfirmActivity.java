/*
 * Lets the user enter the amount of the verification transfer received on the card and posts it
 * for confirmation. onCreate takes the bank name, bank code and activation card id from the
 * extras, and the customer id from the "user" preferences. The confirm button validates the amount
 * and the network before confirmMoney sends a signed JSON request, which ConfirmMoneyCallback
 * handles. Leaving by the back button or by system back sets MyBankCardActivity.selectedTab to 1.
 */
package com.calvatra.yiqian.bindcard.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.dto.BankCardDTO;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.common.config.ImageUrlBuilder;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import org.json.JSONObject;

/**
 * 绑定银行卡验证打款金额
 */
public class BindMoneyConfirmActivity extends BaseActivity implements View.OnClickListener{
	public Button backButton;
	public TextView titleView;
	private ImageView bankIconView;
	/**
	 * moneyAmount is read untrimmed at click time; the other values are fixed in onCreate.
	 */
	private String moneyAmount,activateCardId,bankName, bankCode;
	private long customerId;
	private TextView bankNameView;
	private EditText moneyInput;
	Button confirmButton;
	private PreferenceHelper userPrefs;
	public static int confirmStatus;
	BankCardDTO bankInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "打款验证", "", "");
		setContentView(R.layout.bind_money_confirm);
		Bundle b = getIntent().getExtras();
		bankName = b.getString("bank");
		bankCode = b.getString("bankCode");
		// The extra key is "activatecardId" with a lowercase c, the same spelling as the JSON key
		// sent in confirmMoney.
		activateCardId = b.getString("activatecardId");
		userPrefs = PreferenceHelper.getInstance(this, "user");
		// The customer id comes from stored preferences rather than from the extras, and is -1
		// when no id has been saved.
		customerId = userPrefs.getLong("id", -1l);
		initViews();
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("验证打款金额");
		bankNameView = (TextView) findViewById(R.id.bank_name);
		bankNameView.setText(bankName);
		bankIconView = (ImageView) findViewById(R.id.bank_icon);
		Glide
				.with(this)
				.load(ImageUrlBuilder.getUrl(bankCode + ".png",
						this))
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(bankIconView);
		moneyInput=(EditText) findViewById(R.id.bind_money);
		confirmButton = (Button) findViewById(R.id.money_confirm_button);
		confirmButton.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Does the same as onBackPressed, so both ways out leave
			// MyBankCardActivity.selectedTab at 1.
			MyBankCardActivity.selectedTab = 1;
			finish();
			break;
		case R.id.money_confirm_button:
			// The amount goes to checkAmount exactly as typed, without trimming; the network is
			// checked only when the amount passes.
			moneyAmount = moneyInput.getText().toString();
			if (InputValidator.checkAmount(this, moneyAmount)
					&& InputValidator.checkNetwork(this, false)) {
				confirmButton.setClickable(false);
				confirmMoney();
			}
			break;
		}
		
	}
	private void confirmMoney() {
		try {
			JSONObject o = new JSONObject();
			// The customer id is sent under "id" here, not under the "customerId" key that the
			// binding requests use.
			o.put("id", customerId);
			o.put("activateMoney", moneyAmount);
			o.put("activatecardId", activateCardId);
			JSONObject j = SignUtil.signRequest(o, this);
			LiteHttpClient c = LiteHttpClient.getInstance(this);
			Request r = new Request(ApiUrls.confirmMoneyUrl).setMethod(HttpMethod.Post);
			r.addHeader("Content-Type", "application/json");
			r.addParam("", j.toString());
			new HttpAsyncExcutor().execute(c, r, new ConfirmMoneyCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the holder name and masked identity values from bankInfo into the "user" preferences;
	 * bankInfo must be non-null when this is called.
	 */
	final void saveUserInfo() {
		userPrefs = PreferenceHelper.getInstance(this, "user");
		userPrefs.putString("realName", bankInfo.getCardHolder());
		userPrefs.putString("realNameStar", bankInfo.getCardHolderStar());
		userPrefs.putString("idnoStar", bankInfo.getCertificateCodeStar());
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed() schedules finishing rather than ending this method, so the static
		// tab assignment after it still runs.
		super.onBackPressed();
		MyBankCardActivity.selectedTab = 1;
	}
	
}
