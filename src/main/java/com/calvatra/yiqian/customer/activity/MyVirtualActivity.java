/*
 * Shows the privilege-principal screen: an available amount, two progress panels (used principal
 * and pending income), an agreement link and a use button. onCreate binds the views and either
 * requests the account info or, when the login check fails, shows only the no-data image.
 * showVirtualInfo is called with virtualInfo, and agreementInfo when there is agreement text,
 * already filled. It uses the flags to choose which panels and buttons appear, computes each
 * percentage and adds a moving label per panel. It then schedules a runnable on a Handler to move
 * each seek bar. onClick routes detail, help, back and use taps, and the use tap picks a product
 * screen by the purchased flag.
 */
package com.calvatra.yiqian.customer.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.activity.WebviewActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.common.util.MoneyFormatter;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.customer.dto.VirtualDTO;
import com.calvatra.yiqian.customer.view.TextMoveLayout;
import com.calvatra.yiqian.product.activity.BuyVirtualActivity;
import com.calvatra.yiqian.product.activity.ProductVirtualActivity;
import com.calvatra.yiqian.product.dto.AgreeMentDTO;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * 我的特权本金
 * 
 */
public class MyVirtualActivity extends BaseActivity implements View.OnClickListener {

	private long customerId;
	private PreferenceHelper userPrefs;
	VirtualDTO virtualInfo;
	AgreeMentDTO agreementInfo;
	int virtualOffset = 0;
	int incomeOffset = 0;
	private int usedPrincipal;//已使用特权本金
	private int totalPrincipal;// 特权本金总数
	int virtualProgress;// 特权本金进度条百分比
	private int pendingIncome;// 特权收益差额
	private int totalIncome;// 特权收益总数
	int incomeProgress;// 特权收益进度条百分比

	public Button backButton;
	public TextView titleView;
	private TextView virtualAmountView;
	private TextView virtualTextView;
	private TextView agreementView;
	private TextView virtualRightView;
	private TextView allVirtualView;
	private TextView incomeRightView;
	private TextView allIncomeView;
	TextView virtualMoveLabel;// 特权进度提示
	TextView incomeMoveLabel;// 收益进度提示
	private Button useButton;
	ImageView noDataView;

	WebView virtualWebView;

	private RelativeLayout detailLayout;
	RelativeLayout virtualLayout;
	RelativeLayout incomeLayout;

	TextMoveLayout virtualTextLayout;
	TextMoveLayout incomeTextLayout;

	SeekBar virtualSeekBar;
	SeekBar incomeSeekBar;
	private String userAgent;

	float virtualSeekPosition = 0;
	float incomeSeekPosition = 0;

	/**
	 * A Handler made with no arguments binds to the looper of the thread that builds the activity,
	 * so the runnable later runs on that thread.
	 */
	Handler virtualHandler = new Handler();
	/**
	 * Both runnables and listeners are given this activity and reach its package-private fields,
	 * such as the progress values and seek bars.
	 */
	Runnable virtualRunnable = new VirtualSeekRunnable(this);

