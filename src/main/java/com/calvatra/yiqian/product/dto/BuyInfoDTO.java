/*
 * Mutable bean carrying what a purchase step needs: the customer's bound cards, order number and
 * amount, button texts, purchase flags, limits, key dates and an agreement wrapper. Two fields of
 * its own type, detailProperties and resultObjectDTO, let one instance nest others, so a caller
 * may read values from the top level or from a nested object. No method computes anything: each
 * getter returns the stored reference and each setter replaces it.
 */
package com.calvatra.yiqian.product.dto;

import com.calvatra.yiqian.dto.BankCardDTO;

import java.util.ArrayList;

public class BuyInfoDTO {
	/**
	 * Both card lists hold BankCardDTO items and are handed out as the live ArrayList, so a caller
	 * that adds to the returned list changes this object.
	 */
	private ArrayList<BankCardDTO> customerBindCardInfoLst;
	private ArrayList<BankCardDTO> ebizCodeList;
	
	private String issuedTime; // 发行中时间
	private String successDate; // 同一天转入收益开始计息时间 付款成功时间
	
	
	/**
	 * The limit and the starting amount are kept as strings, and nothing here parses them, so
	 * their format and units depend on whoever fills them.
	 */
	private String item_single_limit;
	private String unit_price; // 起点金额
	/**
	 * This flag is a string rather than a boolean, so its meaning depends on the values the
	 * filling code puts in. It is null until set.
	 */
	private String isHasAssetInfo;
	
 
	/**
	 * Nested instances of this same class start out null, so reading a value through them needs a
	 * null check on the parent field first.
	 */
	private BuyInfoDTO detailProperties;

	private BuyInfoDTO resultObjectDTO;
	
	private String btnText;
	private String insuranceBtnText;
	private String orderNo;
	
	private String pro_banklist;// 可支持购买的银行列表 例as,zs,zh
	
	
	private String startDate; // 募集时间
	private String closeDate;// 结束日期  起息日期
	
	
	public String getCloseDate() {
		return closeDate;
	}

	public void setCloseDate(String closeDate) {
		this.closeDate = closeDate;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	/**
	 * The accessors for cvalidate sit above its declaration further down. Java allows this, and
	 * the field is still an ordinary instance field.
	 */
	public String getCvalidate() {
		return cvalidate;
	}

	public void setCvalidate(String cvalidate) {
		this.cvalidate = cvalidate;
	}

	/**
	 * endDate and closeDate are separate fields despite the same note, so setting one leaves the
	 * other unchanged.
	 */
	private String endDate; // 结束日期  起息日期
	private String cvalidate; // 起息日期
	
	private String revisitFlag;// 再次访问标识
	
	private   String firstIncomeDate;// 首次收益
	
	
 
 

	public String getFirstIncomeDate() {
		return firstIncomeDate;
	}

	public void setFirstIncomeDate(String firstIncomeDate) {
		this.firstIncomeDate = firstIncomeDate;
	}

	
	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	/**
	 * These are primitive booleans, so an instance that was never set reports false here, while
	 * the string fields default to null.
	 */
	private boolean insuranceBuyFlag;
	private boolean purchaseFlag;

	private String orderAmount;
	private AgreeMentDTO agreementList; // 协议列表 {agreeMents: [...]}
	public AgreeMentDTO getAgreementList() {
		return agreementList;
	}
	public void setAgreementList(AgreeMentDTO agreementList) {
		this.agreementList = agreementList;
	}

 

	public ArrayList<BankCardDTO> getCustomerBindCardInfoLst() {
		return customerBindCardInfoLst;
	}

	public void setCustomerBindCardInfoLst(ArrayList<BankCardDTO> customerBindCardInfoLst) {
		this.customerBindCardInfoLst = customerBindCardInfoLst;
	}

	public ArrayList<BankCardDTO> getEbizCodeList() {
		return ebizCodeList;
	}

	public void setEbizCodeList(ArrayList<BankCardDTO> ebizCodeList) {
		this.ebizCodeList = ebizCodeList;
	}

	public String getIsHasAssetInfo() {
		return isHasAssetInfo;
	}

	public void setIsHasAssetInfo(String isHasAssetInfo) {
		this.isHasAssetInfo = isHasAssetInfo;
	}

	public BuyInfoDTO getDetailProperties() {
		return detailProperties;
	}

	public void setDetailProperties(BuyInfoDTO detailProperties) {
		this.detailProperties = detailProperties;
	}

	public BuyInfoDTO getResultObjectDTO() {
		return resultObjectDTO;
	}

	public void setResultObjectDTO(BuyInfoDTO resultObjectDTO) {
		this.resultObjectDTO = resultObjectDTO;
	}

	public String getBtnText() {
		return btnText;
	}

	public void setBtnText(String btnText) {
		this.btnText = btnText;
	}

	public String getInsuranceBtnText() {
		return insuranceBtnText;
	}

	public void setInsuranceBtnText(String insuranceBtnText) {
		this.insuranceBtnText = insuranceBtnText;
	}

	public boolean isInsuranceBuyFlag() {
		return insuranceBuyFlag;
	}

	public void setInsuranceBuyFlag(boolean insuranceBuyFlag) {
		this.insuranceBuyFlag = insuranceBuyFlag;
	}

	public boolean isPurchaseFlag() {
		return purchaseFlag;
	}

	public void setPurchaseFlag(boolean purchaseFlag) {
		this.purchaseFlag = purchaseFlag;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public String getItem_single_limit() {
		return item_single_limit;
	}

	public void setItem_single_limit(String item_single_limit) {
		this.item_single_limit = item_single_limit;
	}

	public String getUnit_price() {
		return unit_price;
	}

	public void setUnit_price(String unit_price) {
		this.unit_price = unit_price;
	}

	public String getIssuedTime() {
		return issuedTime;
	}

	public void setIssuedTime(String issuedTime) {
		this.issuedTime = issuedTime;
	}

	public String getSuccessDate() {
		return successDate;
	}

	public void setSuccessDate(String successDate) {
		this.successDate = successDate;
	}

	public String getPro_banklist() {
		return pro_banklist;
	}

	public void setPro_banklist(String pro_banklist) {
		this.pro_banklist = pro_banklist;
	}

	public String getRevisitFlag() {
		return revisitFlag;
	}

	public void setRevisitFlag(String revisitFlag) {
		this.revisitFlag = revisitFlag;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	 
}
