/*
 * Bean for one order row of a holding's list, bound by ProductIncomeAdapter: date and status as
 * text, amount and income formatted.
 */
package com.calvatra.yiqian.assets.dto;

import java.math.BigDecimal;

/**
 * One order row of a holding's paged list: its date, amount, state and the income it made.
 */
public class ProductIncomeListDTO {

    /** 订单号 */
    private String orderNo;
    /** 购买日期 */
    private String orderDate;
    /** 购买金额 */
    private BigDecimal orderAmount;
    /** 订单状态 */
    private String orderStatus;
    /** 收益 */
    private BigDecimal income;

    /**
     * orderNo is carried, but ProductIncomeAdapter binds it to no view.
     */
    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    /**
     * Shown with 元 appended by ProductIncomeAdapter; the income gets no suffix.
     */
    public BigDecimal getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(BigDecimal orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public BigDecimal getIncome() {
        return income;
    }

    public void setIncome(BigDecimal income) {
        this.income = income;
    }
}
