/*
 * Converts the SurrenderDTO reply into string extras for OrderSurrenderActivity. Amounts go
 * through MoneyFormatter, both times use one date format, and the success image resource is added.
 * The applied amount is also split into principal and income.
 */
package com.calvatra.yiqian.assets.activity;

import android.content.Intent;
import android.os.Bundle;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.assets.dto.SurrenderDTO;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.common.util.MoneyFormatter;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reply to TradeDetailActivity's surrender lookup (SurrenderDTO): opens OrderSurrenderActivity with it;
a credit surrender also shows the principal and the income that the amount holds.
 */
class SurrenderResponseHandler extends ReplyHandler<TradeDetailActivity> {

	SurrenderResponseHandler(TradeDetailActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		SurrenderDTO record = reply.toJavaObject(SurrenderDTO.class);
		// Also kept on TradeDetailActivity, so the last surrender looked up remains there after
		// the new screen opens.
		activity.surrender = record;
		// Minute precision in the China locale. surrenderDate and modifiedDate are both turned
		// into dates by new Date(long), which reads them as epoch milliseconds.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		Bundle b = new Bundle();
		b.putString("productType", record.getProductType());
		b.putString("orderStatus", record.getStatus());
		b.putString("orderNo", record.getOrderNo());
		b.putString("productName", record.getProductName());
		b.putString("applyMoney", MoneyFormatter.format(record.getApplyMoney()));
		b.putString("actualMoney", MoneyFormatter.format(record.getActualMoney()));
		b.putString("surrenderFee", MoneyFormatter.format(record.getSurrenderFee()));
		b.putString("bankCode", record.getBankCode());
		b.putString("recAccountNo", record.getRecAccountNo());
		b.putString("surrenderDate", dateFormat.format(new Date(record.getSurrenderDate())));
		b.putString("modifiedDate", dateFormat.format(new Date(record.getModifiedDate())));
		b.putInt("successImage", R.drawable.surrender_success);
		// A missing principal or applied amount counts as zero, so the subtraction below always
		// has two numbers. For example, an applied amount of 10500.00 and a principal of 10000.00
		// give an income of 500.00. With no principal, the income is the whole applied amount.
		BigDecimal principal = record.getSurrenderPrincipal() == null ? BigDecimal.ZERO : record.getSurrenderPrincipal();
		BigDecimal apply = record.getApplyMoney() == null ? BigDecimal.ZERO : record.getApplyMoney();
		b.putString("surrenderPrincipal", MoneyFormatter.format(principal));
		// Income is whatever the applied amount holds beyond the principal, formatted like the
		// other amounts.
		b.putString("surrenderIncome", MoneyFormatter.format(apply.subtract(principal)));
		activity.startActivity(new Intent(activity, OrderSurrenderActivity.class).putExtras(b));
	}
}
