/*
 * Shows one credit order's detail from values passed in the launching intent, with no network
 * request. onCreate copies the extras into fields and reads the asset and income figures only when
 * orderStatus is 购买成功. bindViews then hides both upper layouts for any other status, and showOrder
 * fills the texts, using firstLayout's visibility in place of a second status check. The status
 * icon comes from getStatusDrawable, and the bank icon is loaded by Glide from a URL built from
 * bankCode. The download text opens TradeEmailActivity with the order number.
 */
package com.calvatra.yiqian.assets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.config.ImageUrlBuilder;
import com.calvatra.yiqian.util.TrackUtil;

/**
 * 债权订单详情
 */
public class OrderCreditActivity extends BaseActivity implements View.OnClickListener {
    public Button backButton;                 // 后退按钮
    public TextView titleView;                // 标题栏文本

    private ImageView statusImage;            // 订单状态
    private ImageView orderIcon;              // 银行图标
    private TextView statusText;              // 订单状态文字

    private TextView currentAssetsText;       // 当前资产
    private TextView principalText;           // 本金
    private TextView dayIncomeText;           // 日收益
    private TextView totalIncomeText;         // 累计收益

    private TextView orderNumberText;         // 订单编号
    private TextView productNameText;         // 产品名称
    private TextView payMoneyText;            // 实付金额
    private TextView payAccountText;          // 支付账户
    private TextView successDateText;         // 支付成功时间
    private TextView incomeDateText;          // 起息日
    private TextView surrenderDateText;       // 退出日
    private TextView downloadButton;          // 下载按钮

    private LinearLayout firstLayout;         // 第一层布局
    private LinearLayout secondLayout;        // 第二层布局

    /**
     * Drives both what is read from the extras and which layouts show; it must be present, because
     * every status check calls equals on it.
     */
    private String orderStatus;               // 订单状态
    private String currentAssets;             // 当前资产
    private String principal;                 // 本金
    private String dayIncome;                 // 日收益
    private String totalIncome;               // 累计收益
    private String orderNo;                   // 订单编号
    private String productName;               // 产品名称
    private String payMoney;                  // 实付金额
    private String payAccount;                // 支付账户
    private String successDate;               // 购买成功时间
    private String incomeDate;                // 起息日
    private String endDate;                   // 到期日
    private String bankCode;                  // 银行代码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackUtil.trackView(this, "债权订单详情", "", "");
        setContentView(R.layout.order_credit);
        // The intent must carry extras, since getExtras returns null otherwise and the next line
        // would throw.
        Bundle bundle = getIntent().getExtras();
        orderStatus = bundle.getString("orderStatus");

        // The four asset and income values are read only for 购买成功 orders. For other statuses they
        // stay null and are never shown, because bindViews hides their layouts.
        if (orderStatus.equals("购买成功")) {
            currentAssets = bundle.getString("currentAssets");
            principal = bundle.getString("principal");
            dayIncome = bundle.getString("dayIncome");
            totalIncome = bundle.getString("totalIncome");
        }

        bankCode = bundle.getString("bankCode");
        orderNo = bundle.getString("orderNo");
        productName = bundle.getString("productName");
        payMoney = bundle.getString("payMoney");
        payAccount = bundle.getString("payAccount");
        successDate = bundle.getString("successDate");
        incomeDate = bundle.getString("incomeDate");
        endDate = bundle.getString("endDate");
        // Views must be found and the layouts hidden before showOrder, which decides what
        // to fill from firstLayout's visibility.
        bindViews();
        showOrder();
    }

    // 找到控件并设置文字
    private void bindViews() {
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("订单明细");

        statusImage = (ImageView) findViewById(R.id.credit_status_img);
        orderIcon = (ImageView) findViewById(R.id.credit_order_icon);
        statusText = (TextView) findViewById(R.id.credit_status_tv);

        currentAssetsText = (TextView) findViewById(R.id.credit_current_assets);
        principalText = (TextView) findViewById(R.id.credit_principal);
        dayIncomeText = (TextView) findViewById(R.id.credit_day_income);
        totalIncomeText = (TextView) findViewById(R.id.credit_total_income);

        orderNumberText = (TextView) findViewById(R.id.credit_order_number);
        productNameText = (TextView) findViewById(R.id.credit_product_name);
        payMoneyText = (TextView) findViewById(R.id.credit_pay_money);

        payAccountText = (TextView) findViewById(R.id.credit_pay_account);
       
        downloadButton = (TextView) findViewById(R.id.credit_download);
        successDateText = (TextView) findViewById(R.id.credit_success_date);
        incomeDateText = (TextView) findViewById(R.id.credit_income_date);

        surrenderDateText = (TextView) findViewById(R.id.credit_surrender_date);
        firstLayout = (LinearLayout) findViewById(R.id.credit_ll1);
        secondLayout = (LinearLayout) findViewById(R.id.credit_ll2);

        // firstLayout is hidden exactly when the status is not 购买成功. showOrder relies on
        // this instead of repeating the check.
        if (!orderStatus.equals("购买成功")) {
            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
        }
        // The download control is a TextView, but it takes clicks through this same listener as
        // the back button.
        downloadButton.setOnClickListener(this);
    }

    // 按钮点击操作
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 下载按钮
        case R.id.credit_download:
            // Only orderNo is passed on, under the key "orderNo".
            Intent intent = new Intent(this, TradeEmailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("orderNo", orderNo);
            intent.putExtras(bundle);
            startActivity(intent);
            break;
        // 后退按钮
        case R.id.back:
            finish();
            break;

        default:
            break;
        }
    }

    // 显示订单明细
    private void showOrder() {

        // 显示订单状态
        statusImage.setImageResource(getStatusDrawable(orderStatus));

        statusText.setText(orderStatus);

        // Glide loads the bank icon asynchronously into orderIcon. A bankCode of ABC asks
        // ImageUrlBuilder for the URL of ABC.png, and the result is cached on disk under Glide's
        // ALL strategy.
        com.bumptech.glide.Glide.with(this).load(ImageUrlBuilder.getImageUrl(bankCode + ".png", this)).diskCacheStrategy(DiskCacheStrategy.ALL).into(orderIcon);

        // 订单状态为购买成功时
        if (firstLayout.getVisibility() == View.VISIBLE) {
            // Each amount gets the 元 suffix by string concatenation, so a value of 100.00 shows as
            // 100.00元.
            currentAssetsText.setText(currentAssets + "元");
            principalText.setText(principal + "元");

            dayIncomeText.setText(dayIncome + "元");
            totalIncomeText.setText(totalIncome + "元");

        }

        orderNumberText.setText(orderNo);
        productNameText.setText(productName);
        payMoneyText.setText(payMoney + "元");
        payAccountText.setText(payAccount);
        successDateText.setText(successDate);
        incomeDateText.setText(incomeDate);
        // The surrender date view shows endDate, the value passed under the key "endDate".
        surrenderDateText.setText(endDate);

    }

    // 获取不同订单状态的图标
    protected int getStatusDrawable(String status) {
        // Maps a status to its icon: 购买失败 to fail_status, 购买成功 to buy_success_status, and both
        // 购买处理中 and 承保中 to buy_wait_status. Any other status returns 0, which leaves the status
        // image empty, and a null status throws on the first equals.
        int resID = 0;
        if (status.equals("购买失败")) {
            resID = R.drawable.fail_status;

        } else if (status.equals("购买成功")) {
            resID = R.drawable.buy_success_status;
        } else if (status.equals("购买处理中") || status.equals("承保中")) {
            resID = R.drawable.buy_wait_status;
        }

        return resID;
    }

}
