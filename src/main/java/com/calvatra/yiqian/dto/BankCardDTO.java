package com.calvatra.yiqian.dto;

/**
 * 用户绑定的银行卡: one entry of customerBindcardList (UserController.getUserBindList), parsed by
 * fastjson.
 */
public class BankCardDTO extends BaseDTO {

    private String id;
    private String bankName;// 银行名称
    private String bankCode;// 银行编码
    private String cardBookCode;// 卡号
    private String cardBookCodeSub;// 卡号尾号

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
}
