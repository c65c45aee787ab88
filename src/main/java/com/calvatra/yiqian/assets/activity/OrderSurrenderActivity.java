/*
 * Shows the details of one surrender order, using values taken from the launching Intent's extras.
 * onCreate copies the extras into fields. bindViews then finds the views, sets the status text
 * color and chooses which apply-amount block is visible. showOrder writes the fields into those
 * views. The status string picks both the icon, through getStatusIconRes, and the text color.
 * Product type is used in two ways: the raw value "02" switches layouts and extra reads, while the
 * code that ProductTypeHelper.getTypeCode returns picks the type label and which amount view gets
 * the applied amount.
 */
package com.calvatra.yiqian.assets.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.config.ImageUrlBuilder;
import com.calvatra.yiqian.common.util.ProductTypeHelper;
import com.calvatra.yiqian.util.TrackUtil;

/**赎回订单
 * 
 *
 */
public class OrderSurrenderActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Assigned in bindViews from R.id.back; its clicks reach onClick, which finishes the activity.
	 */
	public Button backButton;
	public TextView titleView;
	
	private ImageView statusImage;
	private ImageView bankIcon;
	private ImageView surrenderSuccessImage;
	private TextView statusText;
	private TextView orderNoText;
	private TextView productNameText;
	private TextView productTypeText;
	private TextView applyMoneyText;
	private TextView creditApplyMoneyText;
	private TextView creditApplyIncomeText;
	private TextView receiveMoneyText;
	private TextView handingFeeText;
	private TextView bankText;
	private TextView successDateText;
	private TextView transferDateText;
	private TextView receiveDateText;
	private TextView nameTitleText;
	private TextView typeTitleText;

	private LinearLayout applyLayoutOne;
	private LinearLayout applyLayoutTwo;
	private LinearLayout statusLayout;

	/**
	 * Matched by exact text against the three surrender status strings in bindViews and
	 * getStatusIconRes; any other value leaves layout visibility and color untouched and gives
	 * icon resource 0.
	 */
	private String orderStatus;// 订单状态
	private String orderNo;// 订单号
	private String productName;// 产品名称
	private String applyMoney;// 申请金额
	/**
	 * Read from the extras only when productType is "02", otherwise left null; surrenderIncome
	 * follows the same rule.
	 */
	private String surrenderPrincipal;// 申请本金
	private String surrenderIncome;// 申请收益
	private String actualMoney;// 实收款
	private String surrenderFee ;// 赎回手续费
	private String bankCode;// 银行代码
	private String recAccountNo;// 银行卡号
	private String surrenderDate;// 赎回成功日期
	private String modifiedDate;// 到账日期
	private String productType;// 产品类型
	/**
	 * A drawable resource id passed as an int extra; Bundle.getInt returns 0 when the key is
	 * absent.
	 */
	private int successImageRes;// 赎回成功图片资源
	private String productTypeName;// 产品类型名称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackUtil.trackView(OrderSurrenderActivity.this,
				"赎回订单详情" , "", "");
		// The layout has to be set before bindViews looks up views. bindViews has to
		// run before showOrder, which writes into the fields it assigns.
		setContentView(R.layout.order_surrender);

		//获取参数信息
		Bundle extras = getIntent().getExtras();
		// Preconditions: the Intent must carry extras, and both productType and orderStatus must
		// be non-null, because getExtras returns null without extras and the equals calls here and
		// in bindViews dereference these strings.
		productType = extras.getString("productType"); 
		orderStatus = extras.getString("orderStatus");
		orderNo = extras.getString("orderNo");
		productName = extras.getString("productName");
		applyMoney = extras.getString("applyMoney");
		actualMoney = extras.getString("actualMoney");
		surrenderFee = extras.getString("surrenderFee");
		bankCode = extras.getString("bankCode");
		recAccountNo = extras.getString("recAccountNo");
		surrenderDate = extras.getString("surrenderDate");
		modifiedDate = extras.getString("modifiedDate");
		successImageRes = extras.getInt("successImage");
		// Same "02" test that bindViews uses to show applyLayoutTwo, the block that shows the
		// principal and income read here.
		if (productType.equals("02")) {
			surrenderPrincipal = extras.getString("surrenderPrincipal");
			surrenderIncome = extras.getString("surrenderIncome");
		}
		// 初始化控件
		bindViews();
		// 填充订单信息
		showOrder();

	}

	/** 获取控件对象 */
	private void bindViews() {
		backButton = (Button) OrderSurrenderActivity.this.findViewById(R.id.back);
		backButton.setOnClickListener(this);
		// 标题
		titleView = (TextView) OrderSurrenderActivity.this.findViewById(R.id.title);
		titleView.setText("赎回明细");
		// 状态图
		statusImage = (ImageView) findViewById(R.id.surrender_status_img);
		// 银行图标
		bankIcon = (ImageView) findViewById(R.id.surrender_bank_icon);
		// 赎回成功图片
		surrenderSuccessImage = (ImageView) findViewById(R.id.surrender_success_img);
		// 订单状态
		statusText = (TextView) findViewById(R.id.surrender_status);
		// 订单号
		orderNoText = (TextView) findViewById(R.id.surrender_order_number);
		// 产品名称
		productNameText = (TextView) findViewById(R.id.surrender_product_name);
		// 产品类型
		productTypeText = (TextView) findViewById(R.id.surrender_product_type);
		// 申请金额
		applyMoneyText = (TextView) findViewById(R.id.surrender_apply_money);
		// 申请金额-信贷
		creditApplyMoneyText = (TextView) findViewById(R.id.credit_apply_money);
		// 包含本息-信贷
		creditApplyIncomeText = (TextView) findViewById(R.id.credit_apply_income);
		// 实收款
		receiveMoneyText = (TextView) findViewById(R.id.surrender_receive_money);
		// 手续费
		handingFeeText = (TextView) findViewById(R.id.surrender_handing_fee);
		// 银行
		bankText = (TextView) findViewById(R.id.surrender_bank);
		// 成功日期
		successDateText = (TextView) findViewById(R.id.surrender_success_date);
		// 转账日期
		transferDateText = (TextView) findViewById(R.id.surrender_transfer_date);
		// 到账日期
		receiveDateText = (TextView) findViewById(R.id.surrender_receive_date);
		// 标题
		nameTitleText = (TextView) findViewById(R.id.surrender_name_title);
		typeTitleText = (TextView) findViewById(R.id.surrender_type_title);

		//申请金额
		applyLayoutOne =(LinearLayout) findViewById(R.id.surrender_apply_ll1);
		//申请金额信贷
		applyLayoutTwo =(LinearLayout) findViewById(R.id.surrender_apply_ll2);
		// 状态布局
		statusLayout =(LinearLayout) findViewById(R.id.surrender_ll);
		//设置字体颜色
		if(orderStatus.equals("赎回失败")) {
			statusLayout.setVisibility(View.GONE);
			statusText.setTextColor(getResources().getColor(R.color.red));
		}else if(orderStatus.equals("赎回成功")) {
			statusLayout.setVisibility(View.VISIBLE);
			statusText.setTextColor(getResources().getColor(R.color.blue));
		}else if(orderStatus.equals("赎回处理中")) {
			statusLayout.setVisibility(View.GONE);
			statusText.setTextColor(getResources().getColor(R.color.blue));
		}
		
		// 如果是信贷
		if(productType.equals("02")) {
			applyLayoutOne.setVisibility(View.GONE);
			applyLayoutTwo.setVisibility(View.VISIBLE);
		}else {
			applyLayoutOne.setVisibility(View.VISIBLE);
			applyLayoutTwo.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; clicks from any other id do nothing.
		switch (v.getId()) {
		case R.id.back:
			OrderSurrenderActivity.this.finish();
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
		Glide.with(OrderSurrenderActivity.this).load(ImageUrlBuilder.buildImageUrl(bankCode + ".png", OrderSurrenderActivity.this)).
		diskCacheStrategy(DiskCacheStrategy.ALL).into(bankIcon);
		// 订单状态
		statusText.setText(orderStatus);
		// 订单号
		orderNoText.setText(orderNo);
		// 产品名称
		productNameText.setText(productName);
		// 实收款
		receiveMoneyText.setText(actualMoney + "元");
		// 手续费
		handingFeeText.setText(surrenderFee + "元");
		// 银行
		bankText.setText(recAccountNo);
		// 赎回成功图片
		surrenderSuccessImage.setImageResource(successImageRes);
		// 成功日期
		successDateText.setText(surrenderDate);
		// 转账日期
		transferDateText.setText(surrenderDate);
		// 到账日期
		receiveDateText.setText(modifiedDate);
		//获取产品类型
		productTypeName = ProductTypeHelper.getTypeCode(OrderSurrenderActivity.this, productType);
		//如果存在类型
		if(!productTypeName.equals("")) {
			// 保险
			if (productTypeName.equals("ins")) {
				// 产品类型
				productTypeText.setText(R.string.insurance);
				// 申请金额
				applyMoneyText.setText(applyMoney + "元");
			} else if (productTypeName.equals("cre")) {  //信贷
				// 产品类型
				productTypeText.setText(R.string.credit);
				// 申请金额
				creditApplyMoneyText.setText(applyMoney + "元");
				// Built by plain concatenation. For example, principal "1000.00" and income
				// "12.50" give 包含本金：1000.00元，收益：12.50元. Both values are read in onCreate only when
				// productType is "02".
				creditApplyIncomeText.setText("包含本金：" + surrenderPrincipal + "元，收益：" + surrenderIncome + "元");
				// 标题
				nameTitleText.setText(R.string.order_text6);
				// Only the "cre" branch replaces the name and type row titles; every other branch
				// keeps the titles from the layout.
				typeTitleText.setText(R.string.order_text7);
			} else if(productTypeName.equals("vir")) { //虚拟资产
				// 产品类型
				productTypeText.setText(R.string.virtual);
				// 申请金额
				applyMoneyText.setText(applyMoney + "元");
			} else if(productTypeName.equals("tou")) { //投连
				// 产品类型
				productTypeText.setText(R.string.toulian);
				// 申请金额
				applyMoneyText.setText(applyMoney + "元");
			} else if(productTypeName.equals("pen")) { //养老
				// 产品类型
				productTypeText.setText(R.string.pension);
				// 申请金额
				applyMoneyText.setText(applyMoney + "元");
			} 
		}
			

	}
	/**
	 * 根据订单状态获取资源文件
	 * 
	 * @param status
	 * @return
	 */
	protected int getStatusIconRes(String status) {
		// Stays 0 for a status that matches none of the three strings, and 0 is what the caller
		// receives; a null status throws from equals.
		int resource = 0;
		if (status.equals("赎回失败")) {
			resource = R.drawable.fail_status;
		} else if (status.equals("赎回成功")) {
			resource = R.drawable.surrender_success;
		} else if (status.equals("赎回处理中")) {
			resource = R.drawable.surrender_wait_status;
		}

		return resource;
	}
}
