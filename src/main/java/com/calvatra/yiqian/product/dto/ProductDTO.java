/*
 * Mutable bean with a product's display data: button texts, purchase flags, interest_rate,
 * close_period and productInfoLink, each held as given behind plain accessors.
 */
package com.calvatra.yiqian.product.dto;

public class ProductDTO {
	/**
	 * This field points to another ProductDTO, so detail fields can be carried one level down. It
	 * is null until set, so readers must check it before going through it.
	 */
	private ProductDTO detailProperties;
	private String btnText;
	private String insuranceBtnText;
	/**
	 * interest_rate and close_period are strings, and no parsing or rounding happens here, so
	 * their format is whatever was set.
	 */
	private String interest_rate;
	private String close_period;
	private boolean insuranceBuyFlag;
	private boolean purchaseFlag;
	private String productInfoLink; //产品拓展信息Url
 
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

	public ProductDTO getDetailProperties() {
		return detailProperties;
	}

	public void setDetailProperties(ProductDTO detailProperties) {
		this.detailProperties = detailProperties;
	}

	public String getInterest_rate() {
		return interest_rate;
	}

	public void setInterest_rate(String interest_rate) {
		this.interest_rate = interest_rate;
	}

	public String getClose_period() {
		return close_period;
	}

	public void setClose_period(String close_period) {
		this.close_period = close_period;
	}

	public String getProductInfoLink() {
		return productInfoLink;
	}

	public void setProductInfoLink(String productInfoLink) {
		this.productInfoLink = productInfoLink;
	}
	
	
	 
}
