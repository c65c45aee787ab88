/*
 * Mutable bean with the figures for a surrender request: current and total value, available money,
 * fee, returned and invested principal, limits on the surrendered amount, the receiving account
 * and message texts. Money amounts are BigDecimal and are stored exactly as passed, with no scale,
 * rounding or sums between them. For example, availableMoney is not derived here from totalValue
 * and surrenderFee; it holds only what a caller set.
 */
package com.calvatra.yiqian.product.dto;

import java.math.BigDecimal;

public class SurrenderInfoDTO {

	private BigDecimal contValue;// 当前价值

	/**
	 * The receiving account number and type stay plain strings, and their format is not checked
	 * here.
	 */
	private String recAccountNo;
	
	private String  bankName;
	
	private String recAccountType;
	private BigDecimal totalValue;// 总价值(产品份额价值)
	private BigDecimal availableMoney;// 可退保款
	private BigDecimal surrenderFee;// 退保费用

	private BigDecimal surrenderInvest;// 返还投资本金
	private BigDecimal investAmount;// 投资本金

	/**
	 * timeT and issuedTime are strings, so no date parsing or time zone handling happens in this
	 * class.
	 */
	private String timeT;// 申请到账时间
	private String issuedTime; // 发行中时间
	private String confirmMessage;
	/**
	 * This field is a String, not a boolean, so its accepted values come from the code that sets
	 * it. It is null until set.
	 */
	private String isRedeem;

	private String surrenderType;// D-开放式
	/**
	 * The unit, minimum and maximum are held independently. This class does not relate them to
	 * each other or to totalValue, so callers must apply any such limits.
	 */
	private BigDecimal surrenderUnit; // 最小赎回份额单位
	private BigDecimal surrenderMin; // 最小赎回份额
	private BigDecimal surrenderMax; // 最大赎回份额

	public BigDecimal getContValue() {
		return contValue;
	}

	public void setContValue(BigDecimal contValue) {
		this.contValue = contValue;
	}

	public String getRecAccountNo() {
		return recAccountNo;
	}

	public void setRecAccountNo(String recAccountNo) {
		this.recAccountNo = recAccountNo;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getRecAccountType() {
		return recAccountType;
	}

	public void setRecAccountType(String recAccountType) {
		this.recAccountType = recAccountType;
	}

	public BigDecimal getTotalValue() {
		return totalValue;
	}

	public void setTotalValue(BigDecimal totalValue) {
		this.totalValue = totalValue;
	}

	public BigDecimal getAvailableMoney() {
		return availableMoney;
	}

	public void setAvailableMoney(BigDecimal availableMoney) {
		this.availableMoney = availableMoney;
	}

	public BigDecimal getSurrenderFee() {
		return surrenderFee;
	}

	public void setSurrenderFee(BigDecimal surrenderFee) {
		this.surrenderFee = surrenderFee;
	}

	public BigDecimal getSurrenderInvest() {
		return surrenderInvest;
	}

	public void setSurrenderInvest(BigDecimal surrenderInvest) {
		this.surrenderInvest = surrenderInvest;
	}

	public BigDecimal getInvestAmount() {
		return investAmount;
	}

	public void setInvestAmount(BigDecimal investAmount) {
		this.investAmount = investAmount;
	}

	public String getTimeT() {
		return timeT;
	}

	public void setTimeT(String timeT) {
		this.timeT = timeT;
	}

	public String getIssuedTime() {
		return issuedTime;
	}

	public void setIssuedTime(String issuedTime) {
		this.issuedTime = issuedTime;
	}

	public String getConfirmMessage() {
		return confirmMessage;
	}

	public void setConfirmMessage(String confirmMessage) {
		this.confirmMessage = confirmMessage;
	}

	public String getIsRedeem() {
		return isRedeem;
	}

	public void setIsRedeem(String isRedeem) {
		this.isRedeem = isRedeem;
	}

	public String getSurrenderType() {
		return surrenderType;
	}

	public void setSurrenderType(String surrenderType) {
		this.surrenderType = surrenderType;
	}

	public BigDecimal getSurrenderUnit() {
		return surrenderUnit;
	}

	public void setSurrenderUnit(BigDecimal surrenderUnit) {
		this.surrenderUnit = surrenderUnit;
	}

	public BigDecimal getSurrenderMin() {
		return surrenderMin;
	}

	public void setSurrenderMin(BigDecimal surrenderMin) {
		this.surrenderMin = surrenderMin;
	}

	public BigDecimal getSurrenderMax() {
		return surrenderMax;
	}

	public void setSurrenderMax(BigDecimal surrenderMax) {
		this.surrenderMax = surrenderMax;
	}

	
}
