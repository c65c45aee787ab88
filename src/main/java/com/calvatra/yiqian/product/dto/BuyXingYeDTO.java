/*
 * Mutable bean holding values for a payment step: order number, card and bank codes, mobileStar,
 * third-party reference numbers and effective times, each reached through a plain getter and
 * setter.
 */
package com.calvatra.yiqian.product.dto;

public class BuyXingYeDTO {
	/**
	 * This field is an int, so it reads 0 until set. It is independent of the String effectiveTime
	 * below, and setting one does not update the other.
	 */
	private int payEffectiveTime;
	public int getPayEffectiveTime() {
		return payEffectiveTime;
	}

	public void setPayEffectiveTime(int payEffectiveTime) {
		this.payEffectiveTime = payEffectiveTime;
	}

	private String mobileStar;
	private String orderNo;
	private String cardCode;
	private String bankCode;
	/**
	 * This flag is a String, not a boolean, so callers compare it against whatever values the
	 * filling code uses. It is null when unset.
	 */
	private String isNeedMobile;
	private String thirdOtherNo;
	
	private String effectiveTime;
	private String payThirdOtherNo;
	

	public String getPayThirdOtherNo() {
		return payThirdOtherNo;
	}

	public void setPayThirdOtherNo(String payThirdOtherNo) {
		this.payThirdOtherNo = payThirdOtherNo;
	}

	public String getMobileStar() {
		return mobileStar;
	}

	public void setMobileStar(String mobileStar) {
		this.mobileStar = mobileStar;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getCardCode() {
		return cardCode;
	}

	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getIsNeedMobile() {
		return isNeedMobile;
	}

	public void setIsNeedMobile(String isNeedMobile) {
		this.isNeedMobile = isNeedMobile;
	}

	public String getThirdOtherNo() {
		return thirdOtherNo;
	}

	public void setThirdOtherNo(String thirdOtherNo) {
		this.thirdOtherNo = thirdOtherNo;
	}

	public String getEffectiveTime() {
		return effectiveTime;
	}

	public void setEffectiveTime(String effectiveTime) {
		this.effectiveTime = effectiveTime;
	}
	
	
}
