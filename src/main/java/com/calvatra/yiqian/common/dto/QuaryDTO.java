/*
 * Mutable holder for a set of app configuration values: plain strings, two Android version
 * integers and six fields typed as QuaryDTO itself. The self-typed fields let one class describe
 * both an outer object and its nested sections, so a caller reaches a value by chaining getters,
 * each of which may return null. Accessors only store and return references, with no validation,
 * copying or default filling.
 */
package com.calvatra.yiqian.common.dto;

public class QuaryDTO {
	/**
	 * Nested sections share this class, so every field exists at every level. Which fields a level
	 * fills depends on the data put into it, and unset sections stay null.
	 */
	private QuaryDTO upd;

	private QuaryDTO text;

	private QuaryDTO domain;

	private QuaryDTO homePageText;

	private QuaryDTO assetPageText;

	/**
	 * String fields start as null, not empty, until their setter runs.
	 */
	private String productTemplate;

	private QuaryDTO bindcard;

	private String domainWebview;

	private String domianImg;

	private String domianBankIconImg;

	private String domainService;

	private String textColor;

	private String showMessage;

	private String url;

	private String showText;

	/** Android版本号 **/
	private int versionAndroid;

	/** 最低Android版本号 **/
	private int minVersionAndroid;

	/** Android升级包URL **/
	private String urlAndroid;

	private String activateBindType;

	public String getShowText() {
		return showText;
	}

	public void setShowText(String showText) {
		this.showText = showText;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public String getDomainService() {
		return domainService;
	}

	public void setDomainService(String domainService) {
		this.domainService = domainService;
	}

	public String getDomianImg() {
		return domianImg;
	}

	public void setDomianImg(String domianImg) {
		this.domianImg = domianImg;
	}

	public String getDomianBankIconImg() {
		return domianBankIconImg;
	}

	public void setDomianBankIconImg(String domianBankIconImg) {
		this.domianBankIconImg = domianBankIconImg;
	}

	public String getDomainWebview() {
		return domainWebview;
	}

	public void setDomainWebview(String domainWebview) {
		this.domainWebview = domainWebview;
	}

	public String getProductTemplate() {
		return productTemplate;
	}

	public void setProductTemplate(String productTemplate) {
		this.productTemplate = productTemplate;
	}

	public QuaryDTO getText() {
		return text;
	}

	public void setText(QuaryDTO text) {
		this.text = text;
	}

	public QuaryDTO getHomePageText() {
		return homePageText;
	}

	public void setHomePageText(QuaryDTO homePageText) {
		this.homePageText = homePageText;
	}

	public QuaryDTO getAssetPageText() {
		return assetPageText;
	}

	public void setAssetPageText(QuaryDTO assetPageText) {
		this.assetPageText = assetPageText;
	}

	public QuaryDTO getDomain() {
		return domain;
	}

	public void setDomain(QuaryDTO domain) {
		this.domain = domain;
	}

	public QuaryDTO getUpd() {
		return upd;
	}

	public void setUpd(QuaryDTO upd) {
		this.upd = upd;
	}

	/**
	 * A primitive int, so an unset version reads as 0 and cannot be told apart from an explicit 0.
	 * The same holds for getMinVersionAndroid.
	 */
	public int getVersionAndroid() {
		return versionAndroid;
	}

	public void setVersionAndroid(int versionAndroid) {
		this.versionAndroid = versionAndroid;
	}

	public int getMinVersionAndroid() {
		return minVersionAndroid;
	}

	public void setMinVersionAndroid(int minVersionAndroid) {
		this.minVersionAndroid = minVersionAndroid;
	}

	public String getUrlAndroid() {
		return urlAndroid;
	}

	public void setUrlAndroid(String urlAndroid) {
		this.urlAndroid = urlAndroid;
	}

	public String getActivateBindType() {
		return activateBindType;
	}

	public void setActivateBindType(String activateBindType) {
		this.activateBindType = activateBindType;
	}

	/**
	 * Returns the stored reference itself rather than a copy, so changes made through it are seen
	 * by every holder of this object.
	 */
	public QuaryDTO getBindcard() {
		return bindcard;
	}

	public void setBindcard(QuaryDTO bindcard) {
		this.bindcard = bindcard;
	}

	public String getShowMessage() {
		return showMessage;
	}

	public void setShowMessage(String showMessage) {
		this.showMessage = showMessage;
	}

}
