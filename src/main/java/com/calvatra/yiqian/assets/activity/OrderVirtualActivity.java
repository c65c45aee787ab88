/*
 * Shows the details of one privilege order, using strings passed in the launching Intent's extras.
 * onCreate reads the daily and total income only for the 购买成功 status. bindViews hides both income
 * layouts for any other status, and showOrder writes each field into its view and appends 元 to the
 * money values. The back button finishes the activity.
 */
package com.calvatra.yiqian.assets.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.util.TrackUtil;

/**特权订单详情
 * 
 *
 */
public class OrderVirtualActivity extends BaseActivity implements View.OnClickListener {
	public Button backButton;
	public TextView titleView;
	
	private ImageView statusImage;
	private TextView statusText;
	private TextView dayIncomeText;
	private TextView totalIncomeText;
	private TextView orderNoText;
	private TextView productNameText;
	private TextView payMoneyText;
	private TextView successDateText;
	private TextView incomeDateText;
	private TextView endDateText;
	
	private LinearLayout firstLayout;
	private LinearLayout secondLayout;
	
	/**
	 * Compared to 购买成功 in onCreate and bindViews and mapped to an icon in getStatusIconRes; it
	 * must be non-null.
	 */
	private String orderStatus;// 订单状态
	/**
	 * Read only for 购买成功 orders and null otherwise; totalIncome follows the same rule.
	 */
	private String dayIncome;// 日收益
	private String totalIncome;// 总收益
	private String orderNo;// 订单号
	private String productName;// 产品名称
	private String payMoney;// 支付金额
	private String successDate;// 交易成功时间
	private String incomeDate;// 开始计息时间
	private String endDate;// 结束计息时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackUtil.trackView(OrderVirtualActivity.this,
				"特权订单详情" , "", "");
		// The layout must be set before bindViews finds views. showOrder relies on
		// the fields that bindViews assigns.
		setContentView(R.layout.order_virtual);

		//获取参数信息
		Bundle extras = getIntent().getExtras();
		// Preconditions: the Intent must carry extras and an orderStatus, because the equals call
		// below dereferences it.
		orderStatus = extras.getString("orderStatus");
		// Only a successful purchase carries income values, so only that status reads them.
		if(orderStatus.equals("购买成功")) {
			dayIncome = extras.getString("dayIncome");
			totalIncome = extras.getString("totalIncome");
		}
		// These six values are read for every status.
		orderNo = extras.getString("orderNo");
		productName = extras.getString("productName");
		payMoney = extras.getString("payMoney");
		successDate = extras.getString("successDate");
		incomeDate = extras.getString("incomeDate");
		endDate = extras.getString("endDate");

		// 初始化控件
		bindViews();
		// 填充订单信息
		showOrder();
	}

	/** 获取控件对象 */
	private void bindViews() {
		backButton = (Button) OrderVirtualActivity.this.findViewById(R.id.back);
		backButton.setOnClickListener(this);
		// 标题
		titleView = (TextView) OrderVirtualActivity.this.findViewById(R.id.title);
		titleView.setText("订单明细");
		// 状态图
		statusImage = (ImageView) findViewById(R.id.virtual_status_img);
		// 订单状态文本
		statusText = (TextView) findViewById(R.id.virtual_status_tv);
		// 日收益
		dayIncomeText = (TextView) findViewById(R.id.virtual_day_income);
		// 总收益
		totalIncomeText = (TextView) findViewById(R.id.virtual_total_income);
		// 订单号
		orderNoText = (TextView) findViewById(R.id.virtual_order_number);
		// 产品名称
		productNameText = (TextView) findViewById(R.id.virtual_product_name);
		// 支付金额
		payMoneyText = (TextView) findViewById(R.id.virtual_pay_money);
		// 交易成功时间
		successDateText = (TextView) findViewById(R.id.virtual_success_date);
		// 开始计息日期
		incomeDateText = (TextView) findViewById(R.id.virtual_income_date);
		// 结束计息日期
		endDateText = (TextView) findViewById(R.id.virtual_end_date);
		//布局
		firstLayout = (LinearLayout) findViewById(R.id.virtual_ll1);
		// Both layouts keep their layout-file visibility for a 购买成功 order.
		secondLayout =(LinearLayout) findViewById(R.id.virtual_ll2);
		//未购买成功
		if(!orderStatus.equals("购买成功")) {
			// Any status other than 购买成功 hides both income blocks. showOrder reads the
			// visibility of firstLayout, so this has to run first.
			firstLayout.setVisibility(View.GONE);
			secondLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		// Only R.id.back is handled, and it closes the screen.
		switch (v.getId()) {
		case R.id.back:
			OrderVirtualActivity.this.finish();
			break;
		default:
			break;
		}
	}

	/** 填充订单信息 */
	private void showOrder() {

		//状态
		statusImage.setImageResource(getStatusIconRes(orderStatus));
		// 订单状态
		statusText.setText(orderStatus);
		// 购买成功
		if(firstLayout.getVisibility() == View.VISIBLE) {
			// 日收益
			dayIncomeText.setText(dayIncome + "元");
			// 总收益
			totalIncomeText.setText(totalIncome + "元");
		}

		// 日收益
		dayIncomeText.setText(dayIncome + "元");
		// 总收益
		totalIncomeText.setText(totalIncome + "元");
		// 订单号
		orderNoText.setText(orderNo);
		// 产品名称
		productNameText.setText(productName);
		// 支付金额
		payMoneyText.setText(payMoney + "元");
		// 交易成功时间
		successDateText.setText(successDate);
		// 开始计息日期
		incomeDateText.setText(incomeDate);
		// 结束计息日期
		endDateText.setText(endDate);

	}
	/**
	 * 根据订单状态获取资源文件
	 * 
	 * @param status
	 * @return
	 */
	protected int getStatusIconRes(String status) {
		// Returns 0 when the status matches none of the four strings.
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
	
}
