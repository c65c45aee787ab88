/*
 * Bean for a single order's detail with no logic: amounts are BigDecimal, every date and status is
 * text, and any field left unset stays null.
 */
package com.calvatra.yiqian.assets.dto;

import java.math.BigDecimal;

/**
 * 订单明细: what the order detail screens show (amounts in yuan, dates as text).
 */
public class OrderDTO {

    /** 订单号 */
    private String orderNo;
    /** 订单状态 (购买成功, 购买失败, 购买处理中, 承保中) */
    private String orderStatus;
    /** 产品名称 */
    private String productName;
    /** 产品代码 */
    private String productCode;
    /** 产品类型 */
    private String productType;
    /** 当前资产 */
    private BigDecimal currentAssets;
    /** 本金 */
    private BigDecimal principal;
    /** 日收益 */
    private BigDecimal dayIncome;
    /** 累计收益 */
    private BigDecimal totalIncome;
    /** 实付金额 */
    private BigDecimal payMoney;
    /** 银行代码 */
    private String bankCode;
    /** 支付账户 */
    private String payAccount;
    /** 支付成功时间 */
    private String successDate;
    /** 起息日 */
    private String incomeDate;
    /** 到期日 / 首笔领取日 */
    private String endDate;
    /** 1 需要回访 */
    private String revisitFlag;

    /**
     * orderNo identifies the order; a purchase row of TradeDetailDTO carries the same kind of
     * number.
     */
    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * orderStatus arrives as display text, one of the states listed on the field; branch on it
     * with equals, never ==.
     */
    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    /**
     * currentAssets, principal, dayIncome and totalIncome are separate figures, and none is
     * derived from another here, so a screen that relates them takes them as delivered.
     */
    public BigDecimal getCurrentAssets() {
        return currentAssets;
    }

    public void setCurrentAssets(BigDecimal currentAssets) {
        this.currentAssets = currentAssets;
    }

    public BigDecimal getPrincipal() {
        return principal;
    }

    public void setPrincipal(BigDecimal principal) {
        this.principal = principal;
    }

    public BigDecimal getDayIncome() {
        return dayIncome;
    }

    public void setDayIncome(BigDecimal dayIncome) {
        this.dayIncome = dayIncome;
    }

    public BigDecimal getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(BigDecimal totalIncome) {
        this.totalIncome = totalIncome;
    }

    public BigDecimal getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(BigDecimal payMoney) {
        this.payMoney = payMoney;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getPayAccount() {
        return payAccount;
    }

    public void setPayAccount(String payAccount) {
        this.payAccount = payAccount;
    }

    public String getSuccessDate() {
        return successDate;
    }

    public void setSuccessDate(String successDate) {
        this.successDate = successDate;
    }

    /**
     * incomeDate is text like the other dates; nothing here parses or compares it, so sorting by
     * date needs parsing by the caller.
     */
    public String getIncomeDate() {
        return incomeDate;
    }

    public void setIncomeDate(String incomeDate) {
        this.incomeDate = incomeDate;
    }

    /**
     * One field serves two meanings, so its label depends on the product; it is plain text and is
     * not parsed here.
     */
    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * revisitFlag is a string in which only "1" has a meaning; test it with "1".equals(flag),
     * which also copes with null.
     */
    public String getRevisitFlag() {
        return revisitFlag;
    }

    public void setRevisitFlag(String revisitFlag) {
        this.revisitFlag = revisitFlag;
    }
}
