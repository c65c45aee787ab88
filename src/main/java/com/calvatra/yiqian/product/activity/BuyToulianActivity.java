/*
 * Runs the purchase screen for the product named in the launch extras. It reads the cached user
 * profile and posts a signed request for purchase info; when the reply arrives, showBuyInfo fills
 * the amount hint, the agreement links, the bank card area and the buy button. A buy click
 * validates the amount, the card, the name and ID, and the agreement, then opens a password
 * dialog. Confirming the dialog posts the signed order with an MD5 of the password and opens
 * BuyWaitActivity. The fields buyInfo, cardBookCode and bankCode are shared across these steps,
 * and bindViews must run before showBuyInfo.
 */
package com.calvatra.yiqian.product.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.common.config.ImageUrlBuilder;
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
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

import org.json.JSONObject;

/**
 * 投连产品购买
 */
public class BuyToulianActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Public static, so any code can ask for a refresh; onResume clears it only after its network
	 * check passes and a reload is queued.
	 */
	public static boolean shouldReload = false;
	/**
	 * Holds the plain password taken from the dialog; it is hashed only when submitBuy puts it
	 * into the request.
	 */
	String payPassword;
	private String orderAmount;

	/**
	 * The card used for payment. showBuyInfo sets it to the first bound card, a popup selection
	 * replaces it, and submitBuy sends it. It stays null when no card is bound.
	 */
	String cardBookCode;
	String bankCode;

	/**
	 * A value of "-1" means the preference was missing; bindViews then shows the name and ID form,
	 * and a buy click overwrites both fields from that form.
	 */
	private String realName;
	private String idNoStar;
	/**
	 * Stays -1 when no id is stored; it is sent as-is in both requests.
	 */
	long customerId;
	/**
	 * Read again from preferences on each card-row click, so a pay password set after this screen
	 * opened is seen.
	 */
	private boolean hasPayPwd;

	BuyInfoDTO buyInfo;
	BuyXingYeDTO buyXingYeInfo;
	AgreeMentDTO agreeMentInfo;
	private BankListAdapter bankListAdapter;

	private PreferenceHelper userPrefs;

	// 标题相关
	public Button backButton;
	public TextView titleView;

	private EditText moneyInput; // 投资金额
	private EditText nameInput; // 投资人姓名
	private EditText idInput; // 投资人身份证
	EditText payPwdInput; // 支付密码输入框
	TextView bankNameView; // 支付银行名称
	private TextView cardView; // 已绑定银行卡号
	private TextView agreementView; // 同意协议

	private LinearLayout nameIdLayout; // 输入姓名证件号
	private LinearLayout selectLayout; // 选择银行卡
	private LinearLayout bankLayout; // 银行卡
	ImageView bankIconView; // 银行卡图标
	private ImageView iconView; // 银行卡图标
	private CheckBox agreeCheckBox; // 勾选协议
	Button buyButton; // 购买按钮
	private Button dialogButton;// 忘记密码
	private Button bankRangeButton; // 支持银行范围

	/**
	 * Created anew for each buy attempt in showPayPwdDialog.
	 */
	PasswordDialog payPwdDialog;
	/**
	 * Built lazily in showSelectPopup and set back to null whenever it is dismissed by a touch or
	 * a selection, so the next call rebuilds it.
	 */
	PopupWindow selectPopup;
	private View popupView;
	ListView selectList; // 选择银行卡

	String productType;
	String productCode;
	private String itemCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TrackUtil.trackView(this, "投连购买", "", "");
		// 从本地获取用户的基础信息
		userPrefs = PreferenceHelper.getInstance(this, "user");
		// The defaults -1L and "-1" act as "not stored" markers that later checks compare against.
		customerId = userPrefs.getLong("id", -1L);
		realName = userPrefs.getString("realName", "-1");
		idNoStar = userPrefs.getString("idnoStar", "-1");

		setContentView(R.layout.buy_toulian);

		// Extras are required here; a launch without them fails on the first getString.
		Bundle bundle = getIntent().getExtras();
		productType = bundle.getString("productType");
		productCode = bundle.getString("productCode");
		itemCode = bundle.getString("itemCode");

		// Without a network at creation the views are not bound here. A later onResume with
		// shouldReload set binds them before reloading.
		if (InputValidator.checkNetwork(BuyToulianActivity.this, false)) {
			// 拉取购买页面所需的信息(投连)
			requestBuyInfo();
			// This runs right after the async request is queued. The views must be bound before
			// onSuccess calls showBuyInfo, so this depends on the callback arriving after this
			// call returns.
			bindViews();
		}
	}

	// 拉取购买页面所需的信息(投连)
	private void requestBuyInfo() {
		// Builds the parameters, signs them and posts them asynchronously. An exception while
		// building is printed and swallowed, so no callback runs and the page keeps its inert
		// button.
		try {
			JSONObject jsonParam = new JSONObject();
			jsonParam.put("customerId", customerId);
			jsonParam.put("productCode", productCode);
			jsonParam.put("itemCode", itemCode);
			jsonParam.put("productType", productType);
			// The body sent is the signed object that SignUtil returns, not jsonParam itself.
			JSONObject reqJson = SignUtil.signRequest(jsonParam, this);
			LiteHttpClient client = LiteHttpClient.getInstance(this);
			Request request = new Request(ApiUrls.BUY_INFO_URL).setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", reqJson.toString());
			HttpAsyncExcutor httpAsyncExcutor = new HttpAsyncExcutor();
			httpAsyncExcutor.execute(client, request,
					new HttpModelHandler<BuyInfoDTO>() {
						@Override
						protected void onSuccess(BuyInfoDTO data, Response res) {
							buyInfo = data;
							// The agreement list is cached here because both showBuyInfo and
							// AgreementClickSpan read agreeMentInfo.
							agreeMentInfo = buyInfo.getAgreementList();
							showBuyInfo();
						}

						@Override
						protected void onFailure(HttpException e, Response res) {
						// Only the trace is printed; buyInfo stays null, so the bank-range click
						// returns early and the buy button never gets a listener.
						e.printStackTrace();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("购买");

		moneyInput = (EditText) findViewById(R.id.buy_toulian_money);

		nameInput = (EditText) findViewById(R.id.buy_toulian_name);
		idInput = (EditText) findViewById(R.id.buy_toulian_ID);
		bankNameView = (TextView) findViewById(R.id.buy_toulian_bank_name);
		cardView = (TextView) findViewById(R.id.buy_toulian_card);
		agreementView = (TextView) findViewById(R.id.buy_toulian_agreement);
		agreeCheckBox = (CheckBox) findViewById(R.id.buy_toulian_checkbox);
		nameIdLayout = (LinearLayout) findViewById(R.id.buy_toulian_ll);
		selectLayout = (LinearLayout) findViewById(R.id.buy_toulian_select);
		bankLayout = (LinearLayout) findViewById(R.id.buy_toulian_bank);
		bankIconView = (ImageView) findViewById(R.id.buy_toulian_bank_icon);
		iconView = (ImageView) findViewById(R.id.buy_toulian_icon);
		buyButton = (Button) findViewById(R.id.buy_toulian_button);
		bankRangeButton = (Button) findViewById(R.id.toulian_bank_range);
		// The button stays inert until showBuyInfo confirms the product can be bought.
		buyButton.setClickable(false);
		bankRangeButton.setOnClickListener(this);
		// Either marker being "-1" is enough to ask for both fields.
		if (realName.equals("-1") || idNoStar.equals("-1")) {
			nameIdLayout.setVisibility(View.VISIBLE);
		}
	}

	// 加载数据和设置图片
	final void showBuyInfo() {
		// With a unit price of 1000, the hint reads "1000元起购，每1000元累加".
		moneyInput.setHint(new StringBuilder(String.valueOf(buyInfo
				.getDetailProperties().getUnit_price()))
				.append("元起购，每")
				.append(buyInfo.getDetailProperties().getUnit_price())
				.append("元累加").toString());
		// 协议
		if (agreeMentInfo.getAgreeMents() != null) {
			// setText resets the view, so a second load after onResume rebuilds the agreement text
			// instead of appending to the old one.
			agreementView.setText("同意");
			for (int i = 0; i < agreeMentInfo.getAgreeMents().size(); i++) {
				String textView = agreeMentInfo.getAgreeMents().get(i)
						.getShowTextLeft();
				String agreeMentName = agreeMentInfo.getAgreeMents().get(i)
						.getAgreeMentName();
				String textView1 = agreeMentInfo.getAgreeMents().get(i)
						.getShowTextRight();
				// Each agreement name becomes a clickable span carrying its index i, wrapped by
				// its left and right texts; with two agreements the view reads "同意" + L0 + name0 +
				// R0 + L1 + name1 + R1.
				SpannableString span = new SpannableString(agreeMentName);
				span.setSpan(new AgreementClickSpan(this, agreeMentName, i), 0,
						agreeMentName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				agreementView.append(textView);
				agreementView.append(span);
				agreementView.append(textView1);
			}
			// Without LinkMovementMethod the ClickableSpans would not receive taps.
			agreementView.setMovementMethod(LinkMovementMethod.getInstance());
		}

		// 根据是否有资产信息显示不同的银行卡布局
		if (buyInfo.getIsHasAssetInfo().equals("0")) {
			selectLayout.setVisibility(View.VISIBLE);
			bankLayout.setVisibility(View.GONE);
			selectLayout.setOnClickListener(this);

			if (buyInfo.getCustomerBindCardInfoLst() != null) {
				// The first card in the list becomes the default payment card.
				cardBookCode = buyInfo.getCustomerBindCardInfoLst().get(0)
						.getCardBookCode();
				bankCode = buyInfo.getCustomerBindCardInfoLst().get(0)
						.getBankCode();
				// The icon URL is ImageUrlBuilder's result for bankCode + ".png", cached on disk
				// by Glide.
				Glide.with(this)
						.load(ImageUrlBuilder.buildUrl(bankCode + ".png", this))
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(bankIconView);

				bankNameView.setText(new StringBuilder(String.valueOf(buyInfo
						.getCustomerBindCardInfoLst().get(0).getBankName()))
						.append("(")
						.append(buyInfo.getCustomerBindCardInfoLst().get(0)
								.getCardBookCodeSub()).append(")").toString());
			} else {
				// This exact label is what onClick compares against to choose between adding a
				// card and opening the popup, and it is also what checkBankCard receives.
				bankNameView.setText("添加银行卡");
				bankIconView.setImageResource(R.drawable.add_bank);
			}

		} else {
			selectLayout.setVisibility(View.GONE);
			bankLayout.setVisibility(View.VISIBLE);

			// In this branch the card is fixed to the first bound card and cannot be changed from
			// this screen.
			if (buyInfo.getCustomerBindCardInfoLst() != null) {
				cardBookCode = buyInfo.getCustomerBindCardInfoLst().get(0)
						.getCardBookCode();
				bankCode = buyInfo.getCustomerBindCardInfoLst().get(0)
						.getBankCode();

				Glide.with(this)
						.load(ImageUrlBuilder.buildUrl(bankCode + ".png", this))
						.diskCacheStrategy(DiskCacheStrategy.ALL).into(iconView);
				cardView.setText(new StringBuilder(String.valueOf(buyInfo
						.getCustomerBindCardInfoLst().get(0).getBankName()))
						.append("(")
						.append(buyInfo.getCustomerBindCardInfoLst().get(0)
								.getCardBookCodeSub()).append(")").toString());
			}
		}

		// 购买按钮
		if (!buyInfo.isPurchaseFlag()) {
			buyButton.setText(buyInfo.getBtnText());
			buyButton.setClickable(false);
		} else if (!buyInfo.isInsuranceBuyFlag()) {
			buyButton.setText(buyInfo.getInsuranceBtnText());
			buyButton.setClickable(false);
		} else {
			buyButton.setText("购买");
			buyButton.setOnClickListener(this);
			buyButton.setClickable(true);
			buyButton.setBackgroundResource(R.drawable.round_button);
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;

		switch (view.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.btn_input_dialog:
			// These static fields configure PayPwdForgetActivity before it starts; both are set to
			// 0 here.
			PayPwdForgetActivity.returnResult = 0;
			PayPwdForgetActivity.showRealNameForm = 0;
			// 忘记密码
			intent = new Intent(BuyToulianActivity.this,
					PayPwdForgetActivity.class);
			startActivity(intent);
			break;

		case R.id.buy_toulian_select:
			// Preferences are re-read because the pay-password flag may have changed since
			// onCreate.
			userPrefs = PreferenceHelper.getInstance(this, "user");
			hasPayPwd = userPrefs.getBoolean("hasPayPwd", false);

			// 选择银行卡
			if (bankNameView.getText().toString().equals("添加银行卡")) {
				if (hasPayPwd) {
					BindBankMessageActivity.bindStatus = 4;
					BindMoneyStateActivity.pendingState = 4;
					BindMoneyConfirmActivity.confirmStatus = 4;
					BindXingYeActivity.statusCode = 4;
					BindXingYeMobileActivity.bindMode = 4;
					intent = new Intent(BuyToulianActivity.this,
							InputBankNumberActivity.class);
					startActivity(intent);
				} else {
					PayPwdSetActivity.bindStep = 5;
					intent = new Intent(BuyToulianActivity.this,
							PayPwdSetActivity.class);
					startActivity(intent);
				}
			} else {
				showSelectPopup(view);
			}
			break;

		case R.id.buy_toulian_button:
			// 购买
			orderAmount = moneyInput.getText().toString().trim();
			// 0 is View.VISIBLE, so this branch is the selectable-card layout, the only one where
			// the card label is validated.
			if (selectLayout.getVisibility() == 0) {
				// The checks short-circuit: card first, then the amount against the unit price and
				// the single-item limit.
				if (InputValidator
						.checkBankCard(BuyToulianActivity.this, bankNameView.getText()
								.toString())
						&& InputValidator.checkAmount(BuyToulianActivity.this,
								orderAmount,
								buyInfo.getDetailProperties().getUnit_price(),
								buyInfo.getDetailProperties()
								.getItem_single_limit())) {
					// The form is visible only when the stored profile lacked a name or ID; the
					// name is checked against a limit of 20.
					if (nameIdLayout.getVisibility() == View.VISIBLE) {
						realName = nameInput.getText().toString().trim();
						idNoStar = idInput.getText().toString().trim();
						if (InputValidator.checkName(this, realName, 20)
								&& InputValidator.checkIdNo(this, idNoStar)
								&& InputValidator.checkAgreement(this, agreeCheckBox)) {
							// The button is disabled before the dialog to block a second
							// submission; dialog cancel or a failed order re-enables it.
							buyButton.setClickable(false);
							showPayPwdDialog();
						}
					} else {
						if (InputValidator.checkAgreement(this, agreeCheckBox)) {
							buyButton.setClickable(false);
							showPayPwdDialog();
						}
					}
				}
			} else {
				// In the fixed-card layout the card is not checked, only the amount.
				if (InputValidator.checkAmount(BuyToulianActivity.this, orderAmount,
						buyInfo.getDetailProperties().getUnit_price(), buyInfo
						.getDetailProperties().getItem_single_limit())) {
					if (nameIdLayout.getVisibility() == View.VISIBLE) {
						realName = nameInput.getText().toString().trim();
						idNoStar = idInput.getText().toString().trim();
						if (InputValidator.checkName(this, realName, 20)
								&& InputValidator.checkIdNo(this, idNoStar)
								&& InputValidator.checkAgreement(this, agreeCheckBox)) {
							buyButton.setClickable(false);
							showPayPwdDialog();
						}
					} else {
						if (InputValidator.checkAgreement(this, agreeCheckBox)) {
							buyButton.setClickable(false);
							showPayPwdDialog();
						}
					}
				}
			}
			break;

		case R.id.toulian_bank_range:
			// buyInfo is null until the first successful info response, so the link has no URL
			// before that.
			if (buyInfo == null) {
				break;
			}
			// WebviewActivity reads the static type, so it is set to 1 before launch; the URL
			// comes from pro_banklist.
			WebviewActivity.type = 1;
			intent = new Intent(BuyToulianActivity.this, WebviewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", buyInfo.getPro_banklist());
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		}
	}

	// 支付密码的弹出框
	private void showPayPwdDialog() {
		payPwdDialog = new PasswordDialog(BuyToulianActivity.this);
		// The dialog is not cancelable, so only its confirm and cancel listeners close it, and
		// each of them settles the buy button's state.
		payPwdDialog.setCancelable(false);
		payPwdInput = (EditText) payPwdDialog.getPasswordEdit();
		dialogButton = (Button) payPwdDialog.getForgetButton();
		// The forget button is routed to this activity's onClick, which dispatches by view id.
		dialogButton.setOnClickListener(this);
		payPwdDialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The password is captured before dismissing, for submitBuy to hash.
				payPassword = payPwdInput.getText().toString().trim();

				// 隐藏软键盘
				InputMethodManager inputManager = (InputMethodManager) payPwdInput
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden first so it does not stay open over the page after the
				// dialog closes.
				inputManager.hideSoftInputFromWindow(payPwdInput
						.getApplicationWindowToken(), 0);
				payPwdDialog.dismiss();
				// 购买投连
				submitBuy();
			}
		});

		payPwdDialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				payPwdDialog.dismiss();
				// Cancelling re-enables the buy button that was disabled before the dialog opened.
				buyButton.setClickable(true);
			}
		});
		payPwdDialog.show();
	}

	// 选择银行卡的弹出框
	private void showSelectPopup(View view) {
		if (selectPopup == null) {
			popupView = LayoutInflater.from(BuyToulianActivity.this).inflate(
					R.layout.buy_select, null);
			selectList = (ListView) popupView.findViewById(R.id.select_list);
			selectPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Restores the window alpha that is dimmed to 0.4 when the popup is shown.
			selectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams params = BuyToulianActivity.this
							.getWindow().getAttributes();
					params.alpha = 1f;
					BuyToulianActivity.this.getWindow().setAttributes(params);
				}
			});
		}
		// A fully transparent background is set along with outside-touchable, so taps outside the
		// popup close it.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		selectPopup.setBackgroundDrawable(dw);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.4f;
		getWindow().setAttributes(params);
		// The popup is anchored to the bottom of the clicked row's parent.
		selectPopup.showAtLocation((View) view.getParent(), Gravity.BOTTOM, 0, 0);
		selectPopup.setFocusable(true);
		selectPopup.setOutsideTouchable(true);
		selectPopup.update();
		// Any touch on the popup root dismisses it and drops the reference; returning false leaves
		// the touch unconsumed.
		popupView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (selectPopup != null && selectPopup.isShowing()) {
					selectPopup.dismiss();
					selectPopup = null;
				}
				return false;
			}
		});

		// 加载银行卡信息
		bankListAdapter = new BankListAdapter(BuyToulianActivity.this,
				buyInfo.getCustomerBindCardInfoLst(), buyInfo.getEbizCodeList(),
				getLayoutInflater(), selectPopup);
		bankListAdapter.notifyDataSetChanged();
		selectList.setAdapter(bankListAdapter);

		// 点击选择不同的银行卡
		selectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
									int position, long id) {
				// The position just past the last card is the extra "add card" row; with 2 cards,
				// positions 0 and 1 select a card and position 2 adds one.
				if (position == buyInfo.getCustomerBindCardInfoLst().size()) {
					// 添加银行卡: the number comes first, as from the select row
					BindBankMessageActivity.bindStatus = 4;
					BindMoneyStateActivity.pendingState = 4;
					BindMoneyConfirmActivity.confirmStatus = 4;
					BindXingYeActivity.statusCode = 4;
					BindXingYeMobileActivity.bindMode = 4;
					Intent intent = new Intent(BuyToulianActivity.this,
							InputBankNumberActivity.class);
					startActivity(intent);
				} else {
					// 选择某个银行卡
					bankNameView.setText(new StringBuilder(String
							.valueOf(buyInfo.getCustomerBindCardInfoLst()
									.get(position).getBankName())).append("(")
							.append(buyInfo.getCustomerBindCardInfoLst().get(position)
									.getCardBookCodeSub()).append(")").toString());

					// 设置图片
					cardBookCode = buyInfo.getCustomerBindCardInfoLst().get(position)
							.getCardBookCode();
					bankCode = buyInfo.getCustomerBindCardInfoLst().get(position)
							.getBankCode();
					Glide.with(BuyToulianActivity.this)
							.load(ImageUrlBuilder.buildUrl(bankCode + ".png",
									BuyToulianActivity.this))
							.diskCacheStrategy(DiskCacheStrategy.ALL).into(bankIconView);

					// Dropping the reference forces the next showSelectPopup call to build a fresh
					// popup.
					selectPopup.dismiss();
					selectPopup = null;
				}
			}
		});
	}

	// 购买投连
	final void submitBuy() {
		// Sends the order fields collected earlier: the amount from the buy click, the card from
		// showBuyInfo or the popup, and the password from the dialog. On success the reply is
		// stored and BuyWaitActivity opens while this activity stays on the stack.
		try {
			JSONObject jsonParam = new JSONObject();
			jsonParam.put("customerId", customerId);
			jsonParam.put("productType", productType);
			jsonParam.put("productCode", productCode);
			jsonParam.put("itemCode", itemCode);
			jsonParam.put("orderAmount", orderAmount);
			jsonParam.put("cardBookCode", cardBookCode);
			jsonParam.put("bankCode", bankCode);
			// Only the MD5 of the password goes into the request.
			jsonParam.put("password", Md5Util.md5(payPassword));

			JSONObject reqJson = SignUtil.signRequest(jsonParam, this);
			LiteHttpClient client = LiteHttpClient.getInstance(this);
			Request request = new Request(ApiUrls.BUY_URL).setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", reqJson.toString());
			HttpAsyncExcutor httpAsyncExcutor = new HttpAsyncExcutor();
			httpAsyncExcutor.execute(client, request,
					new HttpModelHandler<BuyXingYeDTO>() {
						@Override
						protected void onSuccess(BuyXingYeDTO data, Response res) {
							buyXingYeInfo = data;
							Intent intent = new Intent(BuyToulianActivity.this,
									BuyWaitActivity.class);
							startActivity(intent);
						}

						@Override
						protected void onFailure(HttpException e, Response res) {
						// A failure re-enables the button so the user can try again.
						buyButton.setClickable(true);
							e.printStackTrace();
						}
					});
		} catch (Exception e) {
			// When building the request throws, no callback runs and the buy button stays
			// unclickable.
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// When the network check fails the flag stays set, so the next resume tries again.
		if (shouldReload && InputValidator.checkNetwork(BuyToulianActivity.this, false)) {
			// This hides the name and ID form because the reload follows setup elsewhere. Note
			// that showBuyInfo never shows it again.
			if (nameIdLayout == null) {
				bindViews();
			}
			nameIdLayout.setVisibility(View.GONE);
			requestBuyInfo();
			shouldReload = false;
		}
	}
}
