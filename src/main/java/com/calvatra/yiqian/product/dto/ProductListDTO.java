/*
 * Carries one product of the product list. It holds the codes and name passed as extras when the
 * product's page opens, the type that chooses which page, and two image links used for display.
 */
package com.calvatra.yiqian.product.dto;

/**
 * 产品列表项 (the product list reply's responseObject): what the home carousel and the product tab
 * show of a product and the extras its page is opened with.
 */
public class ProductListDTO {

	private String productCode;
	private String productName;
	/**
	 * openProduct turns this into a kind code through ProductTypeHelper. A kind outside ins, cre,
	 * vir, tou and pen opens nothing.
	 */
	private String productType; // 产品类型, a key of the quary config's productTemplate
	/**
	 * Passed unchanged as the itemCode extra.
	 */
	private String itemCode;
	private String imgHref; // 产品图片
	private String backgroundImgHref; // 首页背景图片

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getImgHref() {
		return imgHref;
	}

	public void setImgHref(String imgHref) {
		this.imgHref = imgHref;
	}

	public String getBackgroundImgHref() {
		return backgroundImgHref;
	}

	public void setBackgroundImgHref(String backgroundImgHref) {
		this.backgroundImgHref = backgroundImgHref;
	}
}
