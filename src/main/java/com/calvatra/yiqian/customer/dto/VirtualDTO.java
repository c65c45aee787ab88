/*
 * fastjson fills this one class from three shapes of reply. The top level carries the flags and
 * product keys, the two nested copies carry the account and income amounts, and a detail row
 * carries text, tradeAmount and tradeDate. Keys missing from a reply leave their fields at null,
 * or 0 for tradeDate, so readers must check the object they hold.
 */
package com.calvatra.yiqian.customer.dto;

import java.math.BigDecimal;

/**
 * 特权本金 (privilege principal) as MyVirtualActivity reads it, nesting itself for the account and the
 * income summary; also a row of MyVirtualDetailActivity's list (text, tradeAmount, tradeDate).
 */
public class VirtualDTO {
	/** 特权本金账户: availablePrincipal, usedPrincipal */
	private VirtualDTO virtualPrincipalAccount;
	/** 特权产品收益: totalIncomeAmount, totalIncome */
	private VirtualDTO productSummaryInfo;
	/**
	 * Filled on the nested virtualPrincipalAccount copy; on the outer object it stays null unless
	 * the reply also has the key at top level.
	 */
	private BigDecimal availablePrincipal;
	private BigDecimal usedPrincipal;
	/**
	 * Read from the nested productSummaryInfo copy; null when the reply has no such key.
	 */
	private BigDecimal totalIncomeAmount;
	private BigDecimal totalIncome;
	/** "1" no privilege to show, "2" the principal and income bars */
	private String show1_flag;
	/** "1" shows the use button and the agreement, "0" hides them */
	private String show2_flag;
	/**
	 * Used as a detail row's label; VirtualDetailAdapter shows it as it comes.
	 */
	private String text;
	/** "0" opens the product page, "1" the buy page */
	private String purchasedFlag;
	/**
	 * The product keys come from the top level and stay null when absent.
	 */
	private String productCode;
	private String productType;
	private String productName;
	private String itemCode;
	/** a record of the detail list: its amount and date (ms) */
	private BigDecimal tradeAmount;
	/**
	 * A primitive long, so a missing date reads as 0, not null, and shows as the epoch in the
	 * detail list.
	 */
	private long tradeDate;

	public VirtualDTO getVirtualPrincipalAccount() {
		return virtualPrincipalAccount;
	}

	public void setVirtualPrincipalAccount(VirtualDTO virtualPrincipalAccount) {
		this.virtualPrincipalAccount = virtualPrincipalAccount;
	}

	public VirtualDTO getProductSummaryInfo() {
		return productSummaryInfo;
	}

	public void setProductSummaryInfo(VirtualDTO productSummaryInfo) {
		this.productSummaryInfo = productSummaryInfo;
	}

	public BigDecimal getAvailablePrincipal() {
		return availablePrincipal;
	}

	public void setAvailablePrincipal(BigDecimal availablePrincipal) {
		this.availablePrincipal = availablePrincipal;
	}

	public BigDecimal getUsedPrincipal() {
		return usedPrincipal;
	}

	public void setUsedPrincipal(BigDecimal usedPrincipal) {
		this.usedPrincipal = usedPrincipal;
	}

	public BigDecimal getTotalIncomeAmount() {
		return totalIncomeAmount;
	}

	public void setTotalIncomeAmount(BigDecimal totalIncomeAmount) {
		this.totalIncomeAmount = totalIncomeAmount;
	}

	public BigDecimal getTotalIncome() {
		return totalIncome;
	}

	public void setTotalIncome(BigDecimal totalIncome) {
		this.totalIncome = totalIncome;
	}

	public String getShow1_flag() {
		return show1_flag;
	}

	public void setShow1_flag(String show1_flag) {
		this.show1_flag = show1_flag;
	}

	public String getShow2_flag() {
		return show2_flag;
	}

	public void setShow2_flag(String show2_flag) {
		this.show2_flag = show2_flag;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getPurchasedFlag() {
		return purchasedFlag;
	}

	public void setPurchasedFlag(String purchasedFlag) {
		this.purchasedFlag = purchasedFlag;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public BigDecimal getTradeAmount() {
		return tradeAmount;
	}

	public void setTradeAmount(BigDecimal tradeAmount) {
		this.tradeAmount = tradeAmount;
	}

	public long getTradeDate() {
		return tradeDate;
	}

	public void setTradeDate(long tradeDate) {
		this.tradeDate = tradeDate;
	}
}
