/*
 * Records a surrender request: status, order number, product name and type, four BigDecimal
 * amounts, bank and receiving account, two long timestamps, two strings named T_1 and T_2, and a
 * nested detail of its own type. All members are plain getters and setters with no checks or
 * arithmetic. Any relation among the amounts is up to the code that fills them.
 */
package com.calvatra.yiqian.assets.dto;

import java.math.BigDecimal;

public class SurrenderDTO {
    /**
     * 状态 0
     */
    private String status;
    /**
     * 订单号 1
     */
    private String orderNo;
    /**
     * 产品名称 2
     */
    private String productName;
    /**
     * 申请金额 4
     */
    private BigDecimal applyMoney;
    /**
     * 赎回本金 5
     */
    private BigDecimal surrenderPrincipal;
    /**
     * 到账金额 6
     */
    private BigDecimal actualMoney;
    /**
     * 手续费 7
     */
    private BigDecimal surrenderFee;
    /**
     * 银行卡号 8
     */
    private String bankCode;
    /**
     * 到账账户 9
     */
    private String recAccountNo;
    /**
     * 申请时间 10
     */
    private long surrenderDate;
    /**
     * 完成时间
     */
    private long modifiedDate;
    /**
     * 产品类型 11
     */
    private String productType;

    /**
     * T_1 and T_2 are plain Strings. Their setters assign without this because the parameter names
     * t_1 and t_2 differ from the fields in case.
     */
    private String T_1;

    private String T_2;

    /**
     * A self-typed reference, so a summary object can carry a separate detail object. It is null
     * until set, and the two instances share no fields.
     */
    private SurrenderDTO surrenderDetail;

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getT_1() {
        return T_1;
    }

    public void setT_1(String t_1) {
        T_1 = t_1;
    }

    public String getT_2() {
        return T_2;
    }

    public void setT_2(String t_2) {
        T_2 = t_2;
    }

    public SurrenderDTO getSurrenderDetail() {
        return surrenderDetail;
    }

    public void setSurrenderDetail(SurrenderDTO surrenderDetail) {
        this.surrenderDetail = surrenderDetail;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getApplyMoney() {
        return applyMoney;
    }

    public void setApplyMoney(BigDecimal applyMoney) {
        this.applyMoney = applyMoney;
    }

    public BigDecimal getSurrenderPrincipal() {
        return surrenderPrincipal;
    }

    public void setSurrenderPrincipal(BigDecimal surrenderPrincipal) {
        this.surrenderPrincipal = surrenderPrincipal;
    }

    public BigDecimal getActualMoney() {
        return actualMoney;
    }

    /**
     * actualMoney is stored as given and is not computed from applyMoney, surrenderPrincipal or
     * surrenderFee in this class.
     */
    public void setActualMoney(BigDecimal actualMoney) {
        this.actualMoney = actualMoney;
    }

    public BigDecimal getSurrenderFee() {
        return surrenderFee;
    }

    public void setSurrenderFee(BigDecimal surrenderFee) {
        this.surrenderFee = surrenderFee;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getRecAccountNo() {
        return recAccountNo;
    }

    public void setRecAccountNo(String recAccountNo) {
        this.recAccountNo = recAccountNo;
    }

    /**
     * surrenderDate and modifiedDate are primitive longs, so an unset date reads as 0 rather than
     * null. Callers cannot tell an unset date from a real zero value.
     */
    public long getSurrenderDate() {
        return surrenderDate;
    }

    public void setSurrenderDate(long surrenderDate) {
        this.surrenderDate = surrenderDate;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }
}