	Handler incomeHandler = new Handler();
	Runnable incomeRunnable = new IncomeSeekRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "特权首页", "", "");
		setContentView(R.layout.my_virtual);

		userPrefs = PreferenceHelper.getPreferences(this, "user");
		// -1 is the fallback when no id is stored; this screen sends it only after the login check
		// passes.
		customerId = userPrefs.getLong("id", -1);
		initViews();

		if (InputValidator.checkLogin(this, false)) {
			requestVirtualInfo();
		} else {
			// When logged out, no request is sent and only the no-data image stays visible.
			noDataView.setVisibility(ImageView.VISIBLE);
			virtualLayout.setVisibility(RelativeLayout.GONE);
			incomeLayout.setVisibility(RelativeLayout.GONE);
			virtualWebView.setVisibility(WebView.GONE);
		}

	}

	/**
	 * 特权本金、收益详情
	 */
	private void requestVirtualInfo() {
		try {
			JSONObject jo = new JSONObject();
			jo.put("customerId", customerId);

			JSONObject jo2 = SignUtil.signRequest(jo, this);
			LiteHttpClient client = LiteHttpClient.getInstance(this);
			Request request = new Request(ApiUrls.VIRTUAL_INFO).setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", jo2.toString());
			HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
			// VirtualInfoCallback receives this activity and handles the reply asynchronously.
			asyncExcutor.execute(client, request, new VirtualInfoCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void showVirtualInfo() {

		// The available principal is shown only when both the account and its value are non-null;
		// otherwise the view keeps its text.
		if (virtualInfo.getVirtualPrincipalAccount() != null
				&& virtualInfo.getVirtualPrincipalAccount().getAvailablePrincipal() != null) {
			virtualAmountView.setText(MoneyFormatter.format(virtualInfo
					.getVirtualPrincipalAccount().getAvailablePrincipal()));
		}
		// Flag "1" shows no data; flag "2" fills the panels; any other value leaves both panels as
		// initViews set them. The flag must not be null, because equals is called on it.
		if (virtualInfo.getShow1_flag().equals("1")) {
			noDataView.setVisibility(ImageView.VISIBLE);
			virtualLayout.setVisibility(RelativeLayout.GONE);
			incomeLayout.setVisibility(RelativeLayout.GONE);

		} else if (virtualInfo.getShow1_flag().equals("2")) {

			if (virtualInfo.getVirtualPrincipalAccount() != null) {
				virtualLayout.setVisibility(RelativeLayout.VISIBLE);
				usedPrincipal = virtualInfo.getVirtualPrincipalAccount()
						.getUsedPrincipal().intValue();
				// Total = used + available, and intValue drops the fraction: used 30.5 and
				// available 89.7 give 120.2, then 120.
				totalPrincipal = virtualInfo.getVirtualPrincipalAccount()
						.getUsedPrincipal().add(virtualInfo.getVirtualPrincipalAccount().getAvailablePrincipal()).intValue();											
				
				// A zero total would make BigDecimal.divide throw ArithmeticException, so the
				// progress is set to 0 instead of dividing.
				if(totalPrincipal!=0)
				{
					virtualRightView.setText(virtualInfo.getVirtualPrincipalAccount().getUsedPrincipal().add(virtualInfo.getVirtualPrincipalAccount().getAvailablePrincipal())+"元");
					// The share is rounded to 2 decimals, half-even, then scaled: used 30 of total
					// 120 gives 0.25, then 25.
					virtualProgress=(int)(new BigDecimal(usedPrincipal).divide(new BigDecimal(totalPrincipal), 2,BigDecimal.ROUND_HALF_EVEN).doubleValue()*100);
					// A nonzero total whose share rounds to 0.00, for example used 0, is raised to
					// 1.
					if(virtualProgress==0)
					{
						virtualProgress=1;				
					}
				}
				else
				{
					virtualProgress=0;
				}
				
				// A new label is built and added to virtualTextLayout on each call.
				virtualMoveLabel = new TextView(this);
				virtualMoveLabel
				.setBackgroundResource(R.drawable.virtual_move);
				virtualMoveLabel.setTextColor(getResources().getColor(
						R.color.virtual_blue));
				virtualMoveLabel.setGravity(Gravity.CENTER);
				virtualMoveLabel.setTextSize(14);
				virtualMoveLabel.setText(virtualInfo
						.getVirtualPrincipalAccount().getUsedPrincipal()+"元");
				// Label height is screen width × 50 / 1920 in integer math: width 1080 gives 28
				// px.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, AndroidUtil
								.getScreenWidth(this)
								* 50 / 1920);
				virtualTextLayout.addView(virtualMoveLabel, params);
				// Width 1080 gives a right edge of 1080 × 200 / 1920 = 112 px; the height is
				// whatever virtualTextLayout reports at this moment.
				virtualMoveLabel.layout(0, 0, AndroidUtil.getScreenWidth(this)
						* 200 / 1920, virtualTextLayout.getHeight());
				virtualMoveLabel.setVisibility(TextView.GONE);

				virtualSeekBar
						.setOnSeekBarChangeListener(new VirtualSeekListener(
								this));
				// Disabled so the user cannot drag it; a max of 100 lets virtualProgress act as a
				// percentage.
				virtualSeekBar.setEnabled(false);
				virtualSeekBar.setMax(100);
				// The runnable is posted with a 500 ms delay, not run at once.
				virtualHandler.postDelayed(virtualRunnable, 500);
			
			}

			else {
				virtualLayout.setVisibility(RelativeLayout.GONE);
			}

			if (virtualInfo.getProductSummaryInfo() != null) {

				incomeLayout.setVisibility(RelativeLayout.VISIBLE);
				// Pending = total income amount − total income, truncated by intValue: 200 − 150
				// gives 50.
				pendingIncome = (virtualInfo.getProductSummaryInfo()
						.getTotalIncomeAmount().subtract(virtualInfo
						.getProductSummaryInfo().getTotalIncome())).intValue();

				totalIncome = virtualInfo.getProductSummaryInfo()
						.getTotalIncomeAmount().intValue();
				if(totalIncome!=0)
				{
					incomeRightView.setText(virtualInfo
							.getProductSummaryInfo().getTotalIncomeAmount()+"元");
					// Same scheme as the principal bar: pending 50 of 200 gives 0.25, then 25; a
					// nonzero total whose share rounds to 0 becomes 1.
					incomeProgress=(int)(new BigDecimal(pendingIncome).divide(new BigDecimal(totalIncome), 2,BigDecimal.ROUND_HALF_EVEN).doubleValue()*100);
					if(incomeProgress==0)
					{
						incomeProgress=1;
					}
				}
				else
				{
					incomeProgress=0;
				}				
				
				incomeMoveLabel = new TextView(this);
				incomeMoveLabel
						.setBackgroundResource(R.drawable.virtual_move);
				incomeMoveLabel.setTextColor(getResources().getColor(
						R.color.virtual_yellow));
				incomeMoveLabel.setGravity(Gravity.CENTER);
				incomeMoveLabel.setTextSize(14);
				// The label shows the exact BigDecimal difference plus "元", while pendingIncome
				// holds it truncated.
				incomeMoveLabel.setText(virtualInfo.getProductSummaryInfo()
						.getTotalIncomeAmount()
						.subtract(
								virtualInfo.getProductSummaryInfo()
										.getTotalIncome())+"元");
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, AndroidUtil
								.getScreenWidth(this)
								* 50 / 1920);
				incomeTextLayout.addView(incomeMoveLabel, params);
				incomeMoveLabel
						.layout(0, 0, AndroidUtil.getScreenWidth(this) * 200
								/ 1920, incomeTextLayout.getHeight());
				incomeMoveLabel.setVisibility(TextView.GONE);

				incomeSeekBar
						.setOnSeekBarChangeListener(new IncomeSeekListener(
								this));
				incomeSeekBar.setEnabled(false);
				incomeSeekBar.setMax(100);
				// The income bar gets its own handler and runnable, also after 500 ms.
				incomeHandler.postDelayed(incomeRunnable, 500);
			
			}

			else {
				incomeLayout.setVisibility(RelativeLayout.GONE);
			}

		}
		// When text is present, agreementInfo and its inner DTO must already be set, because the
		// link name is read from them.
		if (virtualInfo.getText() != null
				&& !virtualInfo.getText().equals("")) {
			String strMore = agreementInfo.getAgreeMentDTO().getAgreeMentName();
			SpannableString ss = new SpannableString(strMore);
			// The span covers the whole agreement name, which is appended after the text.
			ss.setSpan(new AgreementSpan(this, strMore), 0, strMore.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			agreementView.setText(virtualInfo.getText());
			agreementView.append(ss);
			// LinkMovementMethod lets taps in the TextView reach the span.
			agreementView.setMovementMethod(LinkMovementMethod.getInstance());
		}

		// Flag "0" hides the use button and the agreement; flag "1" shows both and wires the
		// button; other values leave them hidden from initViews.
		if (virtualInfo.getShow2_flag().equals("0")) {
			useButton.setVisibility(RelativeLayout.GONE);
			agreementView.setVisibility(TextView.GONE);
		}

		else if (virtualInfo.getShow2_flag().equals("1")) {
			useButton.setVisibility(RelativeLayout.VISIBLE);
			agreementView.setVisibility(TextView.VISIBLE);
			useButton.setText("立即使用");
			useButton.setOnClickListener(this);
		}

	}

	/**
	 * 初始化页面
	 */
	private void initViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("特权本金");

		virtualWebView = (WebView) findViewById(R.id.my_virtual_web);
		virtualWebView.setVisibility(WebView.GONE);
		userAgent = virtualWebView.getSettings().getUserAgentString();
		virtualWebView.getSettings().setUserAgentString(
				userAgent.replace(userAgent, "yqapp_android"));
		virtualWebView.setWebViewClient(new VirtualWebViewClient(this));
		// JavaScript is enabled for pages loaded in this WebView, which stays hidden here.
		virtualWebView.getSettings().setJavaScriptEnabled(true);

		virtualAmountView = (TextView) findViewById(R.id.my_virtual);
		virtualTextView = (TextView) findViewById(R.id.my_virtual_text);
		agreementView = (TextView) findViewById(R.id.my_virtual_agreement);
		virtualRightView = (TextView) findViewById(R.id.virtual_right);
		allVirtualView = (TextView) findViewById(R.id.all_virtual);
		incomeRightView = (TextView) findViewById(R.id.income_right);
		allIncomeView = (TextView) findViewById(R.id.all_income);

		virtualTextLayout = (TextMoveLayout) findViewById(R.id.virtual_textLayout);
		incomeTextLayout = (TextMoveLayout) findViewById(R.id.income_textLayout);

		virtualSeekBar = (SeekBar) findViewById(R.id.virtual_seekbar);
		incomeSeekBar = (SeekBar) findViewById(R.id.income_seekbar);

		noDataView = (ImageView) findViewById(R.id.my_virtual_no_data);
		// The agreement and the use button start hidden, and showVirtualInfo reveals them only for
		// show2_flag "1".
		agreementView.setVisibility(TextView.GONE);
		useButton = (Button) findViewById(R.id.my_virtual_button);
		useButton.setVisibility(RelativeLayout.GONE);
		detailLayout = (RelativeLayout) findViewById(R.id.my_virtual_detail);

		virtualLayout = (RelativeLayout) findViewById(R.id.virtual_rl);
		incomeLayout = (RelativeLayout) findViewById(R.id.income_rl);

		virtualTextView.setOnClickListener(this);
		detailLayout.setOnClickListener(this);

		((GradientDrawable) virtualLayout.getBackground())
				.setColor(getResources().getColor(R.color.virtual_blue));
		((GradientDrawable) incomeLayout.getBackground()).setColor(getResources().getColor(R.color.virtual_yellow));		
		((GradientDrawable)allVirtualView.getBackground()).setColor(getResources().getColor(R.color.left_blue));
		((GradientDrawable)allIncomeView.getBackground()).setColor(getResources().getColor(R.color.left_yellow));

	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.my_virtual_detail:
			startActivity(new Intent(this, MyVirtualDetailActivity.class));
			break;

		case R.id.my_virtual_button:
			// Purchased flag "0" opens the product screen and "1" opens the buy screen, both with
			// the same four extras; any other value opens nothing.
			if (virtualInfo.getPurchasedFlag().equals("0")) {
				i = new Intent(this, ProductVirtualActivity.class);
				Bundle bundle = new Bundle();

				bundle.putString("productCode", virtualInfo.getProductCode());
				bundle.putString("productType", virtualInfo.getProductType());
				bundle.putString("productName", virtualInfo.getProductName());
				bundle.putString("itemCode", virtualInfo.getItemCode());

				i.putExtras(bundle);
				startActivity(i);
			} else if (virtualInfo.getPurchasedFlag().equals("1")) {

				i = new Intent(this, BuyVirtualActivity.class);
				Bundle bundle = new Bundle();

				bundle.putString("productCode", virtualInfo.getProductCode());
				bundle.putString("productType", virtualInfo.getProductType());
				bundle.putString("productName", virtualInfo.getProductName());
				bundle.putString("itemCode", virtualInfo.getItemCode());

				i.putExtras(bundle);
				startActivity(i);
			}
			break;

		case R.id.my_virtual_text:
			// The static page type must be set before startActivity; this screen uses 6.
			WebviewActivity.type = 6;
			startActivity(new Intent(this, WebviewActivity.class));
			break;

		case R.id.back:
			finish();
			break;

		default:
			break;
		}

	}

}
