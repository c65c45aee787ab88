/*
 * Formats an amount for display as plain text with exactly two decimals.
 */
package com.calvatra.yiqian.common.util;

import java.math.BigDecimal;

/**
 * 金额显示: two decimals, rounded half up, no grouping (callers parse the text back as a number).
 */
public class MoneyFormatter {

	public static String format(BigDecimal money) {
		if (money == null) {
			// Null shows as 0.00; for example, 12.345 becomes 12.35, and 1E+3 becomes 1000.00
			// rather than exponent form.
			money = BigDecimal.ZERO;
		}
		return money.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
