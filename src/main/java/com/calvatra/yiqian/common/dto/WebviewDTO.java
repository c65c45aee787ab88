/*
 * Flat bean of string settings, several of which the existing comments label as product,
 * agreement, risk and help pages, each with a matching getter and setter. Each value is stored and
 * returned exactly as given; nothing checks, trims or defaults it, so an unset entry reads as
 * null. Two fields start with a capital letter, so their setters can assign without this.
 */
package com.calvatra.yiqian.common.dto;

public class WebviewDTO {

	private String verifyTieCard;

	/**
	 * The four range values each have their own independent accessor pair, so setting one never
	 * changes another.
	 */
	private String bankRangeCommon;

	private String credBankRange;

	private String insuranceBankRange;

	private String toulianBankRange;

	/** 产品介绍 **/
	private String detailPage;

	/** 产品问答 **/
	private String questionIndex;

	/** 与我们聊聊 **/
	private String chatWithUs;

	/** 成长足迹 **/
	private String growthHistory;

	/** 注册协议 **/
	private String registrationProtocol;

	/** 服务协议 **/
	private String ServiceAgreementCommon;

	/** 风险声明 **/
	private String DeclarationOfRiskCommon;

	/** 担保函 **/
	private String guaranteeContractCommon;

	/** 什么是虚拟资产？ **/
	private String whatIsVirtual;

	/** 虚拟资产温馨提醒 **/
	private String virtualAssetwxts;

	/**
	 * The two bonus values are read and written independently; neither setter touches the other
	 * field.
	 */
	private String bonusToTel;

	private String bonusToTreasure;

	public String getBonusToTel() {
		return bonusToTel;
	}

	public void setBonusToTel(String bonusToTel) {
		this.bonusToTel = bonusToTel;
	}

	public String getBonusToTreasure() {
		return bonusToTreasure;
	}

	public void setBonusToTreasure(String bonusToTreasure) {
		this.bonusToTreasure = bonusToTreasure;
	}

	public String getVirtualAssetwxts() {
		return virtualAssetwxts;
	}

	public void setVirtualAssetwxts(String virtualAssetwxts) {
		this.virtualAssetwxts = virtualAssetwxts;
	}

	public String getWhatIsVirtual() {
		return whatIsVirtual;
	}

	public void setWhatIsVirtual(String whatIsVirtual) {
		this.whatIsVirtual = whatIsVirtual;
	}

	public String getVerifyTieCard() {
		return verifyTieCard;
	}

	public void setVerifyTieCard(String verifyTieCard) {
		this.verifyTieCard = verifyTieCard;
	}

	public String getBankRangeCommon() {
		return bankRangeCommon;
	}

	public void setBankRangeCommon(String bankRangeCommon) {
		this.bankRangeCommon = bankRangeCommon;
	}

	public String getCredBankRange() {
		return credBankRange;
	}

	public void setCredBankRange(String credBankRange) {
		this.credBankRange = credBankRange;
	}

	public String getInsuranceBankRange() {
		return insuranceBankRange;
	}

	public void setInsuranceBankRange(String insuranceBankRange) {
		this.insuranceBankRange = insuranceBankRange;
	}

	public String getToulianBankRange() {
		return toulianBankRange;
	}

	public void setToulianBankRange(String toulianBankRange) {
		this.toulianBankRange = toulianBankRange;
	}

	public String getDetailPage() {
		return detailPage;
	}

	public void setDetailPage(String detailPage) {
		this.detailPage = detailPage;
	}

	public String getQuestionIndex() {
		return questionIndex;
	}

	public void setQuestionIndex(String questionIndex) {
		this.questionIndex = questionIndex;
	}

	public String getRegistrationProtocol() {
		return registrationProtocol;
	}

	public void setRegistrationProtocol(String registrationProtocol) {
		this.registrationProtocol = registrationProtocol;
	}

	/**
	 * The getter uses a lower camel case name even though the backing field is capitalised.
	 */
	public String getServiceAgreementCommon() {
		return ServiceAgreementCommon;
	}

	/**
	 * The field name is capitalised and the parameter is not, so the names differ and the bare
	 * assignment reaches the field without needing this.
	 */
	public void setServiceAgreementCommon(String serviceAgreementCommon) {
		ServiceAgreementCommon = serviceAgreementCommon;
	}

	public String getDeclarationOfRiskCommon() {
		return DeclarationOfRiskCommon;
	}

	/**
	 * Uses the same pattern as the service agreement setter: the capitalised field and the
	 * lower-case parameter never clash.
	 */
	public void setDeclarationOfRiskCommon(String declarationOfRiskCommon) {
		DeclarationOfRiskCommon = declarationOfRiskCommon;
	}

	public String getGuaranteeContractCommon() {
		return guaranteeContractCommon;
	}

	public void setGuaranteeContractCommon(String guaranteeContractCommon) {
		this.guaranteeContractCommon = guaranteeContractCommon;
	}

	public String getGrowthHistory() {
		return growthHistory;
	}

	public void setGrowthHistory(String growthHistory) {
		this.growthHistory = growthHistory;
	}

	public String getChatWithUs() {
		return chatWithUs;
	}

	public void setChatWithUs(String chatWithUs) {
		this.chatWithUs = chatWithUs;
	}
}
