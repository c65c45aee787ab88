/*
 * Shows one pension order's detail purely from the launching intent's extras, without any network
 * request. onCreate copies the extras and reads totalIncome only for 购买成功 orders. bindViews hides
 * detailLayout and secondLayout for every other status. showOrder fills the texts, setting the
 * total income only while detailLayout is visible. The status icon comes from getStatusDrawable,
 * and the bank icon is loaded by Glide from a URL built from bankCode.
 */
package com.calvatra.yiqian.assets.activity;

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
 * 养老金详情
 */
public class OrderPensionActivity extends BaseActivity implements View.OnClickListener {

    public Button backButton;                   // 后退按钮
    public TextView titleView;                  // 标题栏文本

    private ImageView statusImage;              // 订单状态图标
    private ImageView orderIcon;                // 银行图标
    private TextView statusText;                // 订单状态文字

    private TextView totalIncomeText;           // 累计收益

    private TextView orderNumberText;           // 订单编号
    private TextView productNameText;           // 产品名称
    private TextView payMoneyText;              // 支付金额
    private TextView payAccountText;            // 支付账户
    private TextView successDateText;           // 购买成功时间
    private TextView incomeDateText;            // 起息日期
    private TextView receiveDateText;           // 领取日期

    private LinearLayout detailLayout;          // 详情布局
    private LinearLayout secondLayout;          // 第二层布局

    /**
     * Must be present in the extras, because onCreate, bindViews and getStatusDrawable all call
     * equals on it.
     */
    private String orderStatus;                 // 订单状态
    private String totalIncome;                 // 累计收益
    private String orderNo;                     // 订单编号
    private String productName;                 // 产品名称
    private String payMoney;                    // 支付金额
    private String bankCode;                    // 银行代码
    private String payAccount;                  // 支付账户
    private String successDate;                 // 购买成功时间
    private String incomeDate;                  // 起息日期
    /**
     * Shown only in the receive-date view, after the fixed prefix that showOrder prepends.
     */
    private String endDate;                     // 到期日期

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackUtil.trackView(this, "养老金订单详情", "", "");
        setContentView(R.layout.order_pension);

        // The screen must be started with extras, since getExtras returns null otherwise and the
        // next line throws.
        Bundle bundle = getIntent().getExtras();

        orderStatus = bundle.getString("orderStatus");

        // For other statuses totalIncome stays null, and it is never shown because detailLayout is
        // hidden then.
        if (orderStatus.equals("购买成功")) {
            totalIncome = bundle.getString("totalIncome");
        }

        orderNo = bundle.getString("orderNo");
        productName = bundle.getString("productName");
        payMoney = bundle.getString("payMoney");
        bankCode = bundle.getString("bankCode");
        payAccount = bundle.getString("payAccount");
        successDate = bundle.getString("successDate");
        incomeDate = bundle.getString("incomeDate");
        endDate = bundle.getString("endDate");

        // Views must be found and the layouts hidden before showOrder, which decides what
        // to fill from detailLayout's visibility.
        bindViews();
        showOrder();
    }

    // 找到控件并设置文字
    private void bindViews() {
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("订单明细");
        statusImage = (ImageView) findViewById(R.id.pension_status_img);
        orderIcon = (ImageView) findViewById(R.id.pension_order_icon);
        statusText = (TextView) findViewById(R.id.pension_status_tv);
        totalIncomeText = (TextView) findViewById(R.id.pension_total_income);
        orderNumberText = (TextView) findViewById(R.id.pension_order_number);
        productNameText = (TextView) findViewById(R.id.pension_product_name);
        payMoneyText = (TextView) findViewById(R.id.pension_pay_money);
        payAccountText = (TextView) findViewById(R.id.pension_pay_account);
        successDateText = (TextView) findViewById(R.id.pension_success_date);
        incomeDateText = (TextView) findViewById(R.id.pension_income_date);
        receiveDateText = (TextView) findViewById(R.id.pension_receive_date);

        detailLayout = (LinearLayout) findViewById(R.id.pension_ll1);
        secondLayout = (LinearLayout) findViewById(R.id.pension_ll2);

        // detailLayout is hidden exactly when the status is not 购买成功. showOrder keys off
        // this instead of the status.
        if (!orderStatus.equals("购买成功")) {
            detailLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
        }
    }

    // 按钮点击事件操作
    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, so every other id falls to
        // default and does nothing.
        switch (view.getId()) {
        // 后退按钮
        case R.id.back:
            this.finish();
            break;
        default:
            break;
        }
    }

    // 显示订单详情
    private void showOrder() {
        statusImage.setImageResource(getStatusDrawable(orderStatus));
        // Glide loads the bank icon asynchronously; a bankCode of ABC requests the URL of ABC.png,
        // cached on disk under Glide's ALL strategy.
        com.bumptech.glide.Glide.with(this).load(ImageUrlBuilder.getImageUrl(bankCode + ".png", this)).diskCacheStrategy(DiskCacheStrategy.ALL).into(orderIcon);
        statusText.setText(orderStatus);

        if (detailLayout.getVisibility() == View.VISIBLE) {
            // The 元 suffix is added by concatenation, so a total of 12.34 shows as 12.34元.
            totalIncomeText.setText(totalIncome + "元");

        }

        orderNumberText.setText(orderNo);
        productNameText.setText(productName);
        payMoneyText.setText(payMoney + "元");
        payAccountText.setText(payAccount);
        successDateText.setText(successDate);
        incomeDateText.setText(incomeDate);
        // The prefix and endDate are joined with no separator, so the date text follows directly
        // after 时间.
        receiveDateText.setText("首笔养老金汇入银行卡时间" + endDate);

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

}
