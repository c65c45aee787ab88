/*
 * Shows one insurance order's detail from the launching intent's extras and can fetch and show the
 * policy's benefit text. onCreate copies the extras, reading asset, income, revisit flag, product
 * code and user id only for 购买成功 orders. bindViews hides the first two layouts for other statuses
 * and shows the third when a successful order's revisitFlag is "1", then showOrder fills the
 * texts. Tapping the policy-interest text while online posts a signed request whose reply goes to
 * PolicyInterestCallback. showAgreementDialog and requestPolicyDetail are package-private and not
 * called in this class.
 */
package com.calvatra.yiqian.assets.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

/**
 * 保险订单详情
 */
public class OrderInsuranceActivity extends BaseActivity implements View.OnClickListener {

    public Button backButton;                   // 后退按钮
    public TextView titleView;                  // 标题栏文本

    private ImageView statusImage;              // 订单状态
    private ImageView orderIcon;                // 银行图标
    private TextView statusText;                // 订单状态文字

    private TextView currentAssetsText;         // 当前资产
    private TextView dayIncomeText;             // 日收益
    private TextView totalIncomeText;           // 累计收益

    private TextView orderNumberText;           // 订单编号
    private TextView productNameText;           // 产品名称
    private TextView payMoneyText;              // 实付金额
    private TextView payAccountText;            // 支付账户
    private TextView successDateText;           // 支付成功时间
    private TextView incomeDateText;            // 起息日
    private TextView policyInterestText;        // 保险权益

    private LinearLayout firstLayout;           // 第一层布局
    private LinearLayout secondLayout;          // 第二层布局
    /**
     * Package-private, unlike the other two layouts. It is only ever made visible here and never
     * hidden, so otherwise it keeps whatever visibility the layout declares.
     */
    LinearLayout thirdLayout;                   // 第三层布局

    private String orderStatus;                 // 订单状态
    private String currentAssets;               // 当前资产
    private String dayIncome;                   // 日收益
    private String totalIncome;                 // 累计收益
    private String orderNo;                     // 订单编号
    private String productName;                 // 产品名称
    private String payMoney;                    // 实付金额
    private String bankCode;                    // 银行代码
    private String payAccount;                  // 支付账户
    private String successDate;                 // 购买成功时间
    private String incomeDate;                  // 起息日
    /**
     * Read only for 購买成功 orders and then compared with "1" in bindViews, so a successful order
     * must carry it or that comparison throws.
     */
    private String revisitFlag;                 // 回访标志
    private String productCode;                 // 产品代码
    /**
     * Package-private and never assigned in this class; showAgreementDialog loads it as it stands,
     * so it must hold the HTML before that method runs.
     */
    String policyInterestHtml;                  // 对话框中显示的网页内容

    private String userAgent;                   // userAgent
    /**
     * Taken from the extras under "id" only for 购买成功 orders; otherwise it stays 0, and
     * requestPolicyDetail sends that 0 as customerId.
     */
    private long userId;                        // 用户ID

    ConfirmDialog agreementDialog;              // 网页详情对话框
    private WebView agreementWebView;           // 网页详情

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TrackUtil.trackView(this, "保险订单详情", "", "");
        setContentView(R.layout.order_insurance);
        Bundle bundle = getIntent().getExtras();
        orderStatus = bundle.getString("orderStatus");

        // productCode is read only in this branch. For any other status it stays null, and
        // requestPolicyInterest's body then carries no productCode key, since org.json removes a
        // key that is put with a null value.
        if (orderStatus.equals("购买成功")) {
            currentAssets = bundle.getString("currentAssets");
            dayIncome = bundle.getString("dayIncome");
            totalIncome = bundle.getString("totalIncome");
            revisitFlag = bundle.getString("revisitFlag");
            productCode = bundle.getString("productCode");
            userId = bundle.getLong("id");
        }

        orderNo = bundle.getString("orderNo");
        productName = bundle.getString("productName");
        payMoney = bundle.getString("payMoney");
        bankCode = bundle.getString("bankCode");
        payAccount = bundle.getString("payAccount");
        successDate = bundle.getString("successDate");
        incomeDate = bundle.getString("incomeDate");

