/*
 * Runs a purchase screen for one product item: onCreate reads productType, productCode and
 * itemCode from the intent extras, posts a signed request for purchase data and binds views, and
 * showBuyInfo fills the amount hint, agreement links, buy button state and preselected card from
 * buyInfo and agreement. Tapping buy runs bank, amount and agreement checks before a password
 * dialog; submitBuyOrder posts the order with the MD5 of payPassword. Before starting some other
 * screens it sets their static fields. A static needRefresh flag makes onResume request the
 * purchase data again.
 */
package com.calvatra.yiqian.product.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.bindcard.activity.BindBankMessageActivity;
import com.calvatra.yiqian.bindcard.activity.BindMoneyConfirmActivity;
import com.calvatra.yiqian.bindcard.activity.BindMoneyStateActivity;
import com.calvatra.yiqian.bindcard.activity.BindXingYeActivity;
import com.calvatra.yiqian.bindcard.activity.BindXingYeMobileActivity;
import com.calvatra.yiqian.bindcard.activity.InputBankNumberActivity;
import com.calvatra.yiqian.bindcard.activity.PayPwdForgetActivity;
import com.calvatra.yiqian.bindcard.activity.PayPwdSetActivity;
import com.calvatra.yiqian.customer.dialog.PasswordDialog;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.activity.WebviewActivity;
import com.calvatra.yiqian.common.config.ImageUrlBuilder;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.util.Md5Util;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.product.adapter.BankListAdapter;
import com.calvatra.yiqian.product.dto.AgreeMentDTO;
import com.calvatra.yiqian.product.dto.BuyInfoDTO;
import com.calvatra.yiqian.product.dto.BuyXingYeDTO;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import org.json.JSONObject;

public class BuyCreditActivity extends BaseActivity implements OnClickListener {

	public Button backButton;
	public TextView titleView;

	/**
	 * showBuyInfo reads buyInfo and agreement without null checks, so both must be set before it
	 * runs.
	 */
	BuyInfoDTO buyInfo;
	BuyXingYeDTO xingYeInfo;
	AgreeMentDTO agreement;
	BankListAdapter selectAdapter;

	private PreferenceHelper userPrefs;
	/**
	 * Static and shared by all instances; when true, onResume requests the purchase data again and
	 * then clears it.
	 */
	public static boolean needRefresh = false;
	private EditText moneyInput;
	TextView bankNameView;
	private TextView agreementView;
	private LinearLayout selectLayout;
	ImageView bankIcon;
	private CheckBox agreeCheckBox;
	Button buyButton;
	private Button dialogButton;
	private Button bankRangeButton;

	PasswordDialog passwordDialog;
	EditText passwordInput;

