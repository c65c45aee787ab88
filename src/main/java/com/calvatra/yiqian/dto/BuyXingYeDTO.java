/*
 * Plain data holder for an order and card record: private fields with matching getters and
 * setters, no validation or derived values, and no link to BaseDTO or Serializable. Setters store
 * whatever they receive, nulls included.
 */
package com.calvatra.yiqian.dto;

public class BuyXingYeDTO {

    private String orderNo;//	String	否	订单号
    private String cardCode;//	String	否	卡号
    private String bankCode;//	String	否	银行编号
    /**
     * Kept as a String, so callers compare against "1" as text; any other value, null included,
     * falls in the 0 case.
     */
    private String isNeedMobile;//	String	否	是否是绑定手机,1:绑定手机且手机可用;0:其它
    private String thirdOtherNo;//	String	否	通联订单号
    private String effectiveTime;//	String	否	有效时间
    /**
     * An int counterpart to the String effectiveTime; it defaults to 0 when never set.
     */
    private int payEffectiveTime;
    private String mobileStar;
    /**
     * Stored separately from thirdOtherNo, so the two order numbers can differ.
     */
    private String payThirdOtherNo; //支付的通联订单

    public String getPayThirdOtherNo() {
        return payThirdOtherNo;
    }

    public void setPayThirdOtherNo(String payThirdOtherNo) {
        this.payThirdOtherNo = payThirdOtherNo;
    }

    public int getPayEffectiveTime() {
        return payEffectiveTime;
    }

    public void setPayEffectiveTime(int payEffectiveTime) {
        this.payEffectiveTime = payEffectiveTime;
    }

    public String getMobileStar() {
        return mobileStar;
    }

    public void setMobileStar(String mobileStar) {
        this.mobileStar = mobileStar;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getIsNeedMobile() {
        return isNeedMobile;
    }

    public void setIsNeedMobile(String isNeedMobile) {
        this.isNeedMobile = isNeedMobile;
    }

    public String getThirdOtherNo() {
        return thirdOtherNo;
    }

    public void setThirdOtherNo(String thirdOtherNo) {
        this.thirdOtherNo = thirdOtherNo;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(String effectiveTime) {
        this.effectiveTime = effectiveTime;
    }
}