        bindViews();
        showOrder();
    }

    // 找到控件、设置文字
    private void bindViews() {
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("订单明细");

        statusImage = (ImageView) findViewById(R.id.insurance_status_img);
        orderIcon = (ImageView) findViewById(R.id.insurance_order_icon);
        statusText = (TextView) findViewById(R.id.insurance_status_tv);
        currentAssetsText = (TextView) findViewById(R.id.insurance_current_assets);
        dayIncomeText = (TextView) findViewById(R.id.insurance_day_income);
        totalIncomeText = (TextView) findViewById(R.id.insurance_total_income);
        orderNumberText = (TextView) findViewById(R.id.insurance_order_number);
        productNameText = (TextView) findViewById(R.id.insurance_product_name);

        payMoneyText = (TextView) findViewById(R.id.insurance_pay_money);
        payAccountText = (TextView) findViewById(R.id.insurance_pay_account);

        successDateText = (TextView) findViewById(R.id.insurance_success_date);
        incomeDateText = (TextView) findViewById(R.id.insurance_income_date);
        policyInterestText = (TextView) findViewById(R.id.insurance_policy_interest);
        policyInterestText.setOnClickListener(this);
        firstLayout = (LinearLayout) findViewById(R.id.insurance_ll1);
        secondLayout = (LinearLayout) findViewById(R.id.insurance_ll2);

        thirdLayout = (LinearLayout) findViewById(R.id.insurance_ll3);

        if (!orderStatus.equals("购买成功")) {
            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
        } else if (revisitFlag.equals("1")) {
            thirdLayout.setVisibility(View.VISIBLE);
        }
    }

    // 按钮点击操作
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        // 查看保险权益
        case R.id.insurance_policy_interest:
            // Without a network connection, the tap does nothing further and no request is built.
            if (InputValidator.checkNetwork(this, false)) {
                requestPolicyInterest();
            }
            break;

        // 后退按钮
        case R.id.back:
            this.finish();
            break;

        default:
            break;
        }
    }

    // 显示订单明细
    private void showOrder() {
        statusImage.setImageResource(getStatusDrawable(orderStatus));
        // Glide loads the bank icon asynchronously. A bankCode of ABC requests the URL of ABC.png
        // from ImageUrlBuilder, cached on disk under Glide's ALL strategy.
        com.bumptech.glide.Glide.with(this).load(ImageUrlBuilder.getImageUrl(bankCode + ".png", this)).diskCacheStrategy(DiskCacheStrategy.ALL).into(orderIcon);
        statusText.setText(orderStatus);

        // 当订单状态为购买成功时
        if (firstLayout.getVisibility() == View.VISIBLE) {
            currentAssetsText.setText(currentAssets + "元");
            dayIncomeText.setText(dayIncome + "元");
            totalIncomeText.setText(totalIncome + "元");
        }

        orderNumberText.setText(orderNo);
        productNameText.setText(productName);
        payMoneyText.setText(payMoney + "元");
        payAccountText.setText(payAccount);
        successDateText.setText(successDate);
        incomeDateText.setText(incomeDate);

    }

    // 获取不同订单状态的图标
    protected int getStatusDrawable(String status) {
        // Maps 购买失败 to fail, 购买成功 to buy_success_status, and both 购买处理中 and 承保中 to
        // buy_wait_status. Any other status returns 0, which leaves the status image empty.
        int resID = 0;

        if (status.equals("购买失败")) {
            resID = R.drawable.fail;

        } else if (status.equals("购买成功")) {
            resID = R.drawable.buy_success_status;

        } else if (status.equals("购买处理中") || status.equals("承保中")) {
            resID = R.drawable.buy_wait_status;
        }

        return resID;
    }

    // 查询保险权益
    private void requestPolicyInterest() {
        // Posts productCode and orderNo, signed by SignUtil, to the policy-interest endpoint. The
        // call is asynchronous and its result goes only to PolicyInterestCallback; build errors
        // are printed and nothing is sent.
        try {
            JSONObject requestParams = new JSONObject();
            requestParams.put("productCode", productCode);
            requestParams.put("orderNo", orderNo);
            JSONObject reqParams = SignUtil.signRequest(requestParams, OrderInsuranceActivity.this);
            LiteHttpClient client = LiteHttpClient.getInstance(OrderInsuranceActivity.this);
            Request request = new Request(ApiUrls.POLICY_INTEREST).setMethod(HttpMethod.Post);
            request.addHeader("Content-Type", "application/json");
            request.addParam("", reqParams.toString());
            HttpAsyncExcutor executer = new HttpAsyncExcutor();
            executer.execute(client, request, new PolicyInterestCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 显示网页详情对话框
    final void showAgreementDialog() {
        // The dialog is created fresh on each call and made non-cancelable, then its WebView is
        // fully configured before show is called at the end.
        agreementDialog = new ConfirmDialog(this);
        agreementDialog.setCancelable(false);
        agreementWebView = agreementDialog.getWebView();
        userAgent = agreementWebView.getSettings().getUserAgentString();
        // Passing the whole default agent string as the search target replaces all of it, so the
        // agent sent with the page's requests becomes exactly yqapp_android.
        agreementWebView.getSettings().setUserAgentString(userAgent.replace(userAgent, "yqapp_android"));

        // JavaScript is enabled for the loaded HTML, and AgreementWebViewClient, given this
        // activity, acts as the WebView's client.
        agreementWebView.getSettings().setJavaScriptEnabled(true);
        agreementWebView.setWebViewClient(new AgreementWebViewClient(this));
        // The HTML is loaded as UTF-8 text/html against ImageUrlBuilder's base URL, so relative
        // links and images in it resolve against that base; no history URL is given.
        agreementWebView.loadDataWithBaseURL(ImageUrlBuilder.getBaseUrl(), policyInterestHtml, "text/html", "utf-8", null);

        // The confirm and cancel listeners both receive this activity, so they can reach its
        // package-private members such as agreementDialog.
        agreementDialog.setConfirmListener(new AgreementDialogShowListener(this));
        agreementDialog.setCancelListener(new AgreementDialogCancelListener(this));
        agreementDialog.show();
    }

    // 按用户ID和订单编号提交请求
    final void requestPolicyDetail() {
        // Posts customerId and orderNo, signed, to the policy-detail endpoint; customerId is 0
        // unless the order was 购买成功. The reply goes to PolicyDetailCallback, and build errors are
        // only printed.
        try {
            JSONObject requestParams = new JSONObject();
            requestParams.put("customerId", userId);
            requestParams.put("orderNo", orderNo);
            JSONObject reqParams = SignUtil.signRequest(requestParams, OrderInsuranceActivity.this);
            LiteHttpClient client = LiteHttpClient.getInstance(OrderInsuranceActivity.this);
            Request request = new Request(ApiUrls.POLICY_DETAIL).setMethod(HttpMethod.Post);
            request.addHeader("Content-Type", "application/json");
            request.addParam("", reqParams.toString());
            HttpAsyncExcutor executer = new HttpAsyncExcutor();
            executer.execute(client, request, new PolicyDetailCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