	PopupWindow popupWindow;
	private View popupView;
	ListView selectList;
	String productType;
	private String productCode;
	private String itemCode;
	/**
	 * Must be set before submitBuyOrder, which sends only its Md5Util hash.
	 */
	String payPassword;
	private String orderAmount;
	String cardBookCode;
	String bankCode;
	long customerId;
	private boolean hasPayPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "债权购买", "", "");
		setContentView(R.layout.buy_credit);
		userPrefs = PreferenceHelper.get(this, "user");
		// -1 is the fallback when no id is stored; it is sent as is in both requests.
		customerId = userPrefs.getLong("id", -1L);

		// The launching intent must carry extras; getExtras returns null otherwise and the next
		// line throws.
		Bundle bundle = getIntent().getExtras();
		productType = bundle.getString("productType");
		productCode = bundle.getString("productCode");
		itemCode = bundle.getString("itemCode");
		// The request goes out before bindViews, and showBuyInfo uses the views, so it must not
		// run until bindViews has finished.
		if (InputValidator.checkLogin(this, false)) {
			requestBuyInfo();
			bindViews();
		}
	}

	private void requestBuyInfo() {
		try {
			JSONObject jsonParam = new JSONObject();
			jsonParam.put("customerId", customerId);
			jsonParam.put("productCode", productCode);
			jsonParam.put("itemCode", itemCode);
			jsonParam.put("productType", productType);
			jsonParam = SignUtil.signRequest(jsonParam, this);
			LiteHttpClient client = LiteHttpClient.getInstance(this);
			Request request = new Request(ApiUrls.BUY_INFO_URL).setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			// The signed JSON is the whole body, passed as one parameter with an empty name.
			request.addParam("", jsonParam.toString());
			new HttpAsyncExcutor().execute(client, request,
					new LoadBuyInfoCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("购买");
		moneyInput = (EditText) findViewById(R.id.buy_credit_money);
		bankNameView = (TextView) findViewById(R.id.buy_credit_bank_name);
		agreementView = (TextView) findViewById(R.id.buy_credit_agreement);
		agreeCheckBox = (CheckBox) findViewById(R.id.buy_credit_checkbox);
		selectLayout = (LinearLayout) findViewById(R.id.buy_credit_select);
		bankIcon = (ImageView) findViewById(R.id.buy_credit_bank_icon);
		buyButton = (Button) findViewById(R.id.buy_credit_button);
		bankRangeButton = (Button) findViewById(R.id.credit_bank_range);
		// The buy button stays inert until showBuyInfo finds both purchase flags set.
		buyButton.setClickable(false);
		bankRangeButton.setOnClickListener(this);
	}

	final void showBuyInfo() {
		// With a unit price of 100 the hint reads 100元起购，每100元累加, a minimum of 100 yuan in steps
		// of 100.
		moneyInput.setHint(""
				+ buyInfo.getDetailProperties().getUnit_price() + "元起购，每"
				+ buyInfo.getDetailProperties().getUnit_price() + "元累加");
		if (agreement.getAgreeMents() != null) {
			// setText resets the label first, so calling showBuyInfo again does not append the
			// agreements twice.
			agreementView.setText("同意");
			for (int i = 0; i < agreement.getAgreeMents().size(); i++) {
				String shouTxLeft = agreement.getAgreeMents().get(i)
						.getShowTextLeft();
				String shouTxName = agreement.getAgreeMents().get(i)
						.getAgreeMentName();
				String shouTxRight = agreement.getAgreeMents().get(i)
						.getShowTextRight();
				SpannableString ss = new SpannableString(shouTxName);
				// Each span carries the agreement index i; for each entry the left text, the
				// clickable name and the right text are appended in that order, so two agreements
				// read 同意 L1 N1 R1 L2 N2 R2.
				ss.setSpan(new AgreementClickSpan(this, shouTxName, i), 0,
						shouTxName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				agreementView.append(shouTxLeft);
				agreementView.append(ss);
				agreementView.append(shouTxRight);
			}
			// Without LinkMovementMethod the click spans would not receive taps.
			agreementView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		selectLayout.setOnClickListener(this);
		// Three cases: purchase not allowed shows the server button text with no click listener
		// attached; insurance not allowed shows the insurance text and stays unclickable; only
		// with both flags set does the button get a listener, the label 购买 and the round
		// background.
		if (!buyInfo.isPurchaseFlag()) {
			buyButton.setText(buyInfo.getBtnText());
		} else if (!buyInfo.isInsuranceBuyFlag()) {
			buyButton.setText(buyInfo.getInsuranceBtnText());
			buyButton.setClickable(false);
		} else {
			buyButton.setText("购买");
			buyButton.setOnClickListener(this);
			buyButton.setClickable(true);
			buyButton.setBackgroundResource(R.drawable.round_button);
		}
		if (buyInfo.getCustomerBindCardInfoLst() != null
				&& !buyInfo.getCustomerBindCardInfoLst().isEmpty()) {
			// Only the first bound card is preselected; an empty list is treated as no bound card.
			cardBookCode = buyInfo.getCustomerBindCardInfoLst().get(0)
					.getCardBookCode();
			bankCode = buyInfo.getCustomerBindCardInfoLst().get(0)
					.getBankCode();
			bankNameView.setText(buyInfo.getCustomerBindCardInfoLst().get(0)
					.getBankName()
					+ "("
					+ buyInfo.getCustomerBindCardInfoLst().get(0)
							.getCardBookCodeSub() + ")");
			// The icon URL is built from the bank code plus .png and cached on disk by Glide.
			String bankIconUrl = ImageUrlBuilder.buildBankIcon(bankCode + ".png", this);
			Glide.with(this).load((bankIconUrl)).diskCacheStrategy(DiskCacheStrategy.ALL).into(bankIcon);
		} else {
			bankNameView.setText("添加银行卡");
			bankIcon.setImageResource(R.drawable.add_bank);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.buy_credit_select:
			userPrefs = PreferenceHelper.get(this, "user");
			hasPayPwd = userPrefs.getBoolean("hasPayPwd", false);
			// The branch depends on the label itself: 添加银行卡 is the text showBuyInfo sets when no
			// card is bound.
			if (bankNameView.getText().toString().equals("添加银行卡")) {
				// With a pay password, five static fields on the bind-card screens are set to 2
				// before card number entry starts; without one, PayPwdSetActivity is opened with
				// bindStep 3 instead.
				if (hasPayPwd) {
					BindBankMessageActivity.bindStatus = 2;
					BindMoneyStateActivity.pendingState = 2;
					BindMoneyConfirmActivity.confirmStatus = 2;
					BindXingYeActivity.statusCode = 2;
					BindXingYeMobileActivity.bindMode = 2;
					intent = new Intent(this, InputBankNumberActivity.class);
					startActivity(intent);
				} else {
					PayPwdSetActivity.bindStep = 3;
					intent = new Intent(this, PayPwdSetActivity.class);
					startActivity(intent);
				}
			} else {
				showBankSelectPopup(v);
			}
			break;
		case R.id.buy_credit_button:
			userPrefs = PreferenceHelper.get(this, "user");
			hasPayPwd = userPrefs.getBoolean("hasPayPwd", false);
			orderAmount = moneyInput.getText().toString().trim();
			// The checks run in order and stop at the first failure; the amount check gets the
			// typed amount, the unit price and the single-item limit.
			if (InputValidator.checkBankName(this, bankNameView.getText()
					.toString())
					&& InputValidator.checkAmount(
							this,
							orderAmount,
							buyInfo.getDetailProperties().getUnit_price(),
							buyInfo.getDetailProperties()
									.getItem_single_limit())
					&& InputValidator.checkAgreement(this, agreeCheckBox)) {
				// The button is made unclickable before the dialog is shown; nothing in this
				// method makes it clickable again.
				buyButton.setClickable(false);
				showPasswordDialog();
			}
			break;
		case R.id.credit_bank_range:
			// Guards taps that arrive before the purchase data has been set.
			if (buyInfo == null) {
				break;
			}
			WebviewActivity.type = 1;
			intent = new Intent(this, WebviewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", buyInfo.getPro_banklist());
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		// The dialog's forget button reaches this switch because showPasswordDialog registers this
		// activity as its listener.
		case R.id.btn_input_dialog:
			PayPwdForgetActivity.showRealNameForm = 0;
			PayPwdForgetActivity.returnResult = 0;
			intent = new Intent(this, PayPwdForgetActivity.class);
			startActivity(intent);
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	private void showPasswordDialog() {
		passwordDialog = new PasswordDialog(this);
		// setCancelable(false) blocks back-press and outside-touch dismissal, leaving the confirm
		// and cancel listeners as the way out.
		passwordDialog.setCancelable(false);
		passwordInput = (EditText) passwordDialog.getPasswordEdit();
		dialogButton = (Button) passwordDialog.getForgetButton();
		dialogButton.setOnClickListener(this);
		passwordDialog.setConfirmListener(new PasswordDialogCallback(this));
		passwordDialog
				.setCancelListener(new PasswordDialogCancelCallback(this));
		passwordDialog.show();
	}

	private void showBankSelectPopup(View v) {
		// The popup and its view are built once and reused; the adapter is rebuilt on every show
		// from the current buyInfo lists.
		if (popupWindow == null) {
			popupView = LayoutInflater.from(this).inflate(R.layout.buy_select,
					null);
			selectList = (ListView) popupView.findViewById(R.id.select_list);
			popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			popupWindow.setOnDismissListener(new BankPopupDismissListener(this));
		}
		// A transparent background is set so outside touches and back can dismiss the popup on
		// older platform versions.
		ColorDrawable dw = new ColorDrawable(0x0000000);
		popupWindow.setBackgroundDrawable(dw);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Dims the activity window to 40% opacity while the popup shows; this method does not
		// restore it.
		params.alpha = 0.4f;
		getWindow().setAttributes(params);
		popupWindow.showAtLocation((View) v.getParent(), Gravity.BOTTOM, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupView.setOnTouchListener(new BankPopupTouchListener(popupWindow));
		selectAdapter = new BankListAdapter(this,
				buyInfo.getCustomerBindCardInfoLst(),
				buyInfo.getEbizCodeList(), getLayoutInflater(), popupWindow);
		selectAdapter.notifyDataSetChanged();
		selectList.setAdapter(selectAdapter);
		selectList.setOnItemClickListener(new BankSelectItemClickListener(this));
	}

	final void submitBuyOrder() {
		try {
			JSONObject jsonParam = new JSONObject();
			jsonParam.put("customerId", customerId);
			jsonParam.put("productType", productType);
			jsonParam.put("productCode", productCode);
			jsonParam.put("itemCode", itemCode);
			// orderAmount is the trimmed text that passed the amount check in onClick.
			jsonParam.put("orderAmount", orderAmount);
			jsonParam.put("cardBookCode", cardBookCode);
			jsonParam.put("bankCode", bankCode);
			jsonParam.put("password", Md5Util.md5(payPassword));
			jsonParam = SignUtil.signRequest(jsonParam, this);
			LiteHttpClient client = LiteHttpClient.getInstance(this);
			Request request = new Request(ApiUrls.BUY_ORDER_URL).setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", jsonParam.toString());
			new HttpAsyncExcutor().execute(client, request,
					new BuySubmitCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only refreshes while needRefresh is set and the login check passes, then clears the flag
		// so the next resume does not repeat it.
		if (needRefresh && InputValidator.checkLogin(this, false)) {
			requestBuyInfo();
			needRefresh = false;
		}
	}
}
