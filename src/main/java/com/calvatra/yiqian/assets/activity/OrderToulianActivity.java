/*
 * Shows the details of one purchase order from the launching Intent's extras and can fetch a
 * policy-benefit document. onCreate reads the extras, and reads the revisit flag, product code and
 * customer id only for the 购买成功 status. bindViews then sets view visibility, and showOrder fills
 * in the text. Tapping the policy text checks the network and posts a signed JSON request.
 * showProtocolDialog shows htmlContent in a ConfirmDialog's WebView, and requestIncome posts a
 * signed customer/order request. Both of these are package-visible and final, and their replies go
 * to callback objects that receive this activity.
 */
package com.calvatra.yiqian.assets.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.calvatra.yiqian.product.dialog.ConfirmDialog;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import org.json.JSONObject;

/** 投连订单
 * 
 *
 */
public class OrderToulianActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Wired to onClick, whose R.id.back case finishes the activity.
	 */
	public Button backButton;
	public TextView titleView;
	
	private ImageView statusImage;
	private ImageView orderIcon;
	private TextView statusText;
	private TextView currentAssetsText;
	private TextView dayIncomeText;
	private TextView totalIncomeText;
	private TextView orderNoText;
	private TextView productNameText;
	private TextView payMoneyText;
	private TextView payAccountText;
	private TextView successDateText;
	private TextView incomeDateText;
	private TextView policyInterestText;
	private LinearLayout firstLayout;
	private LinearLayout secondLayout;
	/**
	 * bindViews makes this visible only when the status is 购买成功 and revisitFlag is "1"; otherwise
	 * it keeps its layout-defined visibility.
	 */
	LinearLayout thirdLayout;
	
	private String orderStatus;// 订单状态
	/**
	 * Set only for 购买成功 orders; for any other status it stays null, as do productCode and
	 * customerId's source values.
	 */
	private String revisitFlag;// 是否需要回访
	/**
	 * Goes into the policy request body; when it is null, JSONObject.put removes the key, so the
	 * request carries only orderNo.
	 */
	private String productCode;// 产品号码
	private String reserveValueOne;
	private String reserveValueTwo;
	private String reserveValueThree;
	private String orderNo;// 订单号
	private String productName;// 产品名称
	private String payMoney;// 支付金额
	private String bankCode;// 银行卡代码
	private String payAccount;// 支付账号
	private String successDate;// 交易成功时间
	private String incomeDate;// 开始计息时间

	/**
	 * Stays 0 unless the status is 购买成功, and getLong also returns 0 when the "id" extra is
	 * missing; requestIncome sends it as is.
	 */
	private long customerId;// 用户ID
	
	// 保单利益说明
	String htmlContent;//HTML代码
	private WebView protocolWebView;//协议WebView
    private String userAgent;
    /**
     * Created anew on each showProtocolDialog call, which also replaces protocolWebView and
     * userAgent.
     */
    ConfirmDialog protocolDialog;//协议对话框
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackUtil.trackView(OrderToulianActivity.this,
				"投连订单详情" , "", "");
		setContentView(R.layout.order_toulian);

		//获取参数信息
		Bundle extras = getIntent().getExtras();
		orderStatus = extras.getString("orderStatus");
		// Preconditions: extras and orderStatus must be non-null, because the equals call
		// dereferences the status.
		if(orderStatus.equals("购买成功")) {
			revisitFlag = extras.getString("revisitFlag");
			productCode = extras.getString("productCode");
			customerId = extras.getLong("id");
		}
		
		// These fields are read for every status, unlike the three above.
		orderNo = extras.getString("orderNo");
		productName = extras.getString("productName");
		payMoney = extras.getString("payMoney");
		bankCode = extras.getString("bankCode");
		payAccount = extras.getString("payAccount");
		successDate = extras.getString("successDate");
		incomeDate = extras.getString("incomeDate");

		// 初始化控件
		bindViews();
		// 填充订单信息
		showOrder();
	}

	/** 获取控件对象 */
	private void bindViews() {
		backButton = (Button) OrderToulianActivity.this.findViewById(R.id.back);
		backButton.setOnClickListener(this);
		// 标题
		titleView = (TextView) OrderToulianActivity.this.findViewById(R.id.title);
		titleView.setText("订单明细");
		// 状态图
		statusImage = (ImageView) findViewById(R.id.toulian_status_img);
		// 订单图标
		orderIcon = (ImageView) findViewById(R.id.toulian_order_icon);
		// 订单状态
		statusText = (TextView) findViewById(R.id.toulian_status_tv);
		// 订单当前价值
		currentAssetsText = (TextView) findViewById(R.id.toulian_current_assets);
		// 日收益
		dayIncomeText = (TextView) findViewById(R.id.toulian_day_income);
		// 总收益
		totalIncomeText = (TextView) findViewById(R.id.toulian_total_income);
		// 订单号
		orderNoText = (TextView) findViewById(R.id.toulian_order_number);
		// 产品名称
		productNameText = (TextView) findViewById(R.id.toulian_product_name);
		// 支付金额
		payMoneyText = (TextView) findViewById(R.id.toulian_pay_money);
		// 支付账号
		payAccountText = (TextView) findViewById(R.id.toulian_pay_account);
		// 成功日期
		successDateText = (TextView) findViewById(R.id.toulian_success_date);
		// 计息日期
		incomeDateText = (TextView) findViewById(R.id.toulian_income_date);
		// 保单利益说明
		policyInterestText = (TextView) findViewById(R.id.toulian_policy_interest);
		policyInterestText.setOnClickListener(this);
		//--布局
		firstLayout = (LinearLayout) findViewById(R.id.toulian_ll1);
		secondLayout =(LinearLayout) findViewById(R.id.toulian_ll2);
		thirdLayout = (LinearLayout) findViewById(R.id.toulian_ll3);
		// firstLayout is hidden for every status. secondLayout is hidden for any status other than
		// 购买成功.
		firstLayout.setVisibility(View.GONE);
		if(orderStatus.equals("购买成功")) {
			// For a 购买成功 order, revisitFlag must be non-null here or equals throws; values other
			// than "1" leave thirdLayout as the layout defines it.
			if(revisitFlag.equals("1")) {
				thirdLayout.setVisibility(View.VISIBLE);
			}
		}else { //未购买成功
			secondLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Sends the policy request only when checkNetwork returns true; otherwise the tap has no
		// effect here.
		case R.id.toulian_policy_interest:	
			// 检查网络
			if (InputValidator.checkNetwork(OrderToulianActivity.this, false)) {
				//获取保单协议
				requestPolicyInterest();
			}
			break;
		case R.id.back:
			OrderToulianActivity.this.finish();
			break;
		default:
			break;
		}
	}

	/** 填充订单信息 */
	private void showOrder() {

		//状态
		statusImage.setImageResource(getStatusIconRes(orderStatus));
		
		// 银行图标
		Glide.with(OrderToulianActivity.this).load(ImageUrlBuilder.buildImageUrl(bankCode + ".png", OrderToulianActivity.this)).diskCacheStrategy(DiskCacheStrategy.ALL).into(orderIcon);
		// 订单状态
		statusText.setText(orderStatus);
		// 订单号
		orderNoText.setText(orderNo);
		// 产品名称
		productNameText.setText(productName);
		// 支付金额
		payMoneyText.setText(payMoney + "元");
		// 支付账号
		payAccountText.setText(payAccount);
		// 交易成功时间
		successDateText.setText(successDate);
		// 计息日期
		incomeDateText.setText(incomeDate);

	}
	/**
	 * 根据订单状态获取资源文件
	 * 
	 * @param status
	 * @return
	 */
	protected int getStatusIconRes(String status) {
		// Returns 0 for any status outside the four listed strings; a null status throws.
		int resource = 0;
		if (status.equals("购买失败")) {
			resource = R.drawable.fail;
		} else if (status.equals("购买成功")) {
			resource = R.drawable.buy_success_status;
		} else if (status.equals("购买处理中") || status.equals("承保中")) {// 购买处理中 || 承保中
			resource = R.drawable.buy_wait_status;
		}

		return resource;
	}
	/**
	 * 发送查看保单利益说明请求
	 */
	private void requestPolicyInterest() {
		// Any exception while building or submitting the request is printed and swallowed, so no
		// request goes out and nothing is shown to the user.
		try {
			// json对象
			JSONObject jsonObject = new JSONObject();
			// If productCode is null (non-success orders), put removes the key instead of storing
			// a null.
			jsonObject.put("productCode", productCode);// 产品代码
			jsonObject.put("orderNo", orderNo);// 订单号
			
			// The signed object, not jsonObject, is what gets posted, as the single unnamed
			// parameter of a JSON POST. The reply is handled by ToulianPolicyInterestCallback.
			JSONObject sign = SignUtil.signRequest(jsonObject, OrderToulianActivity.this);
			// 创建LiteHttpClient对象
			LiteHttpClient client = LiteHttpClient.getInstance(OrderToulianActivity.this);
			// 创建Request对象 构建保险提交参数
			Request request = new Request(ApiUrls.PROTOCOL_URL).setMethod(HttpMethod.Post);
			// 设置类型
			request.addHeader("Content-Type", "application/json");
			// 提交json数据
			request.addParam("", sign.toString());
			// 发送请求
			HttpAsyncExcutor httpAsyncExcutor = new HttpAsyncExcutor();
			// 调用接口 绑定回调
			httpAsyncExcutor.execute(client, request, new ToulianPolicyInterestCallback(OrderToulianActivity.this));

		} catch (Exception e) {
			// 输出异常信息
			e.printStackTrace();
		}
	}
	
    /**
     * 展示保单利益说明
     */
    final void showProtocolDialog() {
    	//创建对话框
        protocolDialog = new ConfirmDialog(OrderToulianActivity.this);
        // The back key cannot dismiss the dialog; it closes through the confirm or cancel
        // listener.
        protocolDialog.setCancelable(false);
        protocolWebView = protocolDialog.getWebView();

        // Read only so the replace call below can use it as its own search target.
        userAgent = protocolWebView.getSettings().getUserAgentString();
        // Replacing the whole string with a constant sets the agent to exactly yqapp_android; for
        // example, "Mozilla/5.0 (Linux; Android ...)" becomes "yqapp_android".
        protocolWebView.getSettings().setUserAgentString(userAgent.replace(userAgent, "yqapp_android"));
        // JavaScript is on for the loaded page, and ProtocolWebViewClient handles its navigation.
        protocolWebView.getSettings().setJavaScriptEnabled(true);//设置可与Js交互
        protocolWebView.setWebViewClient(new ProtocolWebViewClient(OrderToulianActivity.this));
        // The base URL from ImageUrlBuilder resolves relative links in htmlContent, and the null
        // history URL leaves it out of back history.
        protocolWebView.loadDataWithBaseURL(ImageUrlBuilder.getBaseUrl(),
                htmlContent,
                "text/html",
                "utf-8",
                null);

        //设置确认和取消监听器
        protocolDialog.setConfirmListener(new ProtocolConfirmListener(OrderToulianActivity.this));
        protocolDialog.setCancelListener(new ProtocolCancelListener(OrderToulianActivity.this));
        // Shown only after the WebView and both listeners are set up.
        protocolDialog.show();
    }
    /**
     * 按客户与订单号发送请求
     */
    final void requestIncome() {
        // Uses the same signed JSON POST pattern as requestPolicyInterest, but sends to INCOME_URL
        // and uses IncomeCallback; errors are printed and dropped.
        try{
            //json对象
            JSONObject jsonObject = new JSONObject();
            // Sends 0 when the order status was not 购买成功, since customerId is read from the extras
            // only in that case.
            jsonObject.put("customerId", customerId);
            jsonObject.put("orderNo", orderNo);
            JSONObject sign = SignUtil.signRequest(jsonObject, OrderToulianActivity.this);
            //创建LiteHttpClient对象
            LiteHttpClient client = LiteHttpClient.getInstance(OrderToulianActivity.this);
            //创建Request对象 构建提交参数
            Request request = new Request(ApiUrls.INCOME_URL).setMethod(HttpMethod.Post);
            //设置类型
            request.addHeader("Content-Type","application/json");
            //提交json数据
            request.addParam("",sign.toString());
            //发送请求
            HttpAsyncExcutor httpAsyncExcutor = new HttpAsyncExcutor();
            
            //调用接口 绑定回调
            httpAsyncExcutor.execute(client, request,new IncomeCallback(OrderToulianActivity.this));

        }catch (Exception e){
            //输出异常信息
            e.printStackTrace();
        }
    }
}
