/*
 * A bank card as fastjson fills it through these setters, from bind list entries and card replies
 * alike. Each reply fills only the keys it has, leaving the rest null.
 */
package com.calvatra.yiqian.dto;

/**
 * 用户绑定的银行卡: one entry of customerBindcardList (UserController.getUserBindList), parsed by
 * fastjson; version B's bank card too (its card lists, card number query and bind replies, which
 * also carry the holder's name and starred ID).
 */
public class BankCardDTO extends BaseDTO {

    /**
     * The id is kept as a string, as the reply sends it.
     */
    private String id;
    private String bankName;// 银行名称
    private String bankCode;// 银行编码
    /**
     * The full number is kept beside the tail in cardBookCodeSub; a reply may fill either one
     * alone.
     */
    private String cardBookCode;// 卡号
    private String cardBookCodeSub;// 卡号尾号
    private String cardHolder;// 持卡人
    /**
     * Filled only when a reply has a cardHolderStar key; nothing here derives it from cardHolder.
     */
    private String cardHolderStar;
    /**
     * Shown as the reply sends it, already starred.
     */
    private String certificateCodeStar;// 证件号（打星）

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getCardBookCode() {
        return cardBookCode;
    }

    public void setCardBookCode(String cardBookCode) {
        this.cardBookCode = cardBookCode;
    }

    public String getCardBookCodeSub() {
        return cardBookCodeSub;
    }

    public void setCardBookCodeSub(String cardBookCodeSub) {
        this.cardBookCodeSub = cardBookCodeSub;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public String getCardHolderStar() {
        return cardHolderStar;
    }

    public void setCardHolderStar(String cardHolderStar) {
        this.cardHolderStar = cardHolderStar;
    }

    public String getCertificateCodeStar() {
        return certificateCodeStar;
    }

    public void setCertificateCodeStar(String certificateCodeStar) {
        this.certificateCodeStar = certificateCodeStar;
    }
}
