/*
 * Requests a small verification transfer to the bank card named in the intent extras. onCreate
 * copies the extras and decides whether holder name and ID must be typed, and initViews shows
 * either the masked details or input fields. The apply button validates input and posts a signed
 * JSON request, whose response goes to ApplyMoneyCallback, which receives this activity.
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
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.common.config.ImageUrlBuilder;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import org.json.JSONObject;

/**
 * 绑定银行卡申请打款
 */
public class BindMoneyActivity extends BaseActivity implements View.OnClickListener {
	public Button backButton;
	public TextView titleView;
	private TextView moneyNameView, moneyIdView, bankNameView;
	private EditText nameInput, idInput;
	Button applyButton;
	private ImageView bankIconView;
	/**
	 * These are filled from the extras, except certificateCode, which comes only from the ID input
	 * in manual mode.
	 */
	private String holderName, certificateCode, idnoStar, bankName, bankCode, cardNumber;
	private long customerId;
	String bankSubName;
	/**
	 * False when the name or masked ID extra is missing; it controls which views are shown and
	 * which fields are sent.
	 */
	private boolean prefilled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "申请打款", "", "");
		setContentView(R.layout.bind_money);
		// Extras are required here; an absent "id" extra leaves customerId at 0.
		Bundle b = getIntent().getExtras();
		holderName = b.getString("name");
		idnoStar = b.getString("idnoStar");
		bankName = b.getString("bank");
		bankSubName = b.getString("bankSub");
		bankCode = b.getString("bankCode");
		cardNumber = b.getString("cardNumber");
		customerId = b.getLong("id");
		if (holderName == null || idnoStar == null) {
			prefilled = false;
		}
		initViews();
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("绑定银行卡");
		moneyNameView = (TextView) findViewById(R.id.tv_money_name);
		moneyIdView = (TextView) findViewById(R.id.tv_money_ID);
		bankNameView = (TextView) findViewById(R.id.bind_money_card);
		bankNameView.setText(bankName);
		nameInput = (EditText) findViewById(R.id.et_money_name);
		idInput = (EditText) findViewById(R.id.et_money_ID);
		bankIconView = (ImageView) findViewById(R.id.bind_money_icon);
		// The logo URL is bankCode plus ".png", cached on disk for both source and transformed
		// images.
		Glide.with(this)
				.load(ImageUrlBuilder.getUrl(bankCode + ".png", this))
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(bankIconView);
		applyButton = (Button) findViewById(R.id.application_money_button);
		applyButton.setOnClickListener(this);
		// Prefilled mode shows the masked values as text and hides the inputs, so the apply
		// handler skips reading them.
		if (prefilled) {
			moneyNameView.setVisibility(View.VISIBLE);
			moneyIdView.setVisibility(View.VISIBLE);
			nameInput.setVisibility(View.GONE);
			idInput.setVisibility(View.GONE);
			moneyNameView.setText(holderName);
			moneyIdView.setText(idnoStar);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Name (with length argument 20), ID and network are checked in order with
		// short-circuiting; for example, a bad ID number stops before the network check. Prefilled
		// screens check only the network.
		case R.id.application_money_button:
			if (!prefilled) {
				holderName = nameInput.getText().toString().trim();
				certificateCode = idInput.getText().toString().trim();
				if (InputValidator.checkName(BindMoneyActivity.this, holderName, 20)
						&& InputValidator.checkIdNumber(BindMoneyActivity.this, certificateCode)
						&& InputValidator.checkNetwork(this, false)) {
					// The button is disabled before sending so that one tap produces one apply
					// request.
					applyButton.setClickable(false);
					applyMoney();
				}
			} else {
				if (InputValidator.checkNetwork(this, false)) {
					applyButton.setClickable(false);
					applyMoney();
				}
			}
			break;
		}
	}

	private void applyMoney() {
		try {
			JSONObject o = new JSONObject();
			o.put("customerId", customerId);
			// The card number is sent under the key "bankCode"; name and ID are added only when
			// the user typed them.
			o.put("bankCode", cardNumber);
			if (!prefilled) {
				o.put("cardHolder", holderName);
				o.put("certificateCode", certificateCode);
			}
			JSONObject j = SignUtil.signRequest(o, this);
			LiteHttpClient c = LiteHttpClient.getInstance(this);
			Request r = new Request(ApiUrls.applyMoneyUrl).setMethod(HttpMethod.Post);
			r.addHeader("Content-Type", "application/json");
			r.addParam("", j.toString());
			// The request runs asynchronously, and ApplyMoneyCallback, given this activity,
			// handles the reply.
			new HttpAsyncExcutor().execute(c, r, new ApplyMoneyCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
