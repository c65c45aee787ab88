/*
 * Bean of four string values, each null until set, with plain getters and setters and no parsing
 * or validation of their contents.
 */
package com.calvatra.yiqian.common.dto;

public class VersionDTO {
	public String getMain() {
		return main;
	}

	public void setMain(String main) {
		this.main = main;
	}

	/**
	 * Declared after its accessors; the order of the fields has no effect on behaviour here.
	 */
	private String main;

	/** 产品列表 **/
	private String productList;

	/** 常量配置 **/
	private String constantConfig;

	/** webview **/
	private String webviewConfig;

	public String getProductList() {
		return productList;
	}

	public void setProductList(String productList) {
		this.productList = productList;
	}

	public String getConstantConfig() {
		return constantConfig;
	}

	public void setConstantConfig(String constantConfig) {
		this.constantConfig = constantConfig;
	}

	public String getWebviewConfig() {
		return webviewConfig;
	}

	public void setWebviewConfig(String webviewConfig) {
		this.webviewConfig = webviewConfig;
	}
}
